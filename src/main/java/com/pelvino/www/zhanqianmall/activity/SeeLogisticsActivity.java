/*
 * Shows an order's express tracking in a pull-to-refresh list. Each refresh from the base class
 * queries queryExpress.do with the "orderNo" extra and replaces the adapter's items. A failure
 * ends the refresh, shows the empty view and toasts the message.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.SeeLogisticsAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshActivity;
import com.pelvino.www.zhanqianmall.bean.ExpressData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看物流: the express steps of the order `orderNo`, newest first.
 */
public class SeeLogisticsActivity extends RefreshActivity {

    private WrapRecyclerView mListview;
    private SeeLogisticsAdapter adapter;
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("查看物流");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SeeLogisticsAdapter(this);
        mListview.setAdapter(adapter);
    }

    @Override
    protected void beginRefresh() {
        // The order number is read from the Intent on every refresh and overwrites the only key in
        // the map.
        params.put("orderNo", getIntent().getStringExtra("orderNo"));
        ProtocolHelp.getInstance(this).protocolHelp(params, "queryExpress.do", ProtocolManager.HttpMethod.POST,
                ExpressData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        ptrFrame.refreshComplete();
                        // On failure the empty view is shown even if earlier items are still in
                        // the adapter.
                        showEmpty();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        ptrFrame.refreshComplete();
                        // Success hides the empty view before the items are set, whatever their
                        // count.
                        dismissEmpty();
                        adapter.setItemLists(((ExpressData) object).getObj());
                    }
                });
    }
}
