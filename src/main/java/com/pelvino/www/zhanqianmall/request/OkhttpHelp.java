/*
 * Sends a JSON body by POST with one shared OkHttpClient. enqueue returns at once, and the
 * callback receives the response or failure on an OkHttp thread, not the main thread.
 */
package com.pelvino.www.zhanqianmall.request;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * JSON接口: POST of a JSON body; the callback runs on the OkHttp thread.
 */
public class OkhttpHelp {

    /**
     * Package-visible so that ProtocolHelp reuses the same client and its connection pool.
     */
    static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void post(Callback callback, String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
