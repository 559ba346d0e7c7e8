/*
 * Binds an Alipay withdrawal account for the logged-in user, or edits an existing one when a
 * serialized account bean arrives in the intent. The user first taps the image to fetch a graphic
 * code, whose decoded id is kept in a field. The user then requests an SMS code using that id and
 * the typed graphic code, and starts the countdown when the server reports success. Submitting
 * validates the form into fields, requires the stored pay-password flag, verifies the password in
 * a dialog, and only then saves the account. On success the form layout is swapped for the
 * completion layout.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.AliPayData;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.bean.CheckOutMoneyTipData;
import com.pelvino.www.zhanqianmall.request.OKhttpHelps;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.safe.AppSafeHelper;
import com.pelvino.www.zhanqianmall.safe.Des3;
import com.pelvino.www.zhanqianmall.utils.CodeUtils;
import com.pelvino.www.zhanqianmall.utils.CountDownUtils;
import com.pelvino.www.zhanqianmall.utils.KeyBoardUtils;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.pelvino.www.zhanqianmall.view.PayPwdEditText;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 功能:新增提现至支付宝账号
 */
public class AddAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra name callers must use to pass a CheckOutMoneyTipData.ObjBean.PayAccountInfoBean. When
     * it is present, the screen is prefilled and the save request carries that bean's primaryNo.
     */
    public static final String KEY_ACCOUNT = "ACCOUNT";//修改实体的intent key
    private EditText mEtName;   //开户人姓名
    private TextView mEtPhoneNumber;   //手机号码
    private EditText mEtCode;   //验证码
    private EditText mEtAccount;    //支付宝账号
    private EditText mEtConfirmAccount; //确认账号
    private Button mBtnAddCommit;   //绑定按钮
    private LinearLayout mLlAddAccount; //添加账号界面
    private LinearLayout mLlAddSuccess; //添加完成界面
    private TextView mTvIKnow;  //完成界面的我知道了
    private Button mGetCode;//获取验证码
    private EditText mEtBitmapCode;//图形验证码输入框
    private ImageView mIvBitmapCode;//图形验证码显示框
    /**
     * Graphic-code id, decoded with Des3 in getStringCode and sent by getCode. It stays null until
     * an image has been fetched and decoded.
     */
    private String id;
    private CheckOutMoneyTipData.ObjBean.PayAccountInfoBean modifyBean;//修改实体
    /**
     * The fields from name to accountC are filled by submit only after each passes validation.
     * AddAccount reads them later, after the password check, so they must not be cleared in
     * between.
     */
    private String name;
    private String number;
    private String code;
    private String account;
    private String accountC;//重复输入的账号
    private LoadingDialog loadingDialog;
    /**
     * Copy of the "payPwd" SharedPreferences flag, read on each submit.
     */
    private boolean payPwd;
    private ProgressDialog pd;
    private TitleBar mTitle;
    /**
     * Created in initData, so getCode must not run before initData; it drives the countdown on the
     * get-code button.
     */
    private CountDownUtils mCduTime;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_add_account;
    }

    @Override
    protected void initViews() {
        // Returns null when no extra was passed, which puts the screen in add mode.
        modifyBean = (CheckOutMoneyTipData.ObjBean.PayAccountInfoBean) getIntent().getSerializableExtra(KEY_ACCOUNT);
        mTitle = (TitleBar) findViewById(R.id.title_security_center);
        mTitle.setCenterTitle("绑定账户");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 销毁Activity
                finish();
            }
        });
        findViewById(R.id.tv_i_know).setOnClickListener(this);
        mGetCode = (Button) findViewById(R.id.btn_get_code);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNumber = (TextView) findViewById(R.id.et_phone_number);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtConfirmAccount = (EditText) findViewById(R.id.et_confirm_account);
        mBtnAddCommit = (Button) findViewById(R.id.btn_add_commit);
        mLlAddAccount = (LinearLayout) findViewById(R.id.ll_add_account);
        mLlAddSuccess = (LinearLayout) findViewById(R.id.ll_add_success);
        mEtBitmapCode = (EditText) findViewById(R.id.et_ask_code);
        mIvBitmapCode = (ImageView) findViewById(R.id.iv_ask_code);
        mIvBitmapCode.setOnClickListener(this);
        mBtnAddCommit.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // The phone field is a TextView filled from the application's stored cell, so the user
        // cannot type it. In edit mode, reloadData overwrites it with the bean's cell.
        String cell = MyApplication.getInstance().getCell();
        mEtPhoneNumber.setText(cell);
        // 如果该实体不为空则为修改
        if (modifyBean != null) {
            reloadData(modifyBean);
        }
    }

    /**
     * Each null value in the bean becomes an empty string, so later trim() calls on these fields
     * are not reached with missing text. The confirm-account field is left empty, so the user must
     * retype the account.
     */
    private void reloadData(CheckOutMoneyTipData.ObjBean.PayAccountInfoBean modifyBean) {
        mEtName.setText(modifyBean.userName == null ? "" : modifyBean.userName);
        mEtPhoneNumber.setText(modifyBean.cell == null ? "" : modifyBean.cell);
        mEtAccount.setText(modifyBean.payAccountNo == null ? "" : modifyBean.payAccountNo);

    }

    @Override
    protected void initData() {
        // A total of 60 000 ms with a 1 000 ms tick, meaning sixty one-second steps on mGetCode.
        mCduTime = new CountDownUtils(60 * 1000, 1000, mGetCode);
    }

    @Override
    protected void setClickEvent() {

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ask_code://点击获取图形验证码
                // The phone number must be present and well formed before any graphic code is
                // requested.
                if (TextUtils.isEmpty(mEtPhoneNumber.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else if (!Utils.checkMobilePhoneNumber(mEtPhoneNumber.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else {
                    getStringCode();
                }
                break;
            case R.id.btn_get_code://点击获取验证码
                getCode();
                break;
            case R.id.btn_add_commit://绑定账号
                submit();
                break;
            case R.id.tv_i_know://点击我知道了，关闭界面
                finish();
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The three checks run in order, and the first failure shows its toast and sends nothing.
        // For example, a valid phone with an empty graphic-code box stops at the third check.
        String number = mEtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkMobilePhoneNumber(number)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtBitmapCode.getText().toString().trim())) {
            Toast.makeText(this, "请填写图形码", Toast.LENGTH_SHORT).show();
        } else {
            //获取短信验证码
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
            jsonObject.put("token", "");
            // The envelope carries the user id, an empty token, an api identifier and a nested
            // params object. getStringCode builds the same shape.
            jsonObject.put("api", "14436845551343371600");
            JSONObject  params = new JSONObject();
            params.put("cell", number);
            params.put("type", "add");
            // If no image has been fetched yet, this is null, and fastjson leaves out null values
            // when it serializes.
            params.put("id", id);//图形验证码id
            params.put("graphCode", mEtBitmapCode.getText().toString().trim());
            jsonObject.put("params", params);
            // OkHttp calls back on a background thread, so every UI change below is posted through
            // runOnUiThread.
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
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    String response_body = response.body().string();
                    System.out.println("短信验证码数据" + response_body);
                    // The status is read before switching threads; it is null if the body has no
                    // bizSucc key.
                    String status = JSONObject.parseObject(response_body).getString("bizSucc");
                    // 0,验证码错误;1,发送成功;2,已注册;3,发送失败;
                    //发送成功则开始倒计时
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A status outside the four listed values, including null, shows
                            // nothing and leaves the button idle.
                            if ("0".equals(status)) {
                                Utils.showToast("验证码错误");
                            } else if ("2".equals(status)) {
                                Utils.showToast("该手机号已注册");
                            } else if ("3".equals(status)) {
                                Utils.showToast("验证码发送失败");
                            } else if ("1".equals(status)) {
                                // The countdown starts only on success, so a failed request leaves
                                // the button free to tap again.
                                mCduTime.start();
                            }
                        }
                    });
                }

            }, "http://203.0.113.1:80/sendYZM/index.jsp", jsonObject.toString());
        }

    }

    /**
     * 提交按钮 前期的校验  确认支付宝账号  回调界面
     */
    private void submit() {
        // Each check returns at the first failure. Fields already assigned keep their new values,
        // and later fields keep older ones until the next full pass.
        name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入开户人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        number = mEtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.checkMobilePhoneNumber(number)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }
        accountC = mEtConfirmAccount.getText().toString().trim();
        if (TextUtils.isEmpty(accountC)) {
            Toast.makeText(this, "确认支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact after trimming, so a difference only in letter case counts as a
        // mismatch.
        if (!account.equals(accountC)) {
            Toast.makeText(this, "两次输入账号不一致！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the flag the user is sent to set a pay password and nothing is submitted. They
        // must tap submit again when they come back.
        payPwd = SPUtils.getBoolean(this, "payPwd", false);
        if (payPwd) {
            showVerifyTradePwdDialog();
        } else {
            Utils.showToast("请设置支付密码");
            startActivity(new Intent(this, PayPwdSetActivity.class));
        }
    }

    /**
     * 弹出输入密码框
     */
    private void showVerifyTradePwdDialog() {
        // The dialog is shown before setContentView and the window calls. Its window content is
        // set up only after show, so the order matters.
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_verify_trade_pwd);
        // Clearing these flags lets the EditText inside the AlertDialog take focus and raise the
        // soft keyboard.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final TextView mTvErrorPrompt = (TextView) mDialog.getWindow().findViewById(R.id.tv_trade_error_prompt);
        final TextView mTvForgetPwd = (TextView) mDialog.getWindow().findViewById(R.id.tv_forget_pwd);
        final PayPwdEditText mPwdTextView = (PayPwdEditText) mDialog.getWindow().findViewById(R.id.view_password);
        mPwdTextView.initStyle(R.drawable.edit_num_bg, 6, 0.55f, R.color.text_gray, R.color.text_gray, 20);
        // The focus request and keyboard open let the user type the password straight away,
        // without tapping the field.
        mPwdTextView.getEditText().requestFocus();
        KeyBoardUtils.openKeyboard(mPwdTextView.getEditText(), getBaseContext());
        //忘记交易密码
        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddAccountActivity.this, ForgetPayPwdActivity.class);
                startActivity(intent);
            }
        });
        //输入完成后提交
        mPwdTextView.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                //密码
                KeyBoardUtils.closeKeyboard(mPwdTextView.getEditText(), AddAccountActivity.this);
                // The dialog is dismissed before the request. On failure it is shown again with
                // the error text, and the same instance is reused.
                mDialog.dismiss();
                // The password is read from the EditText rather than from the str argument.
                String pwd = mPwdTextView.getEditText().getText().toString();
                Map<String, String> param = new HashMap<>();
                // If encoding throws, the map is sent without a payPwd entry.
                try {
                    param.put("payPwd", AppSafeHelper.encode(pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingDialog.show();
                ProtocolHelp.getInstance(AddAccountActivity.this).protocolHelp(param, "verifyPayPwd.do", AliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        KeyBoardUtils.closeKeyboard(mPwdTextView.getEditText(), AddAccountActivity.this);
                        loadingDialog.dismiss();
                        // The dismissed dialog is shown again so the user can retry. The error
                        // prompt stays visible until a later success hides it.
                        mDialog.show();
                        mTvErrorPrompt.setText(message);
                        mTvErrorPrompt.setVisibility(View.VISIBLE);
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        KeyBoardUtils.closeKeyboard(mPwdTextView.getEditText(), AddAccountActivity.this);
                        loadingDialog.dismiss();
                        mTvErrorPrompt.setVisibility(View.GONE);
                        mDialog.dismiss();
                        // The account is saved only after the server accepts the pay password.
                        // This chains the two requests.
                        AddAccount();
                    }
                });
            }
        });
    }

    /**
     * Builds the save request from the fields validated in submit. It sends the SMS code the user
     * typed; the graphic code is not sent.
     */
    private void AddAccount() {
        Map<String, String> param = new HashMap<>();
        param.put("type", "ALIPAY");
        param.put("payAccountNo", account);
        param.put("userName", name);
        param.put("cell", number);
        param.put("VerificationCode", code);
        // In add mode primaryNo is an empty string. In edit mode it is the bean's primaryNo, or an
        // empty string if that is null.
        param.put("primaryNo", modifyBean != null ? modifyBean.primaryNo == null ? "" : modifyBean.primaryNo : "");
        // A new non-cancelable ProgressDialog is made on each call and shown together with
        // loadingDialog. Both close in either callback.
        pd = new ProgressDialog(this);
        pd.setMessage("添加账号...");
        pd.setCancelable(false);
        pd.show();
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "payAccountSave.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(AddAccountActivity.this, message);
                // hide() is used here rather than dismiss(), so the dialog object stays attached
                // to the activity.
                pd.hide();
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                pd.hide();
                BaseData data = (BaseData) object;
                // A transport success can still carry bizSucc false. In that case errMsg is shown
                // and the form stays visible.
                if (data.bizSucc == true) {
                    mLlAddSuccess.setVisibility(View.VISIBLE);
                    mLlAddAccount.setVisibility(View.GONE);
                } else {
                    Utils.showToast(AddAccountActivity.this, data.errMsg);
                }
            }
        });
    }

    /**
     * 获取图片验证码
     */
    private void getStringCode() {
        //post 获取图片验证码
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", MyApplication.getInstance().getLoginUserId());
        jsonObject.put("token", "");
        jsonObject.put("api", "14436845551343371599");
        // The params object is sent empty, since requesting a graphic code needs no input beyond
        // the envelope.
        JSONObject params = new JSONObject();
        jsonObject.put("params", params);
        // Each tap on the image makes a new request and replaces both the id and the image.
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
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Both values in the response are Des3-encoded. The id is decoded here on the
                // background thread, while the code is decoded later on the UI thread.
                String response_body = response.body().string();
                System.out.println("图片验证码数据" + response_body);
                JSONObject response_json = JSONObject.parseObject(response_body);
                final String code = response_json.getString("verification_code");
                // If decoding fails, id keeps its previous value, so getCode may send a stale id
                // alongside the new image.
                try {
                    id = Des3.decode(response_json.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //解密验证码并生成图片
                        try {
                            // CodeUtils renders the decoded text as a bitmap. A decode failure
                            // leaves the previous image in place.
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
