/*
 * Shows a two-column grid of goods for activity 2 from activeGoodsList.do, loading page by page
 * and reloading when a ShopDetailActivity event arrives. The base class calls setLayout, then
 * initViews, which builds the grid, hooks load-more and registers with EventBus; beginRefresh then
 * starts again at page 1. getDatalist serves both paths and reads the shared page, next and param
 * fields. Tapping a cell opens ShopDetailActivity with that cell's goods number.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.GoodsListAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshFragment;
import com.pelvino.www.zhanqianmall.bean.EventBusOrder;
import com.pelvino.www.zhanqianmall.bean.ShopData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherCommend2Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {


    private String position;

    private WrapRecyclerView mListview;

    /**
     * Holds the next flag of the last successful response; load-more only sends a request while it
     * is true.
     */
    private boolean next = false;
    /**
     * Page number sent as currentPage; set back to 1 by beginRefresh and raised by one after each
     * successful page.
     */
    private int page = 1;

    private List<ShopData.ShopDetailData> data;

    private GoodsListAdapter adapter;

    /**
     * The same map is reused for every request and both keys are overwritten each time.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_other_commend;
    }

    @Override
    protected void initViews() {

        // Paired with the unregister in onDestroy; without it, onEventMainThread would never be
        // called.
        EventBus.getDefault().register(this);
        //获取传递过来的值
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getString("position");
        }

        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When the server reported no further page, the footer is closed without a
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

    @Override
    protected void beginRefresh() {
        // Page goes back to 1 first, so a refresh never continues from a load-more position.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {

        param.put("currentPage", Integer.toString(page));
        param.put("activeId", "2");

        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure page and next are untouched, so the next attempt requests the same
                // page again.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }

            }

            @Override
            public void success(Object object) {

                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }

                ShopData shopData = (ShopData) object;

                data = shopData.listObject;
                next = shopData.next;

                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);
                    // An empty first page empties the adapter and shows the empty view; page stays
                    // 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // Example: a refresh that returns items moves page from 1 to 2, so the
                        // first load-more asks for page 2.
                        page++;
                    }
                } else {
                    // Load-more advances page whether or not the returned list has items.
                    page++;
                    if (data == null || data.size() == 0) {
                        // An empty page uses the true variant of loadMoreComplete; otherwise the
                        // items are added after the current ones.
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
    public void onItemClick(View view, int position) {
        // Expects the clicked view's tag to be the cell's ShopDetailData; goodNo from it is passed
        // to the detail screen.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // False means the long press is not consumed.
        return false;
    }


    /**
     * EventBus calls onEventMainThread on the main thread; since it accepts Object it sees every
     * event, and only a ShopDetailActivity order triggers a refresh.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusOrder) {
            EventBusOrder eventBusOrder = (EventBusOrder) object;
            if (eventBusOrder.getType().equals("ShopDetailActivity")) {
                beginRefresh();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
