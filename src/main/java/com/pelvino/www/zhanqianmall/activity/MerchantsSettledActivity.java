package com.pelvino.www.zhanqianmall.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.CompleteOrderData;
import com.pelvino.www.zhanqianmall.bean.MerchantData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Merchant settlement form. On open it fills the seven fields from the saved record. On commit it
 * posts all of them, but only after checking that none is empty.
 */
public class MerchantsSettledActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private Button mCommit;
    private EditText mCompanyName;
    private EditText mBrandName;
    private EditText mContacts;
    private EditText mPhoneNumber;
    private EditText mQQ;
    private EditText mAdvantage;
    private EditText mOther;
    /**
     * Both requests reuse this map, and each one clears it before setting its own entries.
     */
    private Map<String, String> param = new HashMap<>();
    private MerchantData mMerchantData;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_merchants_settled;
    }

    @Override
    protected void initViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mCommit = (Button) findViewById(R.id.btn_settled_commit);
        mCompanyName = (EditText) findViewById(R.id.et_company_name);
        mBrandName = (EditText) findViewById(R.id.et_brand_name);
        mContacts = (EditText) findViewById(R.id.ev_contacts);
        mPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mQQ = (EditText) findViewById(R.id.et_qq);
        mAdvantage = (EditText) findViewById(R.id.et_advantage);
        mOther = (EditText) findViewById(R.id.et_other);
    }

    @Override
    protected void initData() {
        getMerchant();
    }

    /**
     * Clearing first removes any fields left from an earlier submit, so this request goes out with
     * no parameters.
     */
    private void getMerchant() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "merchant/getMerchant.do", ProtocolManager.HttpMethod.POST, MerchantData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                mMerchantData = (MerchantData) object;
                if (null != mMerchantData) {
                    MerchantData.merchantVOData merchantVO = mMerchantData.merchantVO;
                    // If there is no record, or the record has no merchantVO, the fields keep the
                    // text the layout gives them.
                    if (null != merchantVO) {
                        mCompanyName.setText(merchantVO.companyName);
                        mBrandName.setText(merchantVO.brandName);
                        mContacts.setText(merchantVO.contacts);
                        mPhoneNumber.setText(merchantVO.tel);
                        mQQ.setText(merchantVO.qq);
                        mAdvantage.setText(merchantVO.advantage);
                        mOther.setText(merchantVO.other);
                    }
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mCommit.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_settled_commit:
                // Fields are checked top to bottom, and only the first empty one is reported.
                // TextUtils.isEmpty lets whitespace through, so "  " counts as filled.
                if (TextUtils.isEmpty(mCompanyName.getText().toString())) {
                    Utils.showToast("请输入公司名称");
                } else if (TextUtils.isEmpty(mBrandName.getText().toString())) {
                    Utils.showToast("请输入品牌名称");
                } else if (TextUtils.isEmpty(mContacts.getText().toString())) {
                    Utils.showToast("请输入联系人");
                } else if (TextUtils.isEmpty(mPhoneNumber.getText().toString())) {
                    Utils.showToast("请输入电话");
                } else if (TextUtils.isEmpty(mQQ.getText().toString())) {
                    Utils.showToast("请输入QQ");
                } else if (TextUtils.isEmpty(mAdvantage.getText().toString())) {
                    Utils.showToast("请输入优势");
                } else if (TextUtils.isEmpty(mOther.getText().toString())) {
                    Utils.showToast("请输入其他");
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * The map keys are the server field names. Each one matches the name read back in getMerchant;
     * the phone field goes out as tel.
     */
    private void submit() {
        param.clear();
        param.put("companyName", mCompanyName.getText().toString());
        param.put("brandName", mBrandName.getText().toString());
        param.put("contacts", mContacts.getText().toString());
        param.put("tel", mPhoneNumber.getText().toString());
        param.put("qq", mQQ.getText().toString());
        param.put("advantage", mAdvantage.getText().toString());
        param.put("other", mOther.getText().toString());
        ProtocolHelp.getInstance(this).protocolHelp(param, "merchant/saveMerchant.do", ProtocolManager.HttpMethod.POST, CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            // The parsed CompleteOrderData is never read, so any success shows the toast and
            // closes the form.
            @Override
            public void success(Object object) {
                Utils.showToast("提交成功");
                finish();
            }
        });
    }
}
