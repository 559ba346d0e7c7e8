/*
 * Resets the login password through a three-step flow on one screen. Tapping the image fetches a
 * graphic code, stores its decoded id in the id field and draws the decoded code as a bitmap. The
 * SMS button sends the phone number, the typed graphic code and that id, and starts a 60-second
 * countdown when the reply reports success. The finish button validates every field, then posts
 * the encoded passwords with the phone number and SMS code to "loginPwdSet.do". The id field links
 * the image request to the SMS request; it stays null until an image has been fetched.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.UserBean;
import com.pelvino.www.zhanqianmall.request.OKhttpHelps;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.safe.AppSafeHelper;
import com.pelvino.www.zhanqianmall.safe.Des3;
import com.pelvino.www.zhanqianmall.utils.CodeUtils;
import com.pelvino.www.zhanqianmall.utils.CountDownUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ForgetLoginPwdActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;

    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwdFirst;
    private EditText mEtPwdSecond;
    private TextView mBtnFinish;
    private Button mBtnCode;
    /**
     * 验证码的倒计时提示工具类
     **/
    private CountDownUtils mCduTime;

    /**
     * Reused across attempts and never cleared, so each attempt overwrites the same keys.
     */
    private Map<String, String> param;
    private EditText mEtBitmapCode;
    private ImageView mIvBitmapCode;
    /**
     * Written on the OkHttp callback thread in getStringCode and read later in getCode.
     */
    private String id;

    public ForgetLoginPwdActivity() {
        param = new HashMap<>();
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_forget_login_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_forget_login_pwd);
        mTitle.setCenterTitle("忘记密码");
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mEtPhone = (EditText) findViewById(R.id.et_forget_login_pwd_phone);
        mEtCode = (EditText) findViewById(R.id.et_forget_login_pwd_code);
        mEtPwdFirst = (EditText) findViewById(R.id.et_forget_login_pwd_first);
        mEtPwdSecond = (EditText) findViewById(R.id.et_forget_login_pwd_second);
        mBtnFinish = (TextView) findViewById(R.id.btn_forget_login_pwd_finish);
        mBtnCode = (Button) findViewById(R.id.btn_forget_login_pwd_code);
        mEtBitmapCode = (EditText) findViewById(R.id.et_ask_code);
        mIvBitmapCode = (ImageView) findViewById(R.id.iv_ask_code);
    }

    @Override
    protected void initData() {
        // 60000 ms in total with a 1000 ms tick gives a 60-second countdown with one step per
        // second, bound to the SMS button.
        mCduTime = new CountDownUtils(60000L, 1000L, mBtnCode);
    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mIvBitmapCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A valid phone number is required before the image is fetched, although getStringCode
            // does not send it.
            case R.id.iv_ask_code:
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else {
                    getStringCode();
                }
                break;
            // Requesting an SMS code needs a non-empty, valid phone number and a non-empty graphic
            // code, checked in that order.
            case R.id.btn_forget_login_pwd_code:
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast(this, "请输入手机号码");
                } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(mEtBitmapCode.getText().toString().trim())) {
                    Utils.showToast("请输入图形码");
                } else {
                    getCode();
                }
                break;
            case R.id.btn_forget_login_pwd_finish:
                modifyPwd();
                break;
            default:

        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The graphic code must be
     * non-empty here, but only the phone number, SMS code and passwords are added to the request.
     */
    public void modifyPwd() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            Utils.showToast("请输入手机号码");
        } else if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            Utils.showToast("请输入验证码");
        } else if (TextUtils.isEmpty(mEtBitmapCode.getText().toString())) {
            Utils.showToast("请输入图形验证码");
        } else if (TextUtils.isEmpty(mEtPwdFirst.getText().toString())) {
            Utils.showToast("请输入密码");
        } else if (TextUtils.isEmpty(mEtPwdSecond.getText().toString())) {
            Utils.showToast("请再次输入密码");
        } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())) {
            ToastUtils.showToast("请输入正确的手机号码");
        } else if (!mEtPwdSecond.getText().toString().equals(mEtPwdFirst.getText().toString())) {
            Utils.showToast("请输入相同密码");

        } else if (!Utils.checkPassword(mEtPwdFirst.getText().toString()) || !Utils.checkPassword(mEtPwdSecond.getText().toString())) {
            mEtPwdFirst.setText("");
            mEtPwdSecond.setText("");
            ToastUtils.showToast("密码6-15位数字和字母组合");
        } else {
            // This length test uses the untrimmed text, while the values sent below are trimmed.
            if (mEtPwdFirst.getText().toString().length() >= 6 && mEtPwdSecond.getText().toString().length() >= 6) {
                String PwdFirst = mEtPwdFirst.getText().toString().trim();
                String PwdSecond = mEtPwdSecond.getText().toString().trim();
                param.put("reqType", "3");
                // If encoding throws, the stack trace is printed and the request is still sent
                // with whatever passwd and repasswd the map already held.
                try {
                    param.put("passwd", AppSafeHelper.encode(PwdFirst));
                    param.put("repasswd", AppSafeHelper.encode(PwdSecond));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                param.put("cell", mEtPhone.getText().toString().trim());//手机号码
                param.put("checkCode", mEtCode.getText().toString().trim());//验证码

                ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(ForgetLoginPwdActivity.this, message);
                    }

                    @Override
                    public void success(Object object) {
                        // Both branches behave the same: a success toast, then the screen closes,
                        // whether or not the "modifypassword" extra is present.
                        Intent intent = getIntent();
                        if (intent.getStringExtra("modifypassword") != null && intent.getStringExtra("modifypassword").equals("modifypassword")) {
                            Utils.showToast("重置密码成功！");
                            finish();
                        } else {
                            Utils.showToast("重置密码成功！");
                            finish();
                        }
                    }
                });

            } else {
                Utils.showToast("密码不能低于6位");
            }
        }
    }

    //获取验证码
    public void getCode() {
        // The request is a JSON envelope with the user id, an empty token, a fixed api value and a
        // nested params object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "14436845551343371600");
        JSONObject params = new JSONObject();
        params.put("cell", mEtPhone.getText().toString());
        params.put("type", "forgetPass");
        // The id saved by the last image fetch; it is null if no image has been requested yet.
        params.put("id", id);
        params.put("graphCode", mEtBitmapCode.getText().toString().trim());
        jsonObject.put("params", params);

        OKhttpHelps.getInstance().post(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast("链接超时，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread; all toasts and view changes are posted
                // through runOnUiThread.
                String response_body = response.body().string();
                System.out.println("短信验证码数据" + response_body);
                JSONObject response_json = JSONObject.parseObject(response_body);
                // bizSucc selects the outcome. Only "1" starts the countdown, "0", "2" and "3"
                // each show a message, and any other value does nothing.
                final String status = response_json.getString("bizSucc");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(status)) {
                            Utils.showToast("验证码错误");
                        } else if ("2".equals(status)) {
                            Utils.showToast("该手机号已注册");
                        } else if ("3".equals(status)) {
                            Utils.showToast("验证码发送失败");
                        } else if ("1".equals(status)) {
                            //开始计时
                            mCduTime.start();
                        }

                    }
                });

            }
        }, "http://203.0.113.10:80/sendYZM/index.jsp", jsonObject.toString());

    }

    /**
     * Uses the same envelope as getCode with an empty params object and a different api value.
     */
    private void getStringCode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "14436845551343371599");
        JSONObject params = new JSONObject();
        jsonObject.put("params", params);
        OKhttpHelps.getInstance().post(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast("链接超时，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String response_body = response.body().string();
                System.out.println("图片验证码数据" + response_body);
                JSONObject response_json = JSONObject.parseObject(response_body);
                final String code = response_json.getString("verification_code");
                try {
                    // If decoding fails, id keeps its previous value, so a later SMS request can
                    // pair a new image with an old id.
                    id = Des3.decode(response_json.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    System.out.println("图片验证码数据" + Des3.decode(code));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The decoded code string is turned into an image by CodeUtils and
                            // shown in the tappable ImageView.
                            mIvBitmapCode.setImageBitmap(CodeUtils.getInstance().createBitmap(Des3.decode(code)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, "http://203.0.113.10:80/sendYZM/index.jsp", jsonObject.toString());
    }

}
