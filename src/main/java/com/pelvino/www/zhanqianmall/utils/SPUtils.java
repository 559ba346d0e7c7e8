/*
 * Stores and reads booleans and strings in the private "config" preferences file. Each call
 * fetches the preferences again from the given context, so any context of the app reaches the same
 * file.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences ("config") helper.
 */
public class SPUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background and reports no failure, but the next read sees
        // the value at once.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
