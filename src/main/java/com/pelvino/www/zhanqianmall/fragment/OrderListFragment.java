/*
 * Shows one tab of the order list, filtered by a status string. newInstance stores the status as
 * an argument, and initViews reads it, builds an OrderAdapter over an empty list and subscribes to
 * the EventBus. beginRefresh posts orderList.do and expands each order into three rows for header,
 * goods and footer. Cancel, order and post-data events trigger a reload, and the subscription is
 * dropped in onDestroyView.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.OrderAdapter;
import com.pelvino.www.zhanqianmall.base.BaseOrderFragment;
import com.pelvino.www.zhanqianmall.bean.CancelOrderMsg;
import com.pelvino.www.zhanqianmall.bean.EventBusOrder;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表的一页: orders whose status is in `status` ("ALL" or a comma list), each row as header, goods and footer.
 */
public class OrderListFragment extends BaseOrderFragment {

    private RecyclerView mListview;
    private OrderAdapter adapter;
    private String status;
    private Map<String, String> params = new HashMap<>();

    /**
     * Create the fragment through this factory: initViews reads "status" from the arguments and
     * throws NullPointerException if no arguments were set.
     */
    public static OrderListFragment newInstance(String status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        // Reuses the promotion income layout; only its R.id.listview is looked up here.
        return R.layout.fragment_promotion_income;
    }

    @Override
    protected void initViews() {
        status = getArguments().getString("status");
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderAdapter(getActivity(), new ArrayList<OrderBean>(), status);
        mListview.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void beginRefresh() {
        // params is a field, so each refresh overwrites the previous status value.
        params.put("status", status);
        // The "listObject" key makes ProtocolHelp deliver a List<OrderBean> instead of a single
        // bean.
        ProtocolHelp.getInstance(getActivity()).protocolHelp(params, "orderList.do", ProtocolManager.HttpMethod.POST,
                OrderBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // Ends the pull-to-refresh animation on failure as well as on success, so
                        // the indicator stops either way.
                        ptrFrame.refreshComplete();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        ptrFrame.refreshComplete();
                        List<OrderBean> data = new ArrayList<>();
                        // Each order becomes three separate clones, because each row needs its own
                        // item type. For example, 2 orders give 6 rows with types 0,1,2,0,1,2.
                        for (OrderBean bean : (List<OrderBean>) object) {
                            // 头部、商品、底部
                            for (int type = 0; type < 3; type++) {
                                OrderBean row = bean.clone();
                                row.setItemType(type);
                                data.add(row);
                            }
                        }
                        adapter.setItemLists(data);
                        // The empty placeholder also shows when the server returns an empty array.
                        if (data.isEmpty()) {
                            showEmpty();
                        } else {
                            dismissEmpty();
                        }
                    }
                }, "listObject");
    }

    /**
     * The Object parameter means every posted event type arrives here, but only these three event
     * classes cause a reload.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof CancelOrderMsg || event instanceof EventBusOrder || event instanceof EventBusPostData) {
            beginRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
