/*
 * Shows the payment success screen with three buttons. Each button posts an EventBusPostData
 * naming the MainActivity fragment to show, brings MainActivity back to the front and closes this
 * screen.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.view.View;

import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.tandong.sa.eventbus.EventBus;

/**
 * 支付成功: each button shows a tab of MainActivity
 */
public class WithdrawDepositSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutView() {
        return R.layout.activity_withdraw_deposit_success;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.tv_go_order).setOnClickListener(this);
        findViewById(R.id.tv_go_shop).setOnClickListener(this);
        findViewById(R.id.tv_go_mine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EventBusPostData data = new EventBusPostData();
        data.setCome("WithdrawDepositSuccessActivity");
        // Only tv_go_order and tv_go_shop are matched; the remaining registered button,
        // tv_go_mine, falls through to MineFragment.
        data.setWhatGo(v.getId() == R.id.tv_go_order ? "OrderFragment" : v.getId() == R.id.tv_go_shop ? "ShopFragment" : "MineFragment");
        EventBus.getDefault().post(data);
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
        // hands it this intent instead of creating a new one. The event is posted before this
        // happens.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
