/*
 * Binds SearchBrandData.ListObjectBean entries into item_search_result_brand rows. Each row shows
 * the brand name, an icon loaded through ImageLoaderUtil with a default image, a collect count,
 * and a nested GridView that gets a new BrandSearchImgAdapter filled with brandGoods. Row clicks
 * go through the holder, which remembers the position set at bind time. When
 * onRecyclerViewListener is set, the holder passes it the row view and that position.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.SearchBrandData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;
import com.pelvino.www.zhanqianmall.view.CircleImageView;

/**
 * 品牌搜索结果适配器
 */

public class BrandSearchListAdapter extends BaseRecyclerAdapter<SearchBrandData.ListObjectBean, BrandSearchListAdapter.MyViewHolder> {

    /**
     * Reassigned on every bind, so it only ever refers to the grid adapter of the most recently
     * bound row.
     */
    private BrandSearchImgAdapter adapter;

    public BrandSearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_brand, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SearchBrandData.ListObjectBean data = mItemLists.get(position);
        // Read by the holder's onClick. It is the position at bind time and is refreshed whenever
        // RecyclerView rebinds this holder.
        holder.position = position;
        // A null entry skips all binding, so the holder keeps whatever an earlier row left in its
        // views.
        if (data != null) {
            // Tagging the row view with the bean lets code that only has the view recover the
            // bound record.
            holder.rootView.setTag(data);
            holder.mTvItemBrandName.setText(data.brandName);
            ImageLoaderUtil.displayImage(data.icon, holder.mIvItemBrandIco, R.mipmap.icon_tupian_moren);
            // A collectNum of 12 shows as "12已收藏".
            holder.mTvItemBrandFavorites.setText(data.collectNum + "已收藏");
            // The grid is hidden only when brandGoods is null or equals the empty string. The
            // adapter below is still created and handed the value in both cases.
            if (data.brandGoods == null || "".equals(data.brandGoods)) {
                holder.mGvImg.setVisibility(View.GONE);
            } else {
                holder.mGvImg.setVisibility(View.VISIBLE);
            }
            // A fresh adapter on each bind keeps a recycled grid from showing the previous brand's
            // goods.
            adapter = new BrandSearchImgAdapter(mContext);
            holder.mGvImg.setAdapter(adapter);
            adapter.setData(data.brandGoods);
        }
    }


    /**
     * Not static, so onClick can read the outer adapter's inherited listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        int position;
        public CircleImageView mIvItemBrandIco;
        public TextView mTvItemBrandName;
        public TextView mTvItemBrandFavorites;
        public LinearLayout mLlItemBrand;
        public GridView mGvImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mIvItemBrandIco = (CircleImageView) rootView.findViewById(R.id.iv_item_brand_ico);
            mTvItemBrandName = (TextView) rootView.findViewById(R.id.tv_item_brand_name);
            mTvItemBrandFavorites = (TextView) rootView.findViewById(R.id.tv_item_brand_favorites);
            mLlItemBrand = (LinearLayout) rootView.findViewById(R.id.ll_item_brand);
            mGvImg = (GridView) rootView.findViewById(R.id.gv_img);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing until a listener has been set.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
