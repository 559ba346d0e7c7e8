package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 品牌商品图片九宫格
 */
public class BrandSearchImgAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> data;

    public BrandSearchImgAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_img, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_grid_img);
        ImageLoaderUtil.displayImage(data.get(position), imageView, R.mipmap.icon_tupian_moren);
        return convertView;
    }
}
