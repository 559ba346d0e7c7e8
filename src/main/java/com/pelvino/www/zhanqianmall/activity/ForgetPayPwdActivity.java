/*
 * Runs the screen for resetting the payment password in three server round trips. Tapping the
 * image fetches a graphic code, keeps the returned id and draws the decoded code as a bitmap. The
 * SMS button then sends the phone number, that id and the typed graphic code, and starts the
 * resend countdown on success. The finish button encodes both passwords and posts them with the
 * phone and the SMS code. The id field links the first two steps, so the image must be fetched
 * before an SMS code is requested.
 */
package com.pelvino.www.zhanqianmall.activity;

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
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetPayPwdActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtnFinish;
    private EditText mEtForgetPayPwdCode, mEtBitmapCode;
    private Button mBtnCode;
    private TextView mEtForgetPayPwdPhone;
    /**
     * Request parameters for the password reset. The map is reused across taps, so keys from an
     * earlier attempt are overwritten rather than cleared.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Resend countdown bound to the SMS button; it is started only when the SMS request reports
     * status "1".
     */
    private CountDownUtils mCduTime;
    private TitleBar mTitle;
    private EditText mEtForgetPayPwdFirst;
    private EditText mEtForgetPayPwdSecond;
    private LoadingDialog loadingDialog;
    private ImageView mIvBitmapCode;
    /**
     * Decoded id of the last graphic code. It is written from the HTTP callback thread in
     * getStringCode and sent back by getCode, and it stays null until the first image response is
     * decoded.
     */
    private String id;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_forget_pay_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_forget_pay_pwd);
        mTitle.setCenterTitle("找回支付密码");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));

        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mEtForgetPayPwdPhone = (TextView) findViewById(R.id.et_forget_pay_pwd_phone);
        mEtForgetPayPwdCode = (EditText) findViewById(R.id.et_forget_pay_pwd_code);
        mEtForgetPayPwdFirst = (EditText) findViewById(R.id.et_forget_pay_pwd_first);
        mEtForgetPayPwdSecond = (EditText) findViewById(R.id.et_forget_pay_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_forget_pay_pwd_finish);
        mBtnCode = (Button) findViewById(R.id.btn_forget_pay_pwd_code);
        mEtBitmapCode = (EditText) findViewById(R.id.et_ask_code);
        mIvBitmapCode = (ImageView) findViewById(R.id.iv_ask_code);

    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        mCduTime = new CountDownUtils(60000, 1000, mBtnCode);
        // The phone field is a TextView filled from the app's stored cell number, so the user does
        // not type it; both code actions still validate it before any request.
        mEtForgetPayPwdPhone.setText(MyApplication.getInstance().getCell());

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mIvBitmapCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Both code actions check the phone in the same order, empty first and then format, so an
        // empty field shows the input prompt instead of the format error.
        switch (v.getId()) {
            // 图形验证码
            case R.id.iv_ask_code:
                if (TextUtils.isEmpty(mEtForgetPayPwdPhone.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else {
                    if (!Utils.checkMobilePhoneNumber(mEtForgetPayPwdPhone.getText().toString())) {
                        ToastUtils.showToast("请输入正确的手机号码");
                    } else {
                        getStringCode();
                    }

                }
                break;

            case R.id.btn_forget_pay_pwd_code:
                if (TextUtils.isEmpty(mEtForgetPayPwdPhone.getText().toString())) {
                    Utils.showToast(this, "请输入手机号码");
                } else {
                    if (!Utils.checkMobilePhoneNumber(mEtForgetPayPwdPhone.getText().toString())) {
                        Utils.showToast(this, "请输入正确的手机号码");
                    } else {
                        // The SMS request also needs the typed graphic code, because getCode sends
                        // it together with the id from the last image response.
                        if (TextUtils.isEmpty(mEtBitmapCode.getText().toString().trim())) {
                            Utils.showToast("请输入图形码");
                        } else {
                            getCode();
                        }
                    }
                }
                break;
            case R.id.btn_forget_pay_pwd_finish:
                // All password checks happen inside modifyPwd, not here.
                modifyPwd();
                break;

            default:
                break;
        }
    }

    /**
     * Requests an SMS code for the shown phone. The body wraps user_id, an empty token and a fixed
     * api id around a params object carrying cell, type "fpw", the graphic-code id and the typed
     * graphic code.
     */
    public void getCode() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "14436845551343371600");
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("cell", mEtForgetPayPwdPhone.getText().toString());
        params.put("type", "fpw");
        params.put("id", id);
        params.put("graphCode", mEtBitmapCode.getText().toString().trim());
        jsonObject.put("params", params);

        OKhttpHelps.getInstance().post(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread, so toasts and the countdown are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast("链接超时，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, off the UI thread. The status is taken from bizSucc as a
                // string so it can be matched against the literal codes below.
                String response_body = response.body().string();

                System.out.println("短信验证码数据" + response_body);
                com.alibaba.fastjson.JSONObject response_json = com.alibaba.fastjson.JSONObject.parseObject(response_body);
                String status = response_json.getString("bizSucc");


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "1" starts the countdown, while "0", "2" and "3" each show a
                        // message. Any other value, including a missing bizSucc (null), matches no
                        // branch and does nothing.
                        if ("0".equals(status)) {
                            Utils.showToast("验证码错误");
                        } else if ("2".equals(status)) {
                            Utils.showToast("该手机号已注册");
                        } else if ("3".equals(status)) {
                            Utils.showToast("验证码发送失败");
                        } else if ("1".equals(status)){
                            mCduTime.start();
                        }
                    }
                });
            }
        }, "http://203.0.113.1:80/sendYZM/index.jsp", jsonObject.toString());
    }

    /**
     * 修改支付密码
     */
    public void modifyPwd() {
        // Both entries are trimmed, so surrounding spaces are not part of the password.
        String PwdFirst = mEtForgetPayPwdFirst.getText().toString().trim();
        String PwdSecond = mEtForgetPayPwdSecond.getText().toString().trim();
        // The match check runs before the length check, so "123" and "12345" give the mismatch
        // message while "123" twice gives the length message; equal entries of 6 or more
        // characters pass.
        if (!PwdFirst.equals(PwdSecond)) {
            Utils.showToast("两次密码不一致，请重新输入");
        } else if (PwdFirst.length() < 6 || PwdSecond.length() < 6) {
            Utils.showToast("请输入6位交易密码");
        } else {
            try {
                // Each password is encoded with AppSafeHelper before it goes into param. If
                // encoding throws, the exception is only printed and the request is still sent.
                param.put("passwd", AppSafeHelper.encode(PwdFirst));
                param.put("rePasswd", AppSafeHelper.encode(PwdSecond));
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.put("mobile", mEtForgetPayPwdPhone.getText().toString().trim());
            param.put("checkCode", mEtForgetPayPwdCode.getText().toString().trim());
            // On success a confirmation is shown and the screen closes; on failure the server's
            // message is shown and the form stays open.
            ProtocolHelp.getInstance(this).protocolHelp(param, "forgetPayPwd.do",
                    ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            Utils.showToast(ForgetPayPwdActivity.this, message);
                        }

                        @Override
                        public void success(Object object) {
                            Utils.showToast("密码修改成功！");
                            finish();

                        }
                    });
        }

    }

    /**
     * Fetches a new graphic code. The request has only the header fields and an empty params
     * object, with a different api id than getCode.
     */
    private void getStringCode() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "14436845551343371599");
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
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
                String response_body = response.body().string();

                System.out.println("图片验证码数据" + response_body);
                com.alibaba.fastjson.JSONObject response_json = com.alibaba.fastjson.JSONObject.parseObject(response_body);
                // Both the code and the id arrive encoded and are decoded with Des3. If decoding
                // the id fails, the previous id stays in place.
                final String code = response_json.getString("verification_code");
                try {
                    id = Des3.decode(response_json.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    System.out.println("图片验证码数据" + Des3.decode(code));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The bitmap is built from the decoded code on the UI thread; if decoding or
                // drawing fails, the image keeps its previous content.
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
        }, "http://203.0.113.1:80/sendYZM/index.jsp", jsonObject.toString());
    }
}
