/*
 * Sends form or query requests to the backend. The public overloads differ only in argument order,
 * default method and an optional list key, and all of them call send. send adds the logged-in
 * userId, enqueues the request on OkhttpHelp's shared client and parses the reply. Results and
 * failures both reach the caller through the main-thread handler, and the singleton keeps no
 * per-request state: each call carries its own class, callback and list key.
 */
package com.pelvino.www.zhanqianmall.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvino.www.zhanqianmall.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求 *.do 接口: POST form fields / GET query (plus userId), answer parsed with Gson into the
 * caller's class. bizSucc false -> fail(errMsg); HTTP or parse failure -> fail("网络连接失败").
 * Callbacks run on the main thread.
 */
public class ProtocolHelp {

    private static final String NET_ERROR = "网络连接失败";
    private static ProtocolHelp instance;

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread OkHttp
     * used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Gson instance is reused for all requests; Gson can be shared between threads.
     */
    private final Gson gson = new Gson();

    public interface HttpCallBack {
        void success(Object object);

        void fail(String message);
    }

    /**
     * synchronized so that two first calls from different threads still create a single instance.
     */
    public static synchronized ProtocolHelp getInstance(Context context) {
        if (instance == null) {
            instance = new ProtocolHelp();
        }
        return instance;
    }

    public void protocolHelp(Map<String, String> params, String url, ProtocolManager.HttpMethod method, Class<?> cls, HttpCallBack callBack) {
        send(params, url, method, cls, callBack, null);
    }

    /**
     * Same as the first overload, with cls and method in swapped positions.
     */
    public void protocolHelp(Map<String, String> params, String url, Class<?> cls, ProtocolManager.HttpMethod method, HttpCallBack callBack) {
        send(params, url, method, cls, callBack, null);
    }

    /**
     * Defaults to POST.
     */
    public void protocolHelp(Map<String, String> params, String url, Class<?> cls, HttpCallBack callBack) {
        send(params, url, ProtocolManager.HttpMethod.POST, cls, callBack, null);
    }

    /**
     * 列表: success gets the array under listKey as a List of cls (null when absent).
     */
    public void protocolHelp(Map<String, String> params, String url, ProtocolManager.HttpMethod method, Class<?> cls, HttpCallBack callBack, String listKey) {
        send(params, url, method, cls, callBack, listKey);
    }

    private void send(Map<String, String> params, String url, ProtocolManager.HttpMethod method, final Class<?> cls,
                      final HttpCallBack callBack, final String listKey) {
        // Read at send time, so a login change affects only requests sent after it.
        String userId = MyApplication.getInstance().getLoginUserId();
        Request.Builder builder = new Request.Builder();
        if (method == ProtocolManager.HttpMethod.GET) {
            // A malformed URL makes OkHttp throw IllegalArgumentException here, in the caller's
            // thread, before any callback is set up.
            HttpUrl.Builder urlBuilder = HttpUrl.get(ProtocolManager.BASE_URL + url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Null values are dropped and any caller-supplied userId is skipped, so userId
                    // appears once and always carries the logged-in value.
                    if (e.getValue() != null && !"userId".equals(e.getKey())) {
                        urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
            urlBuilder.addQueryParameter("userId", userId);
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null && !"userId".equals(e.getKey())) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
            }
            // Added after the caller's fields, using the same filtering as the GET branch.
            form.add("userId", userId);
            builder.url(ProtocolManager.BASE_URL + url).post(form.build());
        }
        // Shares OkhttpHelp's client; the callbacks below run on an OkHttp thread, so results are
        // handed to the handler.
        OkhttpHelp.client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellations all map to the same generic
                // message.
                fail(callBack, NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    // A non-2xx status is reported as the network error without reading the body.
                    if (!response.isSuccessful()) {
                        fail(callBack, NET_ERROR);
                        return;
                    }
                    // The body is read fully into a string. A top-level value that is not an
                    // object makes getAsJsonObject throw, and the catch turns that into the
                    // network error.
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    JsonElement bizSucc = json.get("bizSucc");
                    // Only an explicit false fails the call; an absent or null bizSucc counts as
                    // success, so {"errMsg":"x"} still goes on to parsing.
                    if (bizSucc != null && !bizSucc.isJsonNull() && !bizSucc.getAsBoolean()) {
                        JsonElement errMsg = json.get("errMsg");
                        // An absent errMsg yields an empty message rather than null.
                        fail(callBack, errMsg == null || errMsg.isJsonNull() ? "" : errMsg.getAsString());
                        return;
                    }
                    if (listKey == null) {
                        // The whole object is mapped onto cls, so keys such as bizSucc reach cls
                        // only if it declares matching fields.
                        result = gson.fromJson(json, cls);
                    } else {
                        JsonElement array = json.get(listKey);
                        List<Object> list = null;
                        // An absent or non-array value leaves list null, while an empty array
                        // gives an empty list.
                        if (array != null && array.isJsonArray()) {
                            list = new ArrayList<>();
                            for (JsonElement item : array.getAsJsonArray()) {
                                // Each element is parsed on its own into cls, so every element is
                                // a cls instance even though the list is declared List<Object>.
                                list.add(gson.fromJson(item, cls));
                            }
                        }
                        result = list;
                    }
                } catch (Exception e) {
                    fail(callBack, NET_ERROR);
                    return;
                } finally {
                    // Runs on every path, including the early returns, so the response and its
                    // connection are always released.
                    response.close();
                }
                // Copied into a final local so the Runnable can capture it.
                final Object bean = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // success may receive null, for example when a listKey was given but the
                        // response had no array under it.
                        callBack.success(bean);
                    }
                });
            }
        });
    }

    /**
     * Posted to the main thread, so the caller's fail runs after this method returns, in order
     * with other posted results.
     */
    private void fail(final HttpCallBack callBack, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.fail(message);
            }
        });
    }
}
