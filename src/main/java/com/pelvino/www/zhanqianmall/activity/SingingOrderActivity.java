package com.pelvino.www.zhanqianmall.activity;

/**
 * 我要报单号: the 免单 page of OrderActivity on its own.
 */
public class SingingOrderActivity extends OrderActivity {

    public SingingOrderActivity() {
        title = "我要报单号";
        titles = new String[]{titles[1]};
        statuses = new String[]{statuses[1]};
    }
}
