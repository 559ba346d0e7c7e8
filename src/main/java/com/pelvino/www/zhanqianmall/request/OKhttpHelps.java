package com.pelvino.www.zhanqianmall.request;

import okhttp3.Callback;

/**
 * 验证码接口 (sendYZM): same JSON POST as OkhttpHelp, reached through a singleton.
 */
public class OKhttpHelps {

    private static OKhttpHelps instance;

    public static synchronized OKhttpHelps getInstance() {
        if (instance == null) {
            instance = new OKhttpHelps();
        }
        return instance;
    }

    public void post(Callback callback, String url, String json) {
        OkhttpHelp.post(callback, url, json);
    }
}
