/*
 * Keeps the device id in a preferences file named "setting", apart from SPUtils' "config" file;
 * getDeviceId returns an empty string until one is stored.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.content.Context;

/**
 * 设备号的保存 ("setting" preferences).
 */
public class SettingUtils {

    public static String getDeviceId(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("deviceId", "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("deviceId", deviceId).apply();
    }
}
