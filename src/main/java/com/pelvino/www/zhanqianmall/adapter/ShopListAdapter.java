/*
 * Lists favourite goods. onBindViewHolder takes the bean at the position from mItemLists, records
 * the position, tags rootView with the bean, and fills the icon, title and price. Two labels
 * depend on the data: a sign-in line shown only when freeLimit is non-empty, and a sold-out label
 * shown when stock is zero or less.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.ShopData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

/**
 * 收藏列表，条目 tag 为 ShopData.ShopDetailData
 */
public class ShopListAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, ShopListAdapter.MyViewHolder> {

    public ShopListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_goods, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopData.ShopDetailData data = mItemLists.get(position);
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvPrice.setText("¥ " + data.goodAmount);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the sign line.
            // Setting GONE explicitly also clears a VISIBLE left over from a recycled row.
            if (TextUtils.isEmpty(data.freeLimit)) {
                holder.mTvSign.setVisibility(View.GONE);
            } else {
                holder.mTvSign.setVisibility(View.VISIBLE);
                // For example, freeLimit "7" and freeLimitSignTimes 5 give "签到周期：7  签到5", with two
                // spaces before 签到.
                holder.mTvSign.setText("签到周期：" + data.freeLimit + "  签到" + data.freeLimitSignTimes);
            }
            // A stock of 0 or below shows the sold-out label and 1 or more hides it. This resets
            // rows reused from sold-out goods.
            holder.mTvSoldOut.setVisibility(data.stock <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    class MyViewHolder extends ClickHolder {
        private final ImageView mIvImg;
        private final TextView mTvTitle;
        private final TextView mTvPrice;
        private final TextView mTvSign;
        private final TextView mTvSoldOut;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_favorite_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_favorite_title);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_favorite_price);
            mTvSign = (TextView) itemView.findViewById(R.id.tv_favorite_sign);
            mTvSoldOut = (TextView) itemView.findViewById(R.id.tv_favorite_sold_out);
        }
    }
}
