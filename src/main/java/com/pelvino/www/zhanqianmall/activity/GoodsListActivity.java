/*
 * Shows a two-column, paged goods list for the activeId passed in the Intent, with pull-to-refresh
 * and load-more. getDatalist picks the endpoint from the flg extra and posts the page number. It
 * then sets the title from each response and either replaces or appends the items. page and the
 * server's next flag drive further loads. Tapping a product opens its detail screen with its
 * goodNo and keeps this list open.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.GoodsListAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.ShopData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private WrapRecyclerView mListview;
    private List<ShopData.ShopDetailData> data;
    private GoodsListAdapter adapter;
    /**
     * Server flag from the last response; load-more only requests another page while it is true.
     */
    private boolean next = false;
    /**
     * Next page to request. It is 1 after beginRefresh and is advanced by each successful refresh
     * that returns items and by every successful load-more.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    private TitleBar mTitle;
    private String title;
    private String activeId;
    /**
     * Intent extra choosing the source. "2" loads banner goods titled from activeTitle; any other
     * value, including null, searches and takes the title from dayWeek.
     */
    private String flg;
    private String url;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_goodslist;
    }

    @Override
    protected void initViews() {

        activeId = getIntent().getStringExtra("activeId");
        flg = getIntent().getStringExtra("flg");


        mTitle = (TitleBar)findViewById(R.id.title);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.nav_button_back_default);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // Two cells per row; each cell's data is read back from its view tag in onItemClick.
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // With no next page reported, the footer is closed without making a request.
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
        // param is cleared on every call, so the search-only keys never reach a banner request.
        param.clear();
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", activeId);
        if ("2".equals(flg)) {
            url = "bannerGoodsList.do";
        } else {
            url = "searchGoods.do";
            // Search requests add fixed filters: sort type ALL, freeGood "1", and an empty keyword
            // and category.
            param.put("sortType", "ALL");
            param.put("freeGood", "1");
            param.put("keyWord", "");
            param.put("categoryNo", "");
        }

        ProtocolHelp.getInstance(this).protocolHelp(param, url,
                ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {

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
                        ShopData shopData = (ShopData) object;
                        // The title is reset from each response, so a load-more page can change it
                        // too.
                        if("2".equals(flg)){
                            title = shopData.activeTitle;
                        } else {
                            title = shopData.dayWeek;
                        }
                        mTitle.setCenterTitle(title);
                        data = shopData.listObject;
                        next = shopData.next;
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
                            // Load-more advances page even for an empty response; an empty page
                            // ends loading, and any other page is appended.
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
        // Resetting page and the list's finished and loading flags lets load-more work again after
        // an earlier end of data.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getDatalist(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only goodNo from the tapped cell's ShopDetailData is passed to the detail screen.
        ShopData.ShopDetailData detailData = (ShopData.ShopDetailData)view.getTag();
        Intent intent = new Intent(GoodsListActivity.this, ShopDetailActivity.class);
        intent.putExtra("goodNo",detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
