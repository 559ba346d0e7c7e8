/*
 * Shows the user's favorited goods as a paged, single-column list loaded from "collectionList.do".
 * Pull-to-refresh from the RefreshActivity base calls beginRefresh, which resets to page 1 and
 * replaces the adapter contents. Scrolling to the end fires onLoadMore, which fetches the next
 * page and appends it only while the server's next flag is true. The page and next fields are the
 * state shared between these two paths and the response callback. Tapping an item opens
 * ShopDetailActivity for that item's goodNo.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.ShopListAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.ShopData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteListActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    /** 标题 **/
    private TitleBar mTitle;
    /** 这个是 网络服务请求参数的容器 **/
    private Map<String, String> param;
    private WrapRecyclerView mListview;
    private ShopListAdapter adapter;
    /**
     * Holds only the most recent page received, not the whole list; the adapter keeps the
     * accumulated items.
     */
    private List<ShopData.ShopDetailData> data;
    /**
     * Next page to request, starting at 1. For example, a refresh requests page 1 and then sets
     * page to 2, so the following load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Server flag saying whether another page exists; it stays false until the first successful
     * response, so an early load-more just ends the loading indicator.
     */
    private boolean next = false;

    public FavoriteListActivity() {
        param = new HashMap<>();
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_favorite_list;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_favorite);
        mTitle.setCenterTitle("收藏列表");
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
        // A grid with a span count of 1 lays the items out as one column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new ShopListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDataList(false);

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
    protected void beginRefresh() {
        // Resetting to page 1 before the request makes a refresh always start from the first page,
        // however far the user has scrolled.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getDataList(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Relies on the adapter having stored each item's ShopDetailData as the view tag; the
        // position argument is not used.
        ShopData.ShopDetailData detailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent=new Intent(this, ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    /**
     * isRefresh decides which indicator to stop and whether the result replaces or extends the
     * list.
     */
    public void getDataList(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "collectionList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Only the indicator is stopped; page and next are left as they were, so the next
                // attempt requests the same page again.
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
                    // An empty first page shows the empty view, passes true to loadMoreComplete
                    // and clears the adapter; page stays at 1.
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
                    // On load-more, page advances even when the returned page is empty.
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
}
