/*
 * Shows a fixed sample-voucher screen whose content comes from the layout; initData only sets the
 * title, a back icon and a listener that finishes the activity. initViews must run first, because
 * initData uses the title bar it looks up.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.view.TitleBar;

/**
 *  凭证样本
 */

public class VoucherSampleActivity extends BaseActivity {
    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_voucher_sample;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);

    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    protected void initData() {
        mTitle.setCenterTitle("凭证样本");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
