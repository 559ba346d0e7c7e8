/*
 * Shows one product's reviews as a paged list, with goodNo taken from the launching intent.
 * Pull-to-refresh (beginRefresh) resets page to 1 and replaces the adapter contents; reaching the
 * list bottom calls comment(false) only while the last response reported more pages. Every request
 * posts goodNo and currentPage to showEvaluate.do, and success advances page so it names the next
 * page to fetch, except after an empty refresh.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.ShopCommentAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.CommentData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des:商品评价
 */

public class AllCommentActivity extends RefreshActivity {

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private String goodNo;
    private ImageView mIvImg;
    private List<CommentData.CommentDetailData> datas;
    /**
     * Reused for every request and cleared first, so no keys carry over between calls.
     */
    private Map<String,String> param=new HashMap<>();
    private ShopCommentAdapter adapter;
    /**
     * 1-based number of the next page to request.
     */
    private int page=1;
    /**
     * Copied from the server's next flag on each success; gates onLoadMore.
     */
    private boolean next=false;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_all_comment;
    }

    @Override
    protected void initViews() {
        goodNo = getIntent().getStringExtra("goodNo");

        ImageView mIvTitle = (ImageView) findViewById(R.id.iv_title);
        mIvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // Span count 1 gives a single-column list.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new ShopCommentAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next){
                    comment(false);
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // setIsLoadFinish(false) clears any end-of-data state left by a previous empty result
        // before page 1 is requested again.
        page=1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        comment(true);
    }

    private void comment(final boolean isRefresh) {
        param.clear();
        param.put("goodNo", goodNo);
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "showEvaluate.do", ProtocolManager.HttpMethod.POST, CommentData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // page is not changed on failure, so the next load-more retries the same page.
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
                CommentData commentData = (CommentData) object;
                // datas only holds the latest page, not the whole list.
                datas = commentData.listObject;
                next = commentData.next;
                if (!next) {
                    mListview.setCanLoadMore(false);
                } else {
                    mListview.setCanLoadMore(true);
                }
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);
                    // An empty first page shows the empty view, marks loading finished and clears
                    // the adapter by passing null.
                    if (datas == null || datas.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(datas);
                        // Example: a refresh of page 1 with rows leaves page at 2 for the first
                        // load-more.
                        page++;
                    }
                } else {
                    // Incremented before the emptiness check, so an empty load-more page still
                    // advances page.
                    page++;
                    if (datas == null || datas.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        // Appends to the rows already shown rather than replacing them.
                        adapter.add(datas);
                    }
                }
            }

        });

    }
}
