/*
 * Lists orders whose status is one of FREE_APPLYED, CONFIRM_SUCCESS or CONFIRM_FAILED. On every
 * refresh, beginRefresh posts orderList.do with those three statuses joined by commas, and the
 * response is read as a list of OrderBean. That list fills a ReturnGoodsAdapter and shows or hides
 * the empty view. Tapping a row passes that OrderBean to WaitBalanceDetailActivity.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.ReturnGoodsAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待入账余额: the free orders applied for (审核中 / 返款成功 / 返款失败); a row opens its 返购清单.
 */
public class WaitBalanceActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private WrapRecyclerView mListview;
    private ReturnGoodsAdapter adapter;
    /**
     * Holds only the "status" key; each refresh overwrites that same value.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("待入账余额");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReturnGoodsAdapter(this);
        adapter.setOnRecyclerViewListener(this);
        mListview.setAdapter(adapter);
    }

    @Override
    protected void beginRefresh() {
        params.put("status", "FREE_APPLYED,CONFIRM_SUCCESS,CONFIRM_FAILED");
        ProtocolHelp.getInstance(this).protocolHelp(params, "orderList.do", ProtocolManager.HttpMethod.POST,
                OrderBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // refreshComplete is called on both failure and success, so the pull
                        // indicator always stops.
                        ptrFrame.refreshComplete();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        ptrFrame.refreshComplete();
                        // OrderBean.class is passed, yet the result is cast to a List. This relies
                        // on the "listObject" argument making ProtocolHelp return a list for this
                        // call.
                        List<OrderBean> data = (List<OrderBean>) object;
                        adapter.setItemLists(data);
                        // An empty result shows the empty view; any rows hide it again.
                        if (data.isEmpty()) {
                            showEmpty();
                        } else {
                            dismissEmpty();
                        }
                    }
                }, "listObject");
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, WaitBalanceDetailActivity.class);
        // The OrderBean goes into the intent as an extra, so it must be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("itemData", adapter.getItemLists().get(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
