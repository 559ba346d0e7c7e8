/*
 * Decodes an image file into a Bitmap at a sample size the caller chooses, returning null for a
 * null path.
 */
package com.pelvino.www.zhanqianmall.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从图片文件读取 Bitmap
 */
public class ReturnBitMap {

    /**
     * @param sample 采样率，如 4 表示宽高各缩小为 1/4
     */
    public static Bitmap getBitmapFromFileUrl(String path, int sample) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
