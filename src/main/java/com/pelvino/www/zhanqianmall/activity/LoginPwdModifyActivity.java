/*
 * Lets a logged-in user change their login password. The phone number comes from MyApplication
 * when the views are created. onClick validates the old password and two copies of the new one,
 * then modifyPwd() sends all three encoded with the phone number to "loginPwdSet.do" and closes
 * the screen on success. A forgot-password link instead opens the reset screen with a marker
 * extra.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.UserBean;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.safe.AppSafeHelper;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录密码修改
 */
public class LoginPwdModifyActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;
    private EditText mEtPwdOld;
    private EditText mEtPwdFirst;
    private TextView mTvForgetPwd;
    private EditText mEtPwdSecond;
    private Button mBtnFinish;
    /**
     * Never cleared; each modifyPwd() call rewrites the same five keys.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Copied from MyApplication once in initViews, so the request uses the phone number held when
     * the screen opened.
     */
    private String cell;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_modify_login_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title_modify_login_pwd);
        mTitle.setCenterTitle("登录密码修改");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPwdModifyActivity.this.finish();
            }
        });
        mEtPwdOld = findViewById(R.id.et_modify_login_pwd_old);
        mEtPwdFirst = findViewById(R.id.et_modify_login_pwd_first);
        mEtPwdSecond = findViewById(R.id.et_modify_login_pwd_second);
        mTvForgetPwd = findViewById(R.id.tv_login_forget_pwd);
        mBtnFinish = findViewById(R.id.btn_modify_login_pwd_finish);
        cell = MyApplication.getInstance().getCell();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //忘记密码
            case R.id.tv_login_forget_pwd:
                Intent intent = new Intent(this, ForgetLoginPwdActivity.class);
                // Marker extra passed to the reset screen, which uses it to tell this entry point
                // apart from the one on the login screen.
                intent.putExtra("modifypassword", "modifypassword");
                startActivity(intent);
                break;
            case R.id.btn_modify_login_pwd_finish:
                // Checks in order: all three fields non-empty, each passing checkPassword, each at
                // least 6 characters, the two new entries equal, and the new password differing
                // from the old one.
                if (!TextUtils.isEmpty(mEtPwdOld.getText().toString())
                        && !TextUtils.isEmpty(mEtPwdFirst.getText().toString())
                        && !TextUtils.isEmpty(mEtPwdSecond.getText().toString())) {

                    if (!Utils.checkPassword(mEtPwdOld.getText().toString())
                            || !Utils.checkPassword(mEtPwdFirst.getText().toString())
                            || !Utils.checkPassword(mEtPwdSecond.getText().toString())) {
                        // Any single failing field clears all three, so the user re-enters
                        // everything.
                        mEtPwdOld.setText("");
                        mEtPwdFirst.setText("");
                        mEtPwdSecond.setText("");
                        ToastUtils.showToast("密码6-15位数字和字母组合");
                        return;
                    }

                    if (mEtPwdOld.getText().toString().length() >= 6
                            && mEtPwdFirst.getText().toString().length() >= 6
                            && mEtPwdSecond.getText().toString().length() >= 6) {
                        if (!mEtPwdFirst.getText().toString().equals(mEtPwdSecond.getText().toString())) {
                            Utils.showToast(this, "请输入两次相同的密码");
                            return;
                        }
                        // Compares untrimmed text, so "abc123" and "abc123 " count as different
                        // here even though modifyPwd() trims both before encoding.
                        if (mEtPwdOld.getText().toString().equals(mEtPwdFirst.getText().toString())) {
                            Utils.showToast(this, "新密码不得与旧密码相同");
                            return;
                        }
                        modifyPwd();
                    } else {
                        Utils.showToast(this, "密码不能低于6位");
                    }
                } else {
                    Utils.showToast(this, "填写项不能为空");
                }
                break;
        }

    }


    //修改登录验证密码
    public void modifyPwd() {
        String PwdFirst = mEtPwdFirst.getText().toString().trim();
        String PwdSecond = mEtPwdSecond.getText().toString().trim();
        // Sent as the constant "2" on every request.
        param.put("reqType", "2");
        try {
            // Each password is trimmed and then passed through AppSafeHelper.encode before being
            // sent.
            param.put("originalPwd", AppSafeHelper.encode(mEtPwdOld.getText().toString().trim()));//原密码
            param.put("passwd", AppSafeHelper.encode(PwdFirst));//加密后密码
            param.put("repasswd", AppSafeHelper.encode(PwdSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("cell", cell);
        ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String errorMsg) {
                Utils.showToast(LoginPwdModifyActivity.this, errorMsg);
            }

            @Override
            public void success(Object info) {
                // The response object is not read; success just shows a toast and closes the
                // screen.
                Utils.showToast("修改成功");
                finish();
            }
        });
    }
}
