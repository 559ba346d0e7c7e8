/*
 * Loads the goods recommended by the cart service once in initData and shows them in a two-column
 * grid; tapping one opens ShopDetailActivity for that goods number. The activity is its own item
 * listener and reads the clicked item from the view's tag rather than from the position.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.RecommendData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;

/**
 * 我的推荐: the goods recommended to the user (cart/cartRecList.do); a tap opens the goods.
 */
public class MyRecommendActivity extends BaseActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private ShopCarRecommendAdapter adapter;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_title_list;
    }

    @Override
    protected void initViews() {
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("我的推荐");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        RecyclerView mListView = (RecyclerView) findViewById(R.id.listview);
        mListView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ShopCarRecommendAdapter(this);
        adapter.setOnRecyclerViewListener(this);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The request carries no parameters. On failure only a toast is shown and the grid stays
        // empty.
        ProtocolHelp.getInstance(this).protocolHelp(new HashMap<String, String>(), "cart/cartRecList.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Replaces the adapter's items with the response list.
                adapter.setItemLists(((RecommendData) object).listObject);
            }
        });
    }

    @Override
    protected void setClickEvent() {
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ShopDetailActivity.class);
        // The goods number comes from the item bean stored as the clicked view's tag, so the
        // adapter must set that tag on each item view; the position is not used.
        intent.putExtra("goodNo", ((RecommendData.ListObjectBean) view.getTag()).goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }
}
