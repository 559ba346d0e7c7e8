/*
 * Collects app-wide helpers that keep no state: toasts routed through ToastUtils, phone and
 * password format checks, a device id, the app's version code, package presence and network
 * status.
 */
package com.pelvino.www.zhanqianmall.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvino.www.zhanqianmall.MyApplication;

import java.util.UUID;

public class Utils {

    public static void showToast(String msg) {
        ToastUtils.show(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 手机号: 11 digits starting with 1.
     */
    public static boolean checkMobilePhoneNumber(String number) {
        // Accepts exactly 11 digits whose second digit is 3 to 9: "13812345678" passes,
        // "12812345678" fails.
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码: 6-15 characters, digits and letters, both present.
     */
    public static boolean checkPassword(String pwd) {
        // The two lookaheads reject all-digit and all-letter strings: "abc123" passes, while
        // "123456", "abcdef" and anything containing "_" fail.
        return pwd != null && pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$");
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // With no ANDROID_ID, a random 32-character hex UUID is made but not stored, so each
            // such call returns a new value.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    public static int getVersionCode() {
        Context context = MyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives 0.
            return 0;
        }
    }

    public static boolean isInstalledApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }
}
