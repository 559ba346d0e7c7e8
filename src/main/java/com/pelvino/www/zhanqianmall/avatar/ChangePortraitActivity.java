/*
 * Runs as a picker with no layout of its own. onCreate launches an image chooser, onActivityResult
 * hands the picked Uri to cropSquare, and the resulting file Uri is returned under
 * Crop.EXTRA_OUTPUT with result code 2. cropSquare decodes the image twice, first for its bounds
 * and then downsampled, takes the centred square, and clears pixels outside the inscribed circle
 * when the is_circle extra is true. The activity finishes after any result, so a cancelled pick or
 * a failed crop returns the default result with no Uri.
 */
package com.pelvino.www.zhanqianmall.avatar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 修改头像：选择图片，居中裁成正方形（is_circle 时圆外透明，存 PNG）并保存为文件，以 resultCode 2 返回文件 Uri（Crop.getOutput 读取）
 */
public class ChangePortraitActivity extends Activity {

    public static final int RESULT_CROPPED = 2;
    private static final int REQUEST_PICK = 1;
    /**
     * Downsampling stops once the shorter side divided by the sample size is 1024 or less.
     */
    private static final int MAX_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the chooser was already launched, so it is not started again; its pending
        // result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // If no app handles ACTION_GET_CONTENT, the gallery picker over external images is
            // tried. If that is missing too, the activity closes.
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a non-null Uri is cropped; anything else falls straight
        // through to finish().
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri output = cropSquare(data.getData());
            if (output != null) {
                setResult(RESULT_CROPPED, new Intent().putExtra(Crop.EXTRA_OUTPUT, output));
            }
        }
        finish();
    }

    /**
     * 居中裁剪为正方形（is_circle 时圆外透明），保存到缓存目录
     */
    private Uri cropSquare(Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels. The
            // stream is consumed by it, so it is opened again for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // inSampleSize doubles until the shorter side fits. For a 3000×4000 photo the shorter
            // side is 3000, then 1500 at 2, then 750 at 4, so 4 is used and the decode is about
            // 750×1000.
            while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The offsets centre the crop on the longer axis; 750×1000 gives a size of 750 and a
            // top offset of (1000 − 750) / 2 = 125.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
            boolean circle = getIntent().getBooleanExtra("is_circle", false);
            if (circle) {
                int[] px = new int[size * size];
                square.getPixels(px, 0, size, 0, 0, size, size);
                for (int i = 0; i < px.length; i++) {
                    // dx and dy are twice the distance of each pixel's centre from the image
                    // centre, which keeps the test in integers. A pixel becomes 0, fully
                    // transparent, when it lies outside the circle whose diameter is size.
                    int dx = 2 * (i % size) + 1 - size, dy = 2 * (i / size) + 1 - size;
                    if (dx * dx + dy * dy > size * size) px[i] = 0;
                }
                // The pixels are rebuilt as ARGB_8888 so the cleared corners keep their
                // transparency. PNG is chosen below for the same reason, since JPEG has no alpha.
                square = Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888);
            }
            // The name is built from the current time in milliseconds, inside the app's cache
            // directory.
            File file = new File(getCacheDir(), "portrait_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
            FileOutputStream out = new FileOutputStream(file);
            square.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
