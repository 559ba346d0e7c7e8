/*
 * Shrinks a bitmap in two passes. It first decodes a JPEG copy with a power-of-two sample size, so
 * the longer side drops to 800 px or less. It then re-encodes with falling JPEG quality until the
 * data is near 100 KB.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩: scales so the longer side is at most 800 px, then lowers JPEG quality until under 100 KB.
 */
public class ImageCompression {

    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(image.getWidth(), image.getHeight());
        int sample = 1;
        // Example: a 3000 px longer side gives 3000, then 1500, then 750, so sample ends at 4 and
        // the image decodes at a quarter of its size.
        while (longer / sample > 800) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        byte[] bytes = baos.toByteArray();
        Bitmap scaled = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (scaled == null) {
            return image;
        }
        int quality = 100;
        baos.reset();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The integer KB check lets anything under 101 KB pass, and quality stops falling at 10
        // even if the data is still larger.
        while (baos.size() / 1024 > 100 && quality > 10) {
            quality -= 10;
            baos.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bytes = baos.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : scaled;
    }
}
