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
 * Message detail screen whose title button and back both lead to FreeSingleNotifyActivity.
 */
public class MessageDetailfreesingleActivity extends BaseActivity {
    /**
     * Same extra key string as the other detail screens, so callers can pass the data the same
     * way.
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
        final Intent intent = new Intent(MessageDetailfreesingleActivity.this, FreeSingleNotifyActivity.class);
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
        // Back starts FreeSingleNotifyActivity anew and then closes this screen.
        Intent intent = new Intent(MessageDetailfreesingleActivity.this, FreeSingleNotifyActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


}
