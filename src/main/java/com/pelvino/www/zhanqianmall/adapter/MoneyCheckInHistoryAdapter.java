/*
 * Lists deposit history records in a RecyclerView. Each CheckInHistoryData.ListObjectBean from the
 * base class's mItemLists becomes a row showing the payment channel, deposit time, amount and
 * status. onCreateViewHolder inflates the row against its parent, and the static MyViewHolder
 * caches the text views. onBindViewHolder maps the channel code to a display name and copies the
 * other fields across.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.CheckInHistoryData;

public class MoneyCheckInHistoryAdapter extends BaseRecyclerAdapter<CheckInHistoryData.ListObjectBean, MoneyCheckInHistoryAdapter.MyViewHolder> {

    /**
     * Holds the item from the latest bind only; each onBindViewHolder call overwrites it.
     */
    private CheckInHistoryData.ListObjectBean mData;

    public MoneyCheckInHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        mData = mItemLists.get(position);
        if (mData != null) {
            // WEIXIN maps to 微信 and ALIPAY maps to 支付宝, while any other code, null included, shows
            // 第三方; the match is exact and case-sensitive.
            if ("WEIXIN".equals(mData.channel)) {
                holder.mTvChannel.setText("微信");
            } else if ("ALIPAY".equals(mData.channel)){
                holder.mTvChannel.setText("支付宝");
            }else{
                holder.mTvChannel.setText("第三方");
            }
            holder.mTvOperationTime.setText(mData.depositTime);
            // Concatenating with an empty string turns the amount into text; for a numeric amount,
            // this also keeps setText from reading it as a resource id.
            holder.mTvOperationMoney.setText("" + mData.amount);
            holder.mTvOperationMoneyStatus.setText(mData.status);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_in_money_history, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Static, so holders keep no reference to the adapter; the child views are public so the bind
     * method can set them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView mTvChannel;
        public TextView mTvBalance;
        public TextView mTvOperationTime;
        public TextView mTvHistoryAction;
        public TextView mTvOperationMoney;
        public TextView mTvOperationMoneyStatus;
        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.mTvChannel = (TextView) rootView.findViewById(R.id.tv_channel);
            this.mTvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
            this.mTvOperationTime = (TextView) rootView.findViewById(R.id.tv_operation_time);
            this.mTvHistoryAction = (TextView) rootView.findViewById(R.id.tv_history_action);
            this.mTvOperationMoney = (TextView) rootView.findViewById(R.id.tv_operation_money);
            this.mTvOperationMoneyStatus = (TextView) rootView.findViewById(R.id.tv_operation_money_status);
        }
    }
}
