/*
 * Shows a paged goods list for the activity id passed in the "activeId" extra, using
 * pull-to-refresh from the base class and load-more from the WrapRecyclerView. A refresh resets to
 * page 1 and replaces the adapter's items, while load-more appends the next page. Load-more only
 * runs while the last response said there is a next page. Both paths go through getDatalist, whose
 * success callback advances page, stores the next flag and sets the title from the response, so
 * page and next are the state the two paths share.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.HotAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.HomeAreaData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 专题精选 (activeId 1) / 好礼主场 (activeId 3) / 热销榜单 (activeId 4): the activity's goods with HotAdapter.
 */
public class HomeGoodsListActivity extends RefreshActivity {

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private HotAdapter adapter;
    private String activeId;
    /**
     * Holds the server's "next" from the latest successful response. It is false until the first
     * response arrives, so a load-more before then just closes its footer.
     */
    private boolean next = false;
    /**
     * The 1-based page to request next; beginRefresh resets it and each successful load increments
     * it, e.g. after a refresh of page 1 it is 2 for the first load-more.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();

    /** activeGoodsList.do 的结果 */
    public static class HomeGoodsListData {
        public String activeTitle;
        public boolean next;
        public List<HomeAreaData> listObject;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_goodslist;
    }

    @Override
    protected void initViews() {
        activeId = getIntent().getStringExtra("activeId");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // A one-span grid lays the goods out as a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new HotAdapter(this);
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
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Resets the list's load-finished flag so load-more works again after an earlier last
        // page.
        mListview.setIsLoadFinish(false);
        getDatalist(true);
    }

    private void getDatalist(final boolean isRefresh) {
        // The same map is reused, but put overwrites both keys on each call, so no stale page
        // value remains.
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", activeId);
        ProtocolHelp.getInstance(this).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST,
                HomeGoodsListData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ptrFrame.refreshComplete();
                        mListview.loadMoreComplete();
                    }

                    @Override
                    public void success(Object object) {
                        HomeGoodsListData data = (HomeGoodsListData) object;
                        mTitle.setCenterTitle(data.activeTitle);
                        next = data.next;
                        // The page advances only on success, so a failed load-more requests the
                        // same page again next time.
                        page++;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            adapter.setItemLists(data.listObject);
                            // The empty view is decided only on refresh; an appended page never
                            // shows or hides it.
                            if (adapter.getItemCount() == 0) {
                                showEmpty();
                            } else {
                                dismissEmpty();
                            }
                        } else {
                            adapter.add(data.listObject);
                        }
                        // Passing !next tells the list whether the last page was reached, e.g.
                        // next false gives loadMoreComplete(true).
                        mListview.loadMoreComplete(!next);
                    }
                });
    }
}
