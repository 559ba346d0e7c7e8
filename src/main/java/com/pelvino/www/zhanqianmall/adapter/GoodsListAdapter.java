package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
 * 商品列表（两列网格），条目 tag 为 ShopData.ShopDetailData
 */
public class GoodsListAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, GoodsListAdapter.MyViewHolder> {

    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopData.ShopDetailData data = mItemLists.get(position);
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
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
                holder.mIvImg3.setImageResource(data.back ? R.mipmap.xujihui : R.mipmap.wuxujihui);
            }
            // 售完
            if (data.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
        }
    }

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
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
