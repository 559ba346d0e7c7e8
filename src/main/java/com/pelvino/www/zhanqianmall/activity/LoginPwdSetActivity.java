/*
 * Sets the first login password for the phone number passed in the "cell" extra. After checking
 * the two entries match, PwdSet() sends the encoded password to "register.do". On success the
 * returned LoginData logs the user in through MyApplication and SPUtils, and the screen opens
 * MainActivity and finishes.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录密码设置
 */
public class LoginPwdSetActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;
    private EditText mEtSetFirst;
    private EditText mEtSetSecond;
    private Button mBtnFinish;
    private Map<String, String> param = new HashMap<>();

    /**
     * Taken from the "cell" intent extra; it is null if the caller did not supply one, and is then
     * sent as-is.
     */
    private String cell;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_login_pwd_set;
    }

    @Override
    protected void initViews() {
        cell = getIntent().getStringExtra("cell");
        mTitle = findViewById(R.id.title_login_pwd_set);
        mTitle.setCenterTitle("登录密码设置");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPwdSetActivity.this.finish();
            }
        });
        mEtSetFirst = findViewById(R.id.et_login_pwd_set_first);
        mEtSetSecond = findViewById(R.id.et_login_pwd_set_second);
        mBtnFinish = findViewById(R.id.btn_login_pwd_set_finish);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login_pwd_set_finish:
                if (!TextUtils.isEmpty(mEtSetFirst.getText().toString())
                        && !TextUtils.isEmpty(mEtSetSecond.getText().toString())) {

                    // If either entry fails checkPassword, both fields are cleared and nothing is
                    // sent.
                    if (!Utils.checkPassword(mEtSetFirst.getText().toString())
                            || !Utils.checkPassword(mEtSetSecond.getText().toString())) {
                        mEtSetFirst.setText("");
                        mEtSetSecond.setText("");
                        ToastUtils.showToast("密码6-15位数字和字母组合");
                        return;
                    }

                    // Both entries must be at least 6 characters and identical before PwdSet()
                    // runs; an empty field is caught earlier with its own toast.
                    if (mEtSetFirst.getText().toString().length() >= 6
                            && mEtSetSecond.getText().toString().length() >= 6) {
                        if (!mEtSetFirst.getText().toString().equals(mEtSetSecond.getText().toString())) {
                            Utils.showToast(this, "请输入两次相同的密码");
                            return;
                        }
                        PwdSet();
                    } else {
                        Utils.showToast(this, "密码不能低于6位");
                    }
                } else {
                    Utils.showToast(this, "输入项不能为空");
                }
                break;
        }

    }


    //设置登录密码
    public void PwdSet() {
        // Only the first entry is used, untrimmed, for both "passwd" and "repasswd"; onClick has
        // already confirmed that the two entries match exactly.
        String SetFirst = mEtSetFirst.getText().toString();
        param.put("cell", cell);
        try {
            param.put("passwd", AppSafeHelper.encode(SetFirst));//加密后密码
            param.put("repasswd", AppSafeHelper.encode(SetFirst));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "register.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String errorMsg) {
                Utils.showToast(LoginPwdSetActivity.this, errorMsg);
            }

            @Override
            public void success(Object info) {
                // The cast holds because LoginData.class is passed as the response type; its
                // userId becomes the logged-in user.
                LoginData bean = (LoginData) info;
                String userId = bean.userId;
                MyApplication.getInstance().setUserId(userId);
                MyApplication.getInstance().setLogin(true);
                SPUtils.saveBoolean(LoginPwdSetActivity.this, "payPwd", bean.payPwd);
                SPUtils.saveBoolean(LoginPwdSetActivity.this, "loginPwd", bean.loginPwd);
                MyApplication.getInstance().setCell(cell);
                // Overwrites the "loginPwd" value saved two lines above, so after this call the
                // stored flag is always true, whatever the response said.
                SPUtils.saveBoolean(LoginPwdSetActivity.this, "loginPwd", true);//设置过登录密码
                // Always goes to MainActivity after setup, unlike LoginActivity, which can skip it
                // depending on its flag.
                startActivity(new Intent(LoginPwdSetActivity.this, MainActivity.class));
                finish();
            }
        });
    }

}
