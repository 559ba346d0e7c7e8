package com.pelvino.www.zhanqianmall.activity;

/**
 * 订单消息: the notify list with msgType "1"; its detail screen leads back here.
 */
public class ShopingNotifyActivity extends FreeSingleNotifyActivity {

    public ShopingNotifyActivity() {
        msgType = "1";
        title = "订单消息";
        detailTitle = "订单消息";
        detailClass = MessageDetailActivity.class;
    }
}
