// Stand-in for the com.example.xiaoping okhttputil request call (library not served by any registry): runs the GET on OkHttp 3.
package com.example.xiaoping.okhttputil.request;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;

    public RequestCall(String url) {
        this.url = url;
    }

    // Downloads in the background; the callback's methods run on the main thread.
    public void execute(final FileCallBack callback) {
        final Call call;
        try {
            call = OkHttpUtils.getClient().newCall(new Request.Builder().url(url).get().build());
        } catch (RuntimeException e) { // null or malformed url
            callback.sendError(null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.sendError(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    callback.sendResponse(callback.saveFile(response));
                } catch (Exception e) {
                    callback.sendError(c, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
