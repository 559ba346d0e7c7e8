/*
 * Shows the outcome of a recharge or of a withdraw request. The int extra
 * "CheckMoneyResultActivity" picks the title and the message. The done button only closes the
 * page.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.view.View;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.view.TitleBar;

/**
 * 充值 / 提现结果: extra CheckMoneyResultActivity 1 after a paid recharge (WXPayEntryActivity), 2 after a withdraw request.
 */
public class CheckMoneyResultActivity extends BaseActivity {

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_money_result;
    }

    @Override
    protected void initViews() {
        // A missing extra counts as 1; any other value than 1 shows the withdraw texts.
        boolean recharge = getIntent().getIntExtra("CheckMoneyResultActivity", 1) == 1;
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle(recharge ? "充值结果" : "提现结果");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.tv_result)).setText(recharge ? "充值成功" : "提现申请已提交，请等待审核");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
