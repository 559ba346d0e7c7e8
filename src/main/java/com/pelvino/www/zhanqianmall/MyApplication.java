/*
 * Keeps the login session in fields that mirror the private "user" SharedPreferences, so reads
 * never touch the preferences. onCreate reloads each stored value and stores this object for
 * getInstance, so getInstance returns null until onCreate has run. Most setters update the field
 * and queue an asynchronous apply() write. There are two exceptions: the pay-password flag is only
 * written, and the pay type lives only in memory, starting as an empty string in each new process.
 */
package com.pelvino.www.zhanqianmall;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * 应用入口: holds the login session, kept in memory and in the "user" preferences so it
 * survives a restart.
 */
public class MyApplication extends Application {

    /**
     * Set once in onCreate; it is the only path by which other classes reach the session state.
     */
    private static MyApplication instance;

    private SharedPreferences sp;
    private String userId;
    private boolean login;
    private String cell;
    private String inviteCell;
    private String myInviteId;
    private String payResult = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sp = getSharedPreferences("user", MODE_PRIVATE);
        // Missing keys default to "" or false, so a fresh install reads as logged out with empty
        // strings.
        userId = sp.getString("userId", "");
        login = sp.getBoolean("login", false);
        cell = sp.getString("cell", "");
        inviteCell = sp.getString("inviteCell", "");
        myInviteId = sp.getString("myInviteId", "");
    }

    public String getLoginUserId() {
        // Guards the case where a caller stored null through setUserId, so callers always get a
        // non-null id.
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        sp.edit().putString("userId", userId).apply();
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
        sp.edit().putBoolean("login", login).apply();
    }

    /**
     * Only persisted, never cached in a field, so nothing here reads it back.
     */
    public void setPayPwd(boolean payPwd) {
        sp.edit().putBoolean("payPwd", payPwd).apply();
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
        sp.edit().putString("cell", cell).apply();
    }

    public String getInviteCell() {
        return inviteCell;
    }

    public void setInviteCell(String inviteCell) {
        this.inviteCell = inviteCell;
        sp.edit().putString("inviteCell", inviteCell).apply();
    }

    public String getMyInviteId() {
        return myInviteId;
    }

    public void setMyInviteId(String myInviteId) {
        this.myInviteId = myInviteId;
        sp.edit().putString("myInviteId", myInviteId).apply();
    }

    /**
     * 支付类型 ("chongzhi" = top-up), read by WXPayEntryActivity after a WeChat payment.
     */
    public String getPayResult() {
        // Not persisted: after a process restart it is back to "", so WXPayEntryActivity must run
        // in the process that set it.
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    /**
     * 记录打开抽奖弹窗的时间
     */
    public void saveOpenApp(String timeString) {
        // Written only; no getter here reads the "openApp" key.
        sp.edit().putString("openApp", timeString).apply();
    }
}
