package com.pelvino.www.zhanqianmall.activity;

import com.pelvino.www.zhanqianmall.base.BaseActivity;

// Plainest form for now: opens; its jobs come with a later issue.
public class ShopDetailActivity extends BaseActivity {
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
