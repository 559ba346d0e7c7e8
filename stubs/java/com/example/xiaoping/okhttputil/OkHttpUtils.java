// Stand-in for the com.example.xiaoping okhttputil download helper (not served by any registry): GET requests on OkHttp 3.
package com.example.xiaoping.okhttputil;

import android.os.Handler;
import android.os.Looper;

import com.example.xiaoping.okhttputil.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
