/*
 * Shows a parcel's tracking history as a vertical timeline, one row per ExpressData.ObjBean held
 * by the base adapter. Each row shows the event text, its date and its time. Two connector images
 * above and below the row's marker are shown or hidden by position, so the line starts at the
 * first entry and ends at the last.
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
import com.pelvino.www.zhanqianmall.bean.ExpressData;

/**
 * Function: 查看物流详情adapter
 */

public class SeeLogisticsAdapter extends BaseRecyclerAdapter<ExpressData.ObjBean, SeeLogisticsAdapter.MyViewHolder> {

    public SeeLogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_see_logistics, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExpressData.ObjBean expressDetail  = mItemLists.get(position);
        // Null entries are skipped, so their rows are not filled.
        if (expressDetail != null) {
            holder.mTvContent.setText(expressDetail.getContext());
            holder.mTvDate.setText(expressDetail.getDate());
            holder.mTvTime.setText(expressDetail.getExpressTime());
            // The first row hides its upper connector so the timeline does not extend above the
            // first entry.
            if (position==0){
                holder.mIvLine1.setVisibility(View.INVISIBLE);
            }else{
                holder.mIvLine1.setVisibility(View.VISIBLE);
            }
            // The last row hides its lower connector. With three entries, row 0 hides line1, row 2
            // hides line2 and row 1 shows both. A single entry hides both.
            if (position==mItemLists.size()-1){
                holder.mIvLine2.setVisibility(View.INVISIBLE);
            }else{
                // Both visibilities are set explicitly each time, because a recycled holder may
                // carry a hidden line from an earlier first or last row.
                holder.mIvLine2.setVisibility(View.VISIBLE);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private final TextView mTvContent;
        private final TextView mTvDate;
        private final TextView mTvTime;
        private final ImageView mIvLine1;
        private final ImageView mIvLine2;

        public MyViewHolder(View itemView){
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIvLine1 = (ImageView) itemView.findViewById(R.id.iv_line1);
            mIvLine2 = (ImageView) itemView.findViewById(R.id.iv_line2);

        }
    }

}
