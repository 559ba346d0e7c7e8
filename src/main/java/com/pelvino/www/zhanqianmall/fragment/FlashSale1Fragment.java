/*
 * Shows the goods of one seckill session. initViews reads the session from the "seckillData"
 * argument and attaches a FlashSaleAdapter to the list. initData then posts page 1 of
 * seckill/seckillGoodsList.do for that session's seckillNo and hands the rows and the session to
 * the adapter on the main thread, so it depends on initViews having already set seckillData and
 * adapter. Tapping a row opens ShopDetailActivity for that goods.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.FlashSaleAdapter;
import com.pelvino.www.zhanqianmall.base.BaseFragment;
import com.pelvino.www.zhanqianmall.bean.ShopData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One seckill session's goods (first page), from the "seckillData" argument.
 */
public class FlashSale1Fragment extends BaseFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private RecyclerView mListview;
    private FlashSaleAdapter adapter;
    /**
     * Null when no argument was passed; initData then sends no request.
     */
    private ShopData.ShopDetailData seckillData;
    /**
     * Reused across calls; each put of currentPage and seckillNo overwrites the previous value.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_flash_sale_session;
    }

    @Override
    protected void initViews() {
        if (getArguments() != null) {
            // The cast throws ClassCastException if the argument holds a different Serializable
            // type.
            seckillData = (ShopData.ShopDetailData) getArguments().getSerializable("seckillData");
        }
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FlashSaleAdapter(getActivity());
        adapter.setOnRecyclerViewListener(this);
        mListview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        if (seckillData == null) {
            return;
        }
        param.put("currentPage", "1");
        param.put("seckillNo", seckillData.seckillNo);
        // The response is parsed into ShopData. ProtocolHelp already posts both callbacks to the
        // main thread, so they can touch views directly.
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // If the response has no listObject, this is null and is passed to the adapter as
                // is.
                adapter.setItemLists(((ShopData) object).listObject);
                // The adapter receives the whole session object, whose status field separates
                // running, ended and upcoming sessions.
                adapter.setStatus(seckillData);
            }
        });
    }

    @Override
    protected void setClickEvent() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's data comes from the clicked view's tag, not from position, so the adapter must
        // set that tag on each row.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        // percent2 is forwarded under the extra name "percent".
        intent.putExtra("percent", mShopDetailData.percent2);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
