/*
 * Activity that plugs into BaseActivity through its layout, view, data and click-setup hooks, each
 * overridden here without adding behaviour.
 */
package com.pelvino.www.zhanqianmall.alipay;

import com.pelvino.www.zhanqianmall.base.BaseActivity;

public class PayResultActivity extends BaseActivity {

    @Override
    protected int setLayoutView() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }
}
