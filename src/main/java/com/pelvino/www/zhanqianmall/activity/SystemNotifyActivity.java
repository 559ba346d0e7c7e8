package com.pelvino.www.zhanqianmall.activity;

/**
 * 系统消息: the notify list with msgType "0"; its detail screen leads back here.
 */
public class SystemNotifyActivity extends FreeSingleNotifyActivity {

    public SystemNotifyActivity() {
        msgType = "0";
        title = "系统消息";
        detailTitle = "系统消息";
        detailClass = MessageDetailsystemActivity.class;
    }
}
