/*
 * ListView adapter that shows CommentData.CommentDetailData entries in item_comment rows. Each row
 * has text fields, an image loaded with ImageLoaderUtil, and a nested GridView bound to a new
 * ItemAdapter holding evaluateImgs. setData swaps in the list and calls notifyDataSetChanged, and
 * getCount reports zero until a list has been set. getView reuses rows by storing a ViewHolder in
 * each view's tag.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.CommentData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Replaced on every getView call, so it refers only to the grid adapter of the last row built.
     */
    private ItemAdapter adapter;

    public CommentAdapter(Context context) {
        this.mContext = context;
    }

    private Context mContext;

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the comment entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int count = 10;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated, the
        // views are looked up once, and the holder is stored in the tag. A recycled row skips both
        // steps and reads the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null );
            holder = new ViewHolder();
            holder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.mTvTel = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvColor = (TextView) convertView.findViewById(R.id.tv_color);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mGvImg = (GridView) convertView.findViewById(R.id.gv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null) {
            // Relies on position staying below getCount(). A null element skips binding, so the
            // row keeps whatever a recycled view showed.
            CommentData.CommentDetailData commentDetailData = data.get(position);
            if (commentDetailData != null) {
                holder.mTvTel.setText(commentDetailData.cell);
                holder.mTvTime.setText(commentDetailData.gmtCreate);
                holder.mTvColor.setText(commentDetailData.goodAttrName);
                holder.mTvContent.setText(commentDetailData.memo);
                // The grid is hidden only for a null or empty-string evaluateImgs. The adapter is
                // still set with the value either way.
                if (commentDetailData.evaluateImgs == null || "".equals(commentDetailData.evaluateImgs)) {
                    holder.mGvImg.setVisibility(View.GONE);
                } else {
                    holder.mGvImg.setVisibility(View.VISIBLE);
                }
                // A new adapter per call keeps a reused row's grid from showing another comment's
                // images.
                adapter = new ItemAdapter(mContext);
                holder.mGvImg.setAdapter(adapter);
                adapter.setData(commentDetailData.evaluateImgs);
                ImageLoaderUtil.displayImage(commentDetailData.imgUrl, holder.mIvImg, R.mipmap.ic_launcher);
            }
        }
        return convertView;
    }

    /**
     * setData assigns the caller's list directly without copying it. Later changes to that list
     * reach the screen only after notifyDataSetChanged runs again.
     */
    private List<CommentData.CommentDetailData> data;

    public void setData(List<CommentData.CommentDetailData> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Holds one row's views so a recycled row is rebound without calling findViewById again.
     */
    class ViewHolder {
        ImageView mIvImg;
        TextView mTvTel;
        TextView mTvTime;
        TextView mTvColor;
        TextView mTvContent;
        GridView mGvImg;
    }
}
