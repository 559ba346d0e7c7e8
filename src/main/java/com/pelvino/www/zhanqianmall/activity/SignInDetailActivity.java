/*
 * Lists the user's check-in records page by page. beginRefresh resets to page 1 and replaces the
 * adapter contents. Scrolling to the bottom loads the next page only when the last reply's next
 * flag was true, and the new items are appended. A successful reply advances the page counter and
 * a failed request leaves it unchanged. An empty first page shows the empty view instead of the
 * list.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.SignInDetailAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.SignInDetailData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到记录
 */

public class SignInDetailActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    /**
     * The next page to request. It is reset to 1 on refresh and advanced after each successful
     * reply, so a refresh with data sets it to 2 and the following load-more asks for page 2.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    private List<SignInDetailData.ListObjectBean> data;
    private SignInDetailAdapter adapter;
    /**
     * The server's flag for whether more pages exist. It is false until the first reply, so a
     * load-more before any data has loaded just ends the loading footer.
     */
    private boolean next = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_in_detail;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("签到记录");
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
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new SignInDetailAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Without a further page, loadMoreComplete() only closes the footer and sends no
                // request.
                if (next){
                    getDatalist(false);
                }else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }


    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {
        // The shared map carries only currentPage, so the same request serves both refresh and
        // load-more.
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "querySignInLogs.do", ProtocolManager.HttpMethod.POST, SignInDetailData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure the indicator that started the call is stopped and page stays as it
                // was, so retrying asks for the same page.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);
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
                SignInDetailData signInDetailData = (SignInDetailData) object;
                data = signInDetailData.listObject;
                next = signInDetailData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);
                    // An empty first page clears the adapter, shows the empty view and marks
                    // loading as finished so no load-more follows.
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
                    // On load-more the page advances whether or not the reply held items; a null
                    // or empty list marks loading as finished, and anything else is appended.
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
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
