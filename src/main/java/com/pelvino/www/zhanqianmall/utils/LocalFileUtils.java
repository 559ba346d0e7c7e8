/*
 * Reads a file from the app's assets into a UTF-8 string, copying it into memory through a 4 KB
 * buffer.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalFileUtils {

    /**
     * 读取assets下的文件; null if it cannot be read.
     */
    public static String getStringFromAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, including a missing file name, gives null, so callers must check
            // before parsing.
            return null;
        }
    }
}
