/*
 * Shows a paged list of messages of one type, with pull-to-refresh and load-more, and opens a
 * detail screen on tap. beginRefresh resets to page 1, and getDatalist posts msgType and
 * currentPage. The result either replaces or extends the adapter's items, advances page and stores
 * the server's next flag, which gates further load-more requests. Tapping an item posts a read
 * mark for its msgNo, opens detailClass with the item and closes this list.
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

public class FreeSingleNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private WrapRecyclerView mListview;
    private List<MsgData.MsgDetailData> data;
    private NotifyAdapter adapter;
    /**
     * Server flag from the last page; load-more only requests another page while it is true.
     */
    private boolean next = false;
    /**
     * Next page number to request. After a refresh that returns items it is one past the page just
     * shown.
     */
    private int page = 1;
    /**
     * Shared by the list and read requests. getDatalist overwrites msgType and currentPage without
     * clearing, so a msgNo left by onItemClick is sent along with later list requests.
     */
    private Map<String, String> param = new HashMap<>();
    private TitleBar mTitle;
    // 列表的消息类型、标题和详情页: SystemNotifyActivity / ShopingNotifyActivity set their own
    protected String msgType = "3", title = "返购消息", detailTitle = "免单消息";
    /**
     * Activity opened by onItemClick; it receives detailTitle under "title" and the tapped item
     * under "MessageDetailActivity".
     */
    protected Class<?> detailClass = MessageDetailfreesingleActivity.class;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle(title);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));

        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // A one-column grid, so the items are laid out as a plain vertical list.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new NotifyAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When the server reported no next page, the footer is closed without making a
                // request.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);

    }

    public void getDatalist(final boolean isRefresh) {
        param.put("msgType", msgType);

        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do",
                ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        // The refresh or load-more indicator is closed first, depending on which
                        // one started this call.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        MsgData msgData = (MsgData) object;
                        data = msgData.listObject;
                        next = msgData.next;
                        // Refresh example: page is 1, so a non-empty response replaces the items
                        // and page becomes 2. An empty response shows the empty view, clears the
                        // adapter and marks loading finished.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingData(false);

                            if (data == null || data.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            }

                        } else {
                            // On load-more, page advances even for an empty response; an empty
                            // page marks loading finished, otherwise the items are appended. For
                            // example, after a refresh page is 2, and load-more requests page 2
                            // and sets page to 3.
                            page++;

                            if (data == null || data.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            }
                        }
                    }
                });

    }

    @Override
    protected void beginRefresh() {
        // Resetting page and the list's finished and loading flags before the request lets
        // load-more start again after an earlier end of data.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getDatalist(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onItemClick(View view, int position) {
        // param is cleared so the read request carries only msgNo.
        param.clear();
        // Each row's MsgDetailData is read back from the view tag.
        MsgData.MsgDetailData detailData = (MsgData.MsgDetailData) view.getTag();
        param.put("msgNo", detailData.msgNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "readMsg.do",
                ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        // finish() is called below. If this callback arrives after that,
                        // isFinishing() is true and no refresh is started.
                        if (!isFinishing()) {
                            beginRefresh();
                        }
                    }
                });
        // 进入消息详情
        Intent intent = new Intent(FreeSingleNotifyActivity.this, detailClass);
        intent.putExtra("title", detailTitle);
        intent.putExtra("MessageDetailActivity", detailData);
        startActivity(intent);
        // The detail screen opens without waiting for the read request, and this list closes.
        finish();
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

}
