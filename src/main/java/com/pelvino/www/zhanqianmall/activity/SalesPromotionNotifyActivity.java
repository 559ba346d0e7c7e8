/*
 * Lists promotion messages (msgType "2") page by page through ProtocolHelp's queryMallMsgList.do
 * call. RefreshActivity's pull-to-refresh calls beginRefresh, which restarts from page 1 and
 * replaces the list. Scrolling to the end loads the next page, but only while the server's next
 * flag is set. Tapping a message sends readMsg.do to mark it read and opens MessageDetailActivity
 * straight away; a successful read reloads the list from page 1.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.NotifyAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.MessageData;
import com.pelvino.www.zhanqianmall.bean.MsgData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesPromotionNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    /**
     * Overwritten from the server's next flag after every successful load; load-more fetches only
     * while it is true.
     */
    private boolean next=false;
    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private NotifyAdapter adapter;
    /**
     * Last page received; onItemClick uses a non-null value as the sign that a load has succeeded.
     */
    private List<MsgData.MsgDetailData> data;
    private int page = 1;
    /**
     * One map is reused by both the list and the read requests. Each request writes its keys into
     * it, and onItemClick clears it first.
     */
    private Map<String, String> param = new HashMap<>();


    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle= (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("促销消息");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));

        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview= (WrapRecyclerView) findViewById(R.id.listview);
        // A grid with a span count of 1 lays the messages out as a single column.
        mListview.setLayoutManager(new GridLayoutManager(SalesPromotionNotifyActivity.this, 1));
        adapter = new NotifyAdapter(SalesPromotionNotifyActivity.this);
        mListview.setAdapter(adapter);

        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {

                if (next) {
                    getDatalist(false);

                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {

    }

    /**
     * isRefresh chooses which indicator to close and whether the page replaces the adapter's items
     * or is appended to them.
     */
    public void getDatalist(final boolean isRefresh) {

        param.put("msgType", "2");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String error) {
                if (isRefresh)
                    ptrFrame.refreshComplete();
                else
                    mListview.loadMoreComplete();
            }

            @Override
            public void success(Object object) {
                // Both outcomes close the relevant indicator before the result is examined, so it
                // never stays spinning.
                if (isRefresh)
                    ptrFrame.refreshComplete();
                else
                    mListview.loadMoreComplete();
                MsgData msgData = (MsgData) object;
                data = msgData.listObject;
                next = msgData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);

                    // An empty first page shows the empty view, marks loading as finished, and
                    // clears the adapter; page stays at 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // After a non-empty first page, page becomes 2, so the next load-more asks
                        // for page 2.
                        page++;
                    }

                } else {
                    // page advances even when the page came back empty.
                    page++;
                    if (data != null && data.size() != 0) {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    } else {
                        // An empty appended page closes the footer with the true flag, the same
                        // flag the empty-refresh branch passes.
                        mListview.loadMoreComplete(true);
                    }
                }

            }
        });


    }

    @Override
    protected void beginRefresh() {
        // Clearing the finished flag lets load-more work again after an earlier end of the list.
        // The loading flag stays set until a successful refresh reply clears it.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getDatalist(true);

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onItemClick(View view, int position) {
        param.clear();
        if (data != null) {
            // The message comes from the view's tag, not from position, so it must have been
            // stored on the item view.
            final MsgData.MsgDetailData detailData = (MsgData.MsgDetailData) view.getTag();
            param.put("msgNo", detailData.msgNo);
            ProtocolHelp.getInstance(SalesPromotionNotifyActivity.this).protocolHelp(param, "readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String error) {
                    Utils.showToast(error);
                }

                @Override
                public void success(Object object) {
                    // Reloading after a successful read lets the list reflect the message's new
                    // state.
                    beginRefresh();
                }
            });
            // The detail screen opens without waiting for the read request to finish.
            Intent intent = new Intent(SalesPromotionNotifyActivity.this, MessageDetailActivity.class);
            intent.putExtra("title", "促销消息");
            intent.putExtra("MessageDetailActivity", detailData);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
