/*
 * Lists sign-in records. Each row shows the goods title, the sign-in time, and a count of
 * completed sign-ins over required ones. Like the other ClickHolder adapters, it stores the
 * position and tags rootView with the bean for click handling.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.SignInDetailData;

/**
 * 签到记录
 */
public class SignInDetailAdapter extends BaseRecyclerAdapter<SignInDetailData.ListObjectBean, SignInDetailAdapter.MyViewHolder> {

    public SignInDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_in_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SignInDetailData.ListObjectBean data = mItemLists.get(position);
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.goodTitle);
            holder.mTvTime.setText(data.signTime);
            // The count reads as done/required; for example, freeCurrentSingup 3 and freeSingups
            // 10 give "已签到3/10次".
            holder.mTvCount.setText("已签到" + data.freeCurrentSingup + "/" + data.freeSingups + "次");
        }
    }

    class MyViewHolder extends ClickHolder {
        private final TextView mTvTitle;
        private final TextView mTvTime;
        private final TextView mTvCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_sign_in_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_sign_in_time);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_sign_in_count);
        }
    }
}
