package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.MsgData;
import com.pelvino.www.zhanqianmall.view.TitleBar;

/**
 * 消息详情页
 */
public class MessageDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the MsgDetailData. The other two detail screens use the same string, so
     * one caller key works for all three.
     */
    public static final String TAG = "MessageDetailActivity";
    private TextView mTvContent;
    private TitleBar titleBar;
    private MsgData.MsgDetailData detailData;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_message_detail);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        //数据
        String title = getIntent().getStringExtra("title");
        detailData = (MsgData.MsgDetailData) getIntent().getSerializableExtra(TAG);
        //设置
        if (!TextUtils.isEmpty(title))
            titleBar.setCenterTitle(title);
        else
            titleBar.setCenterTitle("消息");
        if (!TextUtils.isEmpty(detailData.msgContent)) {
            // Drops the 8-character head (【系统消息通知】); a shorter message shows whole.
            mTvContent.setText(detailData.msgContent.length() < 8 ? detailData.msgContent : detailData.msgContent.substring(8, detailData.msgContent.length()));
        }
        titleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        titleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        titleBar.setTextCenterColor(getResources().getColor(R.color.white));
        // The title button reopens ShopingNotifyActivity and closes this screen, the same route as
        // back.
        final Intent intent = new Intent(MessageDetailActivity.this, ShopingNotifyActivity.class);
        titleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
    }

    @Override
    public void onBackPressed() {
        // Back starts ShopingNotifyActivity anew instead of only returning to whatever screen lies
        // below.
        Intent intent = new Intent(MessageDetailActivity.this, ShopingNotifyActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
