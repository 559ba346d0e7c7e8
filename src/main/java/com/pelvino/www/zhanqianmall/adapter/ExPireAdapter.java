/*
 * Shows ShopCarData.ValidListBean.CartGoodsBean items in item_expire rows, with only the list
 * image and goodTitle. The image is loaded through ImageLoaderUtil with
 * R.drawable.icon_tupian_moren passed as the default. Records come from the inherited mItemLists,
 * and rows are inflated with the inherited mContext.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.ShopCarData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

/**
 * 失效适配器
 */
public class ExPireAdapter extends BaseRecyclerAdapter<ShopCarData.ValidListBean.CartGoodsBean, ExPireAdapter.MyViewHolder> {
    public ExPireAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view, so the RecyclerView gives the row its layout params when
        // it adds it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_expire, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopCarData.ValidListBean.CartGoodsBean invalidListData = mItemLists.get(position);
        // A null entry skips binding, so a recycled holder keeps the image and title of the row it
        // showed before.
        if (invalidListData != null) {
            ImageLoaderUtil.displayImage(invalidListData.listIcon, holder.mIvExpireImg, R.drawable.icon_tupian_moren);
            holder.mTvTitle.setText(invalidListData.goodTitle);
        }
    }


    /**
     * Finds the image and title views once per inflated row, and binding reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvExpireImg;
        private final TextView mTvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvExpireImg = (ImageView) itemView.findViewById(R.id.iv_expire_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
