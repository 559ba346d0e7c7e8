/*
 * Shows toasts with the application instance as context, so callers need no activity. Both
 * helpers, and Utils too, go through show.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelvino.www.zhanqianmall.MyApplication;

/**
 * Toast on the application context; from another thread it is posted to the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread calls
     * show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        show(MyApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    public static void showToastShort(String msg) {
        show(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    static void show(final Context context, final String msg, final int duration) {
        // Toasts are made directly only on the main thread; any other thread posts the call there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
