/*
 * Lets the user set a payment password for the first time. The finish button checks the two
 * entries, and setPwd passes each through AppSafeHelper.encode and sends both to payPwdSet.do. On
 * success it records that a payment password exists, both in MyApplication and in the "payPwd"
 * preference, which SettingActivity reads to choose ForgetPayPwdActivity instead of this screen.
 * It then closes.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.view.View;
import android.widget.EditText;

import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.UserBean;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.safe.AppSafeHelper;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码(首次)
 */
public class PayPwdSetActivity extends BaseActivity {
    private TitleBar mTitle;
    private EditText mEtFirst;
    private EditText mEtSecond;
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_pay_pwd_set;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_pay_pwd_set);
        mTitle.setCenterTitle("设置支付密码");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtFirst = (EditText) findViewById(R.id.et_pay_pwd_set_first);
        mEtSecond = (EditText) findViewById(R.id.et_pay_pwd_set_second);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.btn_pay_pwd_set_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so surrounding spaces count toward neither the length
                // nor the match.
                String first = mEtFirst.getText().toString().trim();
                String second = mEtSecond.getText().toString().trim();
                // Only a minimum length is checked: "12345" is refused with a toast, while
                // "123456" with a matching second entry goes on.
                if (first.length() < 6) {
                    Utils.showToast("请输入6位交易密码");
                } else if (!first.equals(second)) {
                    Utils.showToast("两次密码不一致，请重新输入");
                } else {
                    setPwd(first, second);
                }
            }
        });
    }

    private void setPwd(String first, String second) {
        // The map is cleared first so nothing from another request stays in it.
        param.clear();
        try {
            param.put("passwd", AppSafeHelper.encode(first));
            param.put("rePasswd", AppSafeHelper.encode(second));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "payPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Both flags are set so the in-memory state and the stored preference agree after
                // this screen closes.
                MyApplication.getInstance().setPayPwd(true);
                SPUtils.saveBoolean(PayPwdSetActivity.this, "payPwd", true);
                Utils.showToast("设置成功");
                finish();
            }
        });
    }
}
