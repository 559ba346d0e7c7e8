/*
 * Shows product reviews. Each row gets the reviewer's cell, the creation time, the attribute name,
 * the review text and an image from imgUrl, plus a GridView of review images fed by a new
 * ItemAdapter. Its holder is a plain RecyclerView.ViewHolder, unlike the ClickHolder adapters
 * beside it, so the bean is set as the tag on itemView and no position is stored.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.CommentData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

/**
 * 商品评价列表
 */
public class ShopCommentAdapter extends BaseRecyclerAdapter<CommentData.CommentDetailData, ShopCommentAdapter.MyViewHolder> {

    public ShopCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CommentData.CommentDetailData data = mItemLists.get(position);
        if (data != null) {
            holder.itemView.setTag(data);
            holder.mTvTel.setText(data.cell);
            holder.mTvTime.setText(data.gmtCreate);
            holder.mTvColor.setText(data.goodAttrName);
            holder.mTvContent.setText(data.memo);
            // The grid is hidden when evaluateImgs is null or empty and shown otherwise. Both
            // branches are needed because a recycled row keeps the visibility set for an earlier
            // review.
            if (data.evaluateImgs == null || data.evaluateImgs.isEmpty()) {
                holder.mGvImg.setVisibility(View.GONE);
            } else {
                holder.mGvImg.setVisibility(View.VISIBLE);
            }
            // A new ItemAdapter is created, attached and given this review's list on every bind,
            // even when the grid is hidden. This ties a recycled row's grid to the current review
            // rather than an earlier one.
            ItemAdapter adapter = new ItemAdapter(mContext);
            holder.mGvImg.setAdapter(adapter);
            adapter.setData(data.evaluateImgs);
            // R.mipmap.ic_launcher is passed as the third argument here, where the other adapters
            // pass icon_tupian_moren.
            ImageLoaderUtil.displayImage(data.imgUrl, holder.mIvImg, R.mipmap.ic_launcher);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIvImg;
        private final TextView mTvTel;
        private final TextView mTvTime;
        private final TextView mTvColor;
        private final TextView mTvContent;
        private final GridView mGvImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvTel = (TextView) itemView.findViewById(R.id.tv_tel);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvColor = (TextView) itemView.findViewById(R.id.tv_color);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mGvImg = (GridView) itemView.findViewById(R.id.gv_img);
        }
    }
}
