package com.pelvino.www.zhanqianmall.activity;

import com.pelvino.www.zhanqianmall.base.BaseActivity;

// Plainest form for now: opens; its jobs come with a later issue.
public class PayTypeActivity extends BaseActivity {
    /** The open settlement screen, so MessageActivity can finish it. */
    public static PayTypeActivity instance;

    @Override
    protected int setLayoutView() {
        return 0;
    }

    @Override
    protected void initViews() {
        instance = this;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
