/*
 * Settings menu in which setClickEvent binds six rows to this activity's onClick, and onClick
 * sends each row to a screen or action. The password rows choose between set and change screens
 * from the "loginPwd" and "payPwd" preferences. Contact fetches a config value before opening
 * KefuActivity. Logout resets the session in MyApplication and in the preferences, then returns to
 * MainActivity.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.view.View;

import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.AppVersionData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置: 登录密码, 支付密码, 意见反馈, 帮助中心, 联系我们, 退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_setting);
        mTitle.setCenterTitle("设置");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        int[] ids = {R.id.tv_setting_login_pwd, R.id.tv_setting_pay_pwd, R.id.tv_setting_feedback, R.id.tv_setting_help,
                R.id.tv_setting_contact, R.id.tv_setting_logout};
        // Each id must exist in activity_setting, because a null from findViewById would throw
        // here.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_login_pwd:
                // A stored login password leads to the modify screen; otherwise the set screen
                // receives the account's phone number as "cell".
                if (SPUtils.getBoolean(this, "loginPwd", false)) {
                    startActivity(new Intent(this, LoginPwdModifyActivity.class));
                } else {
                    startActivity(new Intent(this, LoginPwdSetActivity.class).putExtra("cell", MyApplication.getInstance().getCell()));
                }
                break;
            case R.id.tv_setting_pay_pwd:
                boolean payPwd = SPUtils.getBoolean(this, "payPwd", false);
                // PayPwdSetActivity saves "payPwd" as true on success, so once the password is set
                // this row opens ForgetPayPwdActivity.
                startActivity(new Intent(this, payPwd ? ForgetPayPwdActivity.class : PayPwdSetActivity.class));
                break;
            case R.id.tv_setting_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.tv_setting_help:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("web", 1));
                break;
            case R.id.tv_setting_contact:
                contactUs();
                break;
            case R.id.tv_setting_logout:
                logout();
                break;
        }
    }

    //联系我们: 平台介绍的网址 (CONTACT_PLATFORM)
    private void contactUs() {
        Map<String, String> map = new HashMap<>();
        map.put("configKeys", "CONTACT_PLATFORM");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class,
                ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ToastUtils.showToastShort(message);
                    }

                    @Override
                    public void success(Object object) {
                        AppVersionData data = (AppVersionData) object;
                        // Only the first returned entry is used; an empty or missing list means
                        // nothing opens.
                        if (data.data != null && data.data.size() > 0) {
                            startActivity(new Intent(SettingActivity.this, KefuActivity.class)
                                    .putExtra(KefuActivity.TAG_HELP, true).putExtra(KefuActivity.TAG, data.data.get(0).configValue));
                        }
                    }
                });
    }

    //退出登录: 清除会话和密码标识, 回到未登录的首页
    private void logout() {
        MyApplication application = MyApplication.getInstance();
        // Each field set up at login is reset to empty or false, so the application object reports
        // a signed-out user.
        application.setUserId("");
        application.setLogin(false);
        application.setPayPwd(false);
        application.setCell("");
        application.setInviteCell("");
        application.setMyInviteId("");
        // The stored flags are cleared too, so the password rows open the set screens until these
        // flags are saved as true again.
        SPUtils.saveBoolean(this, "payPwd", false);
        SPUtils.saveBoolean(this, "loginPwd", false);
        SPUtils.saveString(this, "nickName", "");
        SPUtils.saveString(this, "sex", "");
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the
        // task and brings it forward, so back does not return to signed-in screens.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
