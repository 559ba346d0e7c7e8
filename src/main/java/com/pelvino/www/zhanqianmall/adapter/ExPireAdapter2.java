/*
 * A ListView adapter for cart goods, where each row shows an image and a title. Rows are inflated
 * once and then reused, with their views cached in a ViewHolder stored as the row tag.
 * setItemLists replaces the data and refreshes the list.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.ShopCarData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 失效商品（ListView 版）
 */
public class ExPireAdapter2 extends BaseAdapter {

    private Context mContext;
    private List<ShopCarData.ValidListBean.CartGoodsBean> mItemLists = new ArrayList<>();

    public ExPireAdapter2(Context context) {
        this.mContext = context;
    }

    public void setItemLists(List<ShopCarData.ValidListBean.CartGoodsBean> itemLists) {
        // A fresh ArrayList is built on each call, and a null argument leaves it empty. Either way
        // the caller's list is never held.
        mItemLists = new ArrayList<>();
        if (itemLists != null) {
            mItemLists.addAll(itemLists);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expire, parent, false);
            holder = new ViewHolder();
            holder.mIvExpireImg = (ImageView) convertView.findViewById(R.id.iv_expire_img);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopCarData.ValidListBean.CartGoodsBean data = mItemLists.get(position);
        // A null entry skips binding, so a recycled row keeps whatever it showed before.
        if (data != null) {
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvExpireImg, R.drawable.icon_tupian_moren);
            holder.mTvTitle.setText(data.goodTitle);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mIvExpireImg;
        TextView mTvTitle;
    }
}
