/*
 * Registers a new account by phone number in three network steps that have to run in order.
 * Tapping the image fetches a graphic captcha and keeps its decoded id. The code button sends that
 * id and the typed captcha to request an SMS code. The finish button submits the phone number, SMS
 * code, encoded password, optional invite code and install channel. Each click handler validates
 * its fields first and calls the network method only when every check passes. The two captcha
 * requests answer on an OkHttp background thread and switch to the UI thread before touching
 * views, and a successful registration stores the returned account state and opens the main
 * screen.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.AppVersionData;
import com.pelvino.www.zhanqianmall.bean.LoginData;
import com.pelvino.www.zhanqianmall.request.OKhttpHelps;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.safe.AppSafeHelper;
import com.pelvino.www.zhanqianmall.safe.Des3;
import com.pelvino.www.zhanqianmall.utils.CodeUtils;
import com.pelvino.www.zhanqianmall.utils.CountDownUtils;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request map for register(). It is cleared before each fill so values from an earlier failed
     * attempt do not carry into the next submission.
     */
    private Map<String, String> param = new HashMap<>();
    private EditText mEtPhone, mEtCode, mEtPwd, mEtInviteID;
    private Button mBtnCode;
    private CountDownUtils mCduTime;
    private TextView mBtnFinish;
    private TitleBar mTitle;

    private LoadingDialog loadingDialog;
    private TextView tvDeal;
    private int position = 0;
    private ImageView mIvBitmapCode;
    private EditText mEtBitmapCode;
    /**
     * Captcha id decoded from the latest getStringCode() response. getCode() sends it so the
     * server can match the typed graphic code. It is written on an OkHttp callback thread and is
     * null until a captcha response decodes successfully.
     */
    private String id;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_sign_first);
        mTitle.setCenterTitle("手机注册");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtPhone = (EditText) findViewById(R.id.et_sign_phone);
        mEtCode = (EditText) findViewById(R.id.et_sign_code);
        tvDeal = (TextView) findViewById(R.id.tv_deal);
        // 登录密码
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        // 邀请码
        mEtInviteID = (EditText) findViewById(R.id.et_pwd_second);
        // 验证码
        mBtnCode = (Button) findViewById(R.id.btn_sign_code);
        // 完成注册
        mBtnFinish = (TextView) findViewById(R.id.btn_sign_next);
        mEtBitmapCode = (EditText) findViewById(R.id.et_ask_code);
        mIvBitmapCode = (ImageView) findViewById(R.id.iv_ask_code);

    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        // Sixty seconds (60,000 ms) ticking every 1,000 ms, bound to the code button. It is
        // started only when the SMS request answers with status "1".
        mCduTime = new CountDownUtils(1 * 60000L, 1000L, mBtnCode);
        String content = "注册代表您已经同意优享购用户协议";

        SpannableString ss = new SpannableString(content);
        ClickableSpan cs = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                getDeal();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // 去掉下划线
                textPaint.setUnderlineText(false);
            }
        };
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#cc2134"));
        // Index 9 skips the nine-character plain prefix of the sentence, so the colour and the
        // click cover only the agreement title, from there to the end.
        ss.setSpan(fcs, 9, ss.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(cs, 9, ss.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // agreement link would not respond.
        tvDeal.setMovementMethod(LinkMovementMethod.getInstance());
        tvDeal.setHighlightColor(Color.parseColor("#36969696"));
        tvDeal.setText(ss);
    }

    /**
     * Looks up the agreement page address under config key "PROCOTOL" and opens it in
     * WebViewActivity with web=2. Only the first config entry is used. A null or empty result just
     * closes the dialog and opens nothing.
     */
    private void getDeal() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("configKeys", "PROCOTOL");
        ProtocolHelp.getInstance(SignActivity.this).protocolHelp(map, "queryConfig.do", AppVersionData.class,
                ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToastShort(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        AppVersionData data = (AppVersionData) object;
                        if (data != null) {
                            if (data.data != null) {
                                if (data.data.size() > 0) {
                                    String url = data.data.get(0).configValue;
                                    startActivity(new Intent(SignActivity.this, WebViewActivity.class).putExtra("web", 2).putExtra("contactUs", url).putExtra("title", "用户注册协议"));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mIvBitmapCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ask_code:
                // A valid phone number is required before a captcha is fetched, even though that
                // request carries no phone number.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else {
                    getStringCode();
                }
                break;
            case R.id.btn_sign_code:
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast(this, "请输入手机号码");
                } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(mEtBitmapCode.getText().toString())) {
                    Utils.showToast("请输入图形验证码");
                } else {
                    getCode();
                }
                break;
            case R.id.btn_sign_next:
                // The checks run in this order and stop at the first failure. All fields are
                // checked for emptiness before the phone and password formats are checked.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else if (TextUtils.isEmpty(mEtCode.getText().toString())) {
                    Utils.showToast("请输入验证码");
                } else if (TextUtils.isEmpty(mEtPwd.getText().toString())) {
                    Utils.showToast("请输入密码");
                } else if (TextUtils.isEmpty(mEtBitmapCode.getText().toString())) {
                    Utils.showToast("请输入图形验证码");
                } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else if (!Utils.checkPassword(mEtPwd.getText().toString())) {
                    // A password that fails the format check is cleared so the user retypes it
                    // from scratch.
                    mEtPwd.setText("");
                    ToastUtils.showToast("密码6-15位数字和字母组合");
                } else {
                    register();
                }
                break;
        }
    }

    /**
     * Sends an envelope with an empty params object. Both the verification_code and id fields of
     * the reply are Des3-decoded. The decoded code text is drawn by CodeUtils into the image. A
     * decode failure only prints a stack trace, so the previous id or image stays.
     */
    private void getStringCode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "14436845551343371599");
        JSONObject params = new JSONObject();
        jsonObject.put("params", params);
        OKhttpHelps.getInstance().post(new okhttp3.Callback() {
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
                // Reads and consumes the whole body on the OkHttp thread; the body can be read
                // only once.
                final String response_body = response.body().string();
                System.out.println("图片验证码数据" + response_body);
                JSONObject response_json = JSONObject.parseObject(response_body);
                final String code = response_json.getString("verification_code");
                try {
                    id = Des3.decode(response_json.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Setting the bitmap has to happen on the UI thread, because this callback runs on
                // a background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mIvBitmapCode.setImageBitmap(CodeUtils.getInstance().createBitmap(Des3.decode(code)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, "http://203.0.113.10:80/sendYZM/index.jsp", jsonObject.toString());
    }


    //点击注册申请接口
    public void register() {
        //判断密码
        if (mEtPwd.getText().toString().length() < 6) {
            Utils.showToast("密码不能低于6位");
        } else

            //邀请码为空或不少于5位时才提交
            if (TextUtils.isEmpty(mEtInviteID.getText().toString()) || mEtInviteID.getText().toString().length() >= 5) {
                // This point is reached only when the password has at least 6 characters and the
                // invite field is empty or has 5 or more characters. For example, "1234" is
                // rejected and "12345" is accepted. proCell is sent even when empty.
                param.clear();
                param.put("cell", mEtPhone.getText().toString());
                param.put("checkCode", mEtCode.getText().toString());
                param.put("proCell", mEtInviteID.getText().toString());
                String pwd = mEtPwd.getText().toString();
                // The install channel comes from the analytics configuration and is reported as
                // registerChannel.
                String channel = AnalyticsConfig.getChannel(SignActivity.this);
                param.put("registerChannel", channel);
                //加密
                try {
                    // The password goes out only in encoded form. If encoding throws, the stack
                    // trace is printed and the request is still sent without a passwd entry.
                    param.put("passwd", AppSafeHelper.encode(pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingDialog.show();
                ProtocolHelp.getInstance(SignActivity.this).protocolHelp(param, "register.do", ProtocolManager.HttpMethod.POST,
                        LoginData.class, new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                loadingDialog.dismiss();
                                Utils.showToast(SignActivity.this, message);
                            }

                            @Override
                            public void success(Object object) {
                                loadingDialog.dismiss();
                                // On success, the user id, login flag, password flags and phone
                                // number are stored in the application singleton and in
                                // preferences.
                                LoginData data = (LoginData) object;
                                String userId = data.userId;
                                MyApplication.getInstance().setUserId(userId);
                                MyApplication.getInstance().setLogin(true);
                                SPUtils.saveBoolean(SignActivity.this, "payPwd", data.payPwd);
                                SPUtils.saveBoolean(SignActivity.this, "loginPwd", data.loginPwd);
                                MyApplication.getInstance().setCell(mEtPhone.getText().toString());
                                // inviteCell and userNo are stored only when the reply has
                                // non-empty values, so earlier stored values are kept otherwise.
                                if (!TextUtils.isEmpty(data.inviteCell)) {
                                    MyApplication.getInstance().setInviteCell(data.inviteCell);
                                }
                                if (!TextUtils.isEmpty(data.userNo)) {
                                    MyApplication.getInstance().setMyInviteId(data.userNo);
                                }
                                // Overwrites the loginPwd flag just saved from the reply, so it
                                // always ends as true after registration.
                                SPUtils.saveBoolean(SignActivity.this, "loginPwd", true);
                                startActivity(new Intent(SignActivity.this, MainActivity.class));
                                // finish() removes the registration screen, so Back from the main
                                // screen does not return here.
                                finish();
                            }
                        });
            } else {
                Utils.showToast("邀请码不能低于5位");
            }
    }

    //获取验证码
    public void getCode() {
        // Builds the SMS request from the same envelope as the captcha call. Its params carry the
        // phone number, type "regist", the stored captcha id and the trimmed graphic code.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "14436845551343371600");
        JSONObject params = new JSONObject();
        params.put("cell", mEtPhone.getText().toString());
        params.put("type", "regist");
        params.put("id", id);
        params.put("graphCode", mEtBitmapCode.getText().toString().trim());
        jsonObject.put("params", params);
        OKhttpHelps.getInstance().post(new okhttp3.Callback() {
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
                final String response_body = response.body().string();
                System.out.println("短信验证码数据" + response_body);
                JSONObject response_json = JSONObject.parseObject(response_body);
                // bizSucc values are handled as follows: "0" means a wrong graphic code, "2" means
                // the number is already registered, "3" means sending failed, and "1" starts the
                // countdown. Any other value, or a missing field (null), does nothing.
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
                            mCduTime.start();
                        }
                    }
                });
            }
        }, "http://203.0.113.10:80/sendYZM/index.jsp", jsonObject.toString());
    }
}
