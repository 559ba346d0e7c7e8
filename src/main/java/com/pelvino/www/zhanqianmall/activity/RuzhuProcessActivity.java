/*
 * Shows the business-cooperation page: a red title bar whose back arrow finishes the screen, over
 * a scrollable image. Its right-hand "申请入驻" title opens MerchantsSettledActivity. The right title
 * and its listener are configured in setClickEvent rather than initViews.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.view.TitleBar;

public class RuzhuProcessActivity extends BaseActivity {
    private ImageView imageView;
    private ScrollView scrollView;
    private TitleBar mTitle;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_ruzhuprocess;
    }

    @Override
    protected void initViews() {
        imageView= (ImageView) findViewById(R.id.iv_ruzhuprocess);
        scrollView= (ScrollView) findViewById(R.id.sc);
        mTitle= (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("商务合作");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));

        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Uses mTitle, so it must run after initViews has looked the title bar up; otherwise the calls
     * below would hit a null field.
     */
    @Override
    protected void setClickEvent() {
        // 申请入驻: the merchant form
        mTitle.setRightTitle("申请入驻");
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RuzhuProcessActivity.this, MerchantsSettledActivity.class));
            }
        });
    }
}
