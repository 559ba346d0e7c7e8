/*
 * Handles phone-and-password login and stores the resulting session. Opening the screen first
 * clears any session held in MyApplication and the saved password flags. Tapping login checks the
 * fields, then Login() sends the phone and encoded password to "userLogin.do". On success the
 * response fills MyApplication and SPUtils, and the "flag" intent extra decides whether to open
 * MainActivity or just return. setClickEvent() needs the views that initViews() assigns, so it
 * must run after it.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.LoginData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.safe.AppSafeHelper;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtUserName;
    private EditText mEtUserPwd;
    private TextView mBtnLogin;
    private TextView mTvForgetPwd;
    private TextView mTvSign;
    /**
     * Shared request map, reused for every login attempt; Login() clears it first so no keys from
     * an earlier attempt are sent.
     */
    private Map<String, String> param = new HashMap<>();

    /**
     * Read once from the "flag" intent extra, defaulting to 0 when absent; only the values 1 and
     * 11 change the behaviour after a successful login.
     */
    private int flag;//标识,为1或11时登录成功后不跳转首页
    private RelativeLayout mRlBack;
    private LoadingDialog loadingDialog;


    @Override
    protected int setLayoutView() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older devices keep an opaque status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        flag = getIntent().getIntExtra("flag", 0);
        mEtUserName = findViewById(R.id.et_login_user_name);
        mEtUserPwd = findViewById(R.id.et_login_user_pwd);
        mBtnLogin = findViewById(R.id.btn_login);
        mTvForgetPwd = findViewById(R.id.tv_login_forget_pwd);
        mTvSign = findViewById(R.id.tv_login_sign);
        mRlBack = findViewById(R.id.rl_back);
        // Back always starts MainActivity before finishing, so leaving this screen lands on the
        // home screen rather than whatever opened it.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initData() {

        // Resets the logged-in state every time this screen initialises, so a user who reaches
        // login and then leaves without logging in stays logged out.
        MyApplication application = MyApplication.getInstance();
        application.setUserId("");//userId
        application.setLogin(false);//是否登录
        application.setPayPwd(false);//是否设置支付密码
        application.setCell("");
        application.setInviteCell("");
        application.setMyInviteId("");
        // Both saved flags are forced to false here; only a successful login in Login() writes
        // them again.
        SPUtils.saveBoolean(this, "payPwd", false);//是否设置支付密码
        SPUtils.saveBoolean(this, "loginPwd", false);//是否设置登录密码

    }


    @Override
    protected void setClickEvent() {
        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //忘记密码
            case R.id.tv_login_forget_pwd:
                startActivity(new Intent(this, ForgetLoginPwdActivity.class));
                break;

            //注册
            case R.id.tv_login_sign:
                startActivity(new Intent(this, SignActivity.class));
                break;

            //登录
            case R.id.btn_login:
                // Checks run in order (both fields non-empty, phone format, password format); the
                // first one that fails shows its toast and stops before any request.
                if (!TextUtils.isEmpty(mEtUserName.getText().toString())
                        && !TextUtils.isEmpty(mEtUserPwd.getText().toString())) {
                    if (!Utils.checkMobilePhoneNumber(mEtUserName.getText().toString())) {
                        ToastUtils.showToast("请输入正确的手机号码");
                        return;
                    }
                    if (!Utils.checkPassword(mEtUserPwd.getText().toString())) {
                        // Only the password field is cleared on a format failure; the phone number
                        // is kept for the next try.
                        mEtUserPwd.setText("");
                        ToastUtils.showToast("密码错误，请重新输入");
                        return;
                    }
                    Login();
                } else {
                    Utils.showToast("请输入用户名或密码");
                }
                break;
        }
    }


    public void Login() {
        // Uses the untrimmed text, so a 5-character password shows the toast and sends no request,
        // while "abc123 " passes here and is trimmed before encoding.
        if (mEtUserPwd.getText().toString().length() < 6) {

            Utils.showToast("密码不能低于6位");

        } else {
            param.clear();
            String UserPwd = mEtUserPwd.getText().toString().trim();
            AnalyticsConfig.getChannel(this);
            param.put("cell", mEtUserName.getText().toString().trim());
            try {
                // If encode throws, the trace is printed and the request still goes out without a
                // "loginPwd" entry.
                param.put("loginPwd", AppSafeHelper.encode(UserPwd));//用户登录密码
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown before the request and dismissed in both fail() and success(), so every
            // outcome closes it.
            loadingDialog.show();
            ProtocolHelp.getInstance(this).protocolHelp(param, "userLogin.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String errorMsg) {
                    loadingDialog.dismiss();
                    Utils.showToast(errorMsg);
                }

                @Override
                public void success(Object info) {
                    loadingDialog.dismiss();
                    // The cast holds because LoginData.class was passed as the response type to
                    // protocolHelp.
                    LoginData bean = (LoginData) info;
                    String userId = bean.userId;
                    MyApplication application = MyApplication.getInstance();
                    application.setUserId(userId);
                    application.setLogin(true);
                    application.setPayPwd(bean.payPwd);
                    // The phone number is read again from the field when the response arrives, not
                    // taken from the value that was sent.
                    application.setCell(mEtUserName.getText().toString().trim());
                    SPUtils.saveBoolean(LoginActivity.this, "payPwd", bean.payPwd);
                    SPUtils.saveString(LoginActivity.this, "nickName", bean.nickname);
                    SPUtils.saveBoolean(LoginActivity.this, "loginPwd", bean.loginPwd);
                    // Maps the gender code to text: empty stays "", "M" becomes 男, and any other
                    // value, such as "F", becomes 女.
                    SPUtils.saveString(LoginActivity.this, "sex", TextUtils.isEmpty(bean.sex) ? "" : "M".equals(bean.sex) ? "男" : "女");
                    // The invite phone and user number are set only when non-empty; otherwise they
                    // keep the "" that initData() set.
                    if (!TextUtils.isEmpty(bean.inviteCell)) {
                        application.setInviteCell(bean.inviteCell);
                    }
                    if (!TextUtils.isEmpty(bean.userNo)) {
                        application.setMyInviteId(bean.userNo);
                    }
                    Utils.showToast("登录成功");
                    //登录跳转的页面
                    if (flag != 11) {
                        // With flag 0, or any value other than 1 and 11, MainActivity is started;
                        // with 1 or 11 the screen only finishes, returning to the caller.
                        if (flag != 1) {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        }
                    }
                    finish();
                }
            });
        }
    }
}
