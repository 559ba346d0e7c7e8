/*
 * Binds search results (SearchOrderData.ListObjectBean) into RecyclerView rows on top of
 * BaseRecyclerAdapter, which supplies mContext, mItemLists and onRecyclerViewListener.
 * onCreateViewHolder inflates a row and its MyViewHolder, which looks up the child views and
 * registers itself as the row's click listener. onBindViewHolder fills the title, price, image,
 * sign-in cycle block and stock state, and records the position in the holder. A tap on the row
 * goes to the listener along with that stored position.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.SearchOrderData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

public class GoodsSearchListAdapter extends BaseRecyclerAdapter<SearchOrderData.ListObjectBean, GoodsSearchListAdapter.MyViewHolder> {

    public GoodsSearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Records the bound position on the holder, because the click handler reports this field
        // rather than asking the holder where it sits.
        SearchOrderData.ListObjectBean data = mItemLists.get(position);
        holder.position = position;
        if (data != null) {
            // Tags the row with its bean so the item can be read back from the row view.
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            holder.mIvImg.setBackgroundColor(Color.TRANSPARENT);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);

            // An empty or null freeLimit hides the cycle text, the count text and the continuation
            // badge together; a value shows all three, with their values in red.
            if (TextUtils.isEmpty(data.freeLimit)) {
                holder.mTvTime.setVisibility(View.GONE);
                holder.mTvType.setVisibility(View.GONE);
                holder.mIvImg3.setVisibility(View.GONE);
            } else {
                holder.mTvTime.setVisibility(View.VISIBLE);
                holder.mTvType.setVisibility(View.VISIBLE);
                holder.mIvImg3.setVisibility(View.VISIBLE);
                holder.mTvTime.setText(Html.fromHtml("签到周期：" + "<font color='#cc2134'>" + data.freeLimit + "</font>"));
                holder.mTvType.setText(Html.fromHtml("签到" + "<font color='#cc2134'>" + data.freeLimitSignTimes + "</font>"));
                if (data.back) {
                    holder.mIvImg3.setImageResource(R.mipmap.xujihui);
                } else {
                    holder.mIvImg3.setImageResource(R.mipmap.wuxujihui);
                }
            }

            // Both branches set the image and the button background, because a recycled holder
            // keeps whatever the previous item left. Stock of zero or below shows mIvImg2 and
            // swaps the tv_go background to its other drawable.
            if (data.stock <= 0) {// 商品售完暂无库存
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
        }

    }

    /**
     * Holds the row's child views and is also the row's click listener, which is set once when the
     * holder is built.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View rootView;
        int position;
        private final TextView mTvTitle;
        private final TextView mTvMoney;
        private final TextView mTvGo;
        private final ImageView mIvImg;
        private final TextView mTvTime;
        private final TextView mTvType;
        private final ImageView mIvImg2;
        private final ImageView mIvImg3;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvType = (TextView) itemView.findViewById(R.id.tv_type);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
        }

        @Override
        public void onClick(View view) {
            // With no registered listener a tap does nothing; with one, the listener receives the
            // row view and the position stored at the last bind.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
