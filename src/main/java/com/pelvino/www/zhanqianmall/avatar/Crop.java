/*
 * Names the Intent extra that carries a cropped image's Uri and reads that Uri back from a result
 * Intent.
 */
package com.pelvino.www.zhanqianmall.avatar;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 裁剪结果：输出图片的 Uri 放在 EXTRA_OUTPUT 中
 */
public class Crop {

    public static final String EXTRA_OUTPUT = MediaStore.EXTRA_OUTPUT;

    public static Uri getOutput(Intent result) {
        // Returns null when the result Intent lacks the extra.
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
