/*
 * Turns an image file into Base64 text by decoding it to a bitmap and re-encoding it as JPEG.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * 图片文件转Base64 (JPEG, quality 40) for upload; "" when the file cannot be decoded.
     */
    public static String bitmapToString(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        // Base64.DEFAULT breaks the output into lines, unlike the NO_WRAP used for encrypted text.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
