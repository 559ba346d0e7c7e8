/*
 * Binds recommended goods into grid cells. onCreateViewHolder inflates item_shop_car_recommend.
 * onBindViewHolder reads the bean at the position from the inherited mItemLists, stores that
 * position on the holder, and tags the holder's rootView with the bean so a click handler can read
 * it back. A null entry sets nothing, so a recycled cell keeps whatever it showed before.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.RecommendData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

/**
 * 为您推荐（两列网格），条目 tag 为 RecommendData.ListObjectBean
 */
public class ShopCarRecommendAdapter extends BaseRecyclerAdapter<RecommendData.ListObjectBean, ShopCarRecommendAdapter.MyViewHolder> {

    public ShopCarRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car_recommend, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RecommendData.ListObjectBean data = mItemLists.get(position);
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            holder.mTvTitle.setText(data.listTitle);
            // The price is the yuan sign, a space and goodAmount as string concatenation renders
            // it; for example, 59.9 gives "¥ 59.9".
            holder.mTvPrice.setText("¥ " + data.goodAmount);
        }
    }

    /**
     * The position and rootView fields set in onBindViewHolder come from ClickHolder, not from
     * this holder.
     */
    class MyViewHolder extends ClickHolder {
        private final ImageView mIvImg;
        private final TextView mTvTitle;
        private final TextView mTvPrice;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_recommend_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_recommend_title);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_recommend_price);
        }
    }
}
