// Stand-in for the com.example.xiaoping okhttputil FileCallBack (library not served by any registry): saves the body to a file, reporting progress.
package com.example.xiaoping.okhttputil.callback;

import com.example.xiaoping.okhttputil.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    // progress from 0 to 1
    public abstract void inProgress(float progress);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);

    // Called on the download thread.
    public File saveFile(Response response) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buf = new byte[8192];
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        sendProgress(done / (float) total);
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        if (lastPercent != 100) {
            sendProgress(1f);
        }
        return file;
    }

    private void sendProgress(final float progress) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress);
            }
        });
    }

    public void sendResponse(final File file) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onResponse(file);
            }
        });
    }

    public void sendError(final Call call, final Exception e) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }
}
