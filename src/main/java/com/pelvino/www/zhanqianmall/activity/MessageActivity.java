package com.pelvino.www.zhanqianmall.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.MessageData;
import com.pelvino.www.zhanqianmall.bean.MsgData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：消息界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlSystem;
    private LinearLayout mLlShoping;
    private LinearLayout mLlSalesPromotion;
    private LinearLayout mLlFreeSingle;
    private TitleBar mTitle;
    private SwipeRefreshLayout mSwipe;
    private TextView mIvImg1;
    private TextView mIvImg2;
    private TextView mIvImg3;
    private TextView mIvImg4;
    private Map<String, String> param = new HashMap<>();
    private TextView mTvxitongxiaoxi;
    private TextView mTvdingdanxiaoxi;
    private TextView mTvfangouxiaoxi;
    /**
     * Compared with the class name that getTask reads for the second running task.
     */
    public final String PREV_ACTIVITY = SubmitOrderActivity.class.getName();
    /**
     * Stays false unless getTask finds a match. Only onBackPressed reads it.
     */
    public boolean isSpecial;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        mLlSystem = (LinearLayout) findViewById(R.id.ll_system_notify);
        mLlShoping = (LinearLayout) findViewById(R.id.ll_shoping_notify);
        mLlSalesPromotion = (LinearLayout) findViewById(R.id.ll_sales_promotion_notify);
        mLlFreeSingle = (LinearLayout) findViewById(R.id.ll_free_single_notify);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mIvImg1 = (TextView) findViewById(R.id.iv_img1);
        mIvImg2 = (TextView) findViewById(R.id.iv_img2);
        mIvImg3 = (TextView) findViewById(R.id.iv_img3);
        mIvImg4 = (TextView) findViewById(R.id.iv_img4);
        mTvdingdanxiaoxi = (TextView) findViewById(R.id.dingdanxiaoxi);
        mTvfangouxiaoxi = (TextView) findViewById(R.id.fangouxiaoxi);
        mTvxitongxiaoxi = (TextView) findViewById(R.id.xitongxiaoxi);
        // Runs once while the views are set up, so isSpecial reflects the task list at launch, not
        // at the moment back is pressed.
        getTask();
        // A pull runs the same four requests as onResume.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                getOrderMsg();
                getFangouMsg();
                getSystemMsg();
            }
        });
        mSwipe.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
    }

    /**
     * 判断是否运行在常规流程的结算界面
     */
    private void getTask() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        //判断当前Activity是否为常规流程下的结算界面
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(5);//获取前面五个正在运行的activity
        // With fewer than two tasks there is no second entry to read, so isSpecial stays false.
        if (tasks == null || tasks.size() < 2) {
            return;
        }
        String p1 = tasks.get(1).topActivity.getClassName();//获取上一个activity
        isSpecial = PREV_ACTIVITY.equals(p1);//是否为结算界面

    }

    @Override
    protected void initData() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("消息");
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
    public void onBackPressed() {
        Intent intent = new Intent();
        // In the isSpecial case the settlement screen is finished and MainActivity is started
        // before this screen finishes, so back does not land on the settlement screen.
        if (isSpecial) {
            if (SubmitOrderActivity.instance != null) {
                SubmitOrderActivity.instance.finish();//销毁结算界面
            }
            if (MyApplication.getInstance().isLogin()) {
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }
        super.onBackPressed();


    }

    /**
     * Fetches the unread flags and counts for the four badges. param is sent as it currently
     * stands.
     */
    private void getData() {
        // Each of the four requests turns the indicator on if it is off. Whichever response
        // arrives first turns it off again.
        if (!mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(true);
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                MessageData messageData = (MessageData) object;
                // A null body leaves all four badges as they were.
                if (messageData != null) {
                    if (messageData.systemMessage) {//是否有系统消息
                        mIvImg1.setVisibility(View.VISIBLE);
                        // Joining with "" passes a String, because setText(int) would treat the
                        // number as a string resource id. For example, 3 unread shows "3".
                        mIvImg1.setText("" + messageData.systemUnreadNum);
                    } else {
                        mIvImg1.setVisibility(View.GONE);
                    }
                    if (messageData.shoppingMessage) {
                        mIvImg2.setVisibility(View.VISIBLE);
                        mIvImg2.setText("" + messageData.shoppingUnreadNum);
                    } else {
                        mIvImg2.setVisibility(View.GONE);
                    }
                    if (messageData.promotionMessage) {
                        mIvImg3.setVisibility(View.VISIBLE);
                        mIvImg3.setText("" + messageData.promotionUnreadNum);
                    } else {
                        mIvImg3.setVisibility(View.GONE);
                    }
                    if (messageData.exemptionMessage) {
                        mIvImg4.setVisibility(View.VISIBLE);
                        mIvImg4.setText("" + messageData.exemptionUnreadNum);
                    } else {
                        mIvImg4.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Loads page 1 of msgType "1" and shows only the first entry's text in mTvdingdanxiaoxi.
     */
    private void getOrderMsg() {
        if (!mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(true);
        }
        // param is shared with the other requests, so it is cleared before msgType and the page
        // are set.
        param.clear();
        param.put("msgType", "1");
        param.put("currentPage", Integer.toString(1));

        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                MsgData msgData = (MsgData) object;
                // A missing or empty list leaves the text view untouched. Only a null msgContent
                // on the first entry hides it.
                if ((msgData.listObject != null) && (msgData.listObject.size() > 0)) {
                    if (msgData.listObject.get(0).msgContent != null) {
                        mTvdingdanxiaoxi.setVisibility(View.VISIBLE);
                        mTvdingdanxiaoxi.setText(msgData.listObject.get(0).msgContent);
                    } else {
                        mTvdingdanxiaoxi.setVisibility(View.GONE);
                    }

                }
            }
        });
    }
    /**
     * Same as getOrderMsg, but with msgType "3" and mTvfangouxiaoxi as the target view.
     */
    private void getFangouMsg() {
        if (!mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(true);
        }
        param.clear();
        param.put("msgType", "3");
        param.put("currentPage", Integer.toString(1));

        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                MsgData msgData = (MsgData) object;
                if ((msgData.listObject != null) && (msgData.listObject.size() > 0)) {
                    if (msgData.listObject.get(0).msgContent != null) {
                        mTvfangouxiaoxi.setVisibility(View.VISIBLE);
                        mTvfangouxiaoxi.setText(msgData.listObject.get(0).msgContent);
                    } else {
                        mTvfangouxiaoxi.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Same as getOrderMsg, but with msgType "0" and mTvxitongxiaoxi as the target view.
     */
    private void getSystemMsg() {
        if (!mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(true);
        }
        param.clear();
        param.put("msgType", "0");
        param.put("currentPage", Integer.toString(1));

        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                MsgData msgData = (MsgData) object;
                if ((msgData.listObject != null) && (msgData.listObject.size() > 0)) {
                    if (msgData.listObject.get(0).msgContent != null) {
                        mTvxitongxiaoxi.setVisibility(View.VISIBLE);
                        mTvxitongxiaoxi.setText(msgData.listObject.get(0).msgContent);
                    } else {
                        mTvxitongxiaoxi.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mLlSystem.setOnClickListener(this);
        mLlShoping.setOnClickListener(this);
        mLlSalesPromotion.setOnClickListener(this);
        mLlFreeSingle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_system_notify://系统消息
                startActivity(new Intent(this, SystemNotifyActivity.class));
                break;
            case R.id.ll_shoping_notify://订单消息
                startActivity(new Intent(this, ShopingNotifyActivity.class));
                break;
            case R.id.ll_sales_promotion_notify://促销消息
                startActivity(new Intent(this, SalesPromotionNotifyActivity.class));
                break;
            case R.id.ll_free_single_notify://兑免订单消息
                startActivity(new Intent(this, FreeSingleNotifyActivity.class));
                break;
        }
    }

    /**
     * Runs every time the screen comes back to the front, so badges and previews update after a
     * notify screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
        getOrderMsg();
        getFangouMsg();
        getSystemMsg();
    }
}
