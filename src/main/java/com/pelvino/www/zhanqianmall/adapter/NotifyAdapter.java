/*
 * Fills a message-notice list, one row per MsgData.MsgDetailData item held by the base adapter.
 * onCreateViewHolder inflates item_notify, and onBindViewHolder sets three things: the read-state
 * icon from status, a title from msgType and the message content. Each holder records the position
 * it was last bound to and passes clicks on its whole row to the base adapter's
 * onRecyclerViewListener, together with that position.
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
import com.pelvino.www.zhanqianmall.bean.MsgData;

/**
 * Function: 消息通知adapter
 */

public class NotifyAdapter extends BaseRecyclerAdapter<MsgData.MsgDetailData, NotifyAdapter.MyViewHolder> {

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MsgData.MsgDetailData data = mItemLists.get(position);
        // The position is stored at bind time because onClick has no other way to know which item
        // the recycled holder currently shows.
        holder.position = position;
        if (data != null) {
            // The bound item is put on the row's tag, so a click handler that gets rootView can
            // read the item from it.
            holder.rootView.setTag(data);
            // Comparing from the literal side is null-safe. Only status "1" picks
            // R.mipmap.yiduxiaoxi, and any other value, null included, picks R.mipmap.weiduxiaoxi.
            if ("1".equals(data.status)){
                holder.mIvImg.setImageResource(R.mipmap.yiduxiaoxi);
            }else{
                holder.mIvImg.setImageResource(R.mipmap.weiduxiaoxi);
            }
           // Any msgType not listed shows the plain title 消息.
           if ("SYSTEMMESSAGE".equals(data.msgType)){
               holder.mTvTitle.setText("系统消息");
            }else if ("SHOPPINGMESSAGE".equals(data.msgType)){
               holder.mTvTitle.setText("订单消息");
           }else if ("PROMOTIONMESSAGE".equals(data.msgType)){
               holder.mTvTitle.setText("促销消息");
           }else if ("EXEMPTIONMESSAGE".equals(data.msgType)){
               holder.mTvTitle.setText("返购消息");
           }else{
               holder.mTvTitle.setText("消息");
           }
            holder.mTvContent.setText(data.msgContent);
        }
    }



    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final View rootView;
        private final TextView mTvTitle;
        private final TextView mTvContent;
        private final ImageView mIvImg;

        private int position;

        public MyViewHolder(View itemView){
            super(itemView);
            this.rootView = itemView;
            // The holder is its own click listener for the entire row, so one listener per holder
            // serves every item it is rebound to.
            this.rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mIvImg = (ImageView)itemView.findViewById(R.id.iv_img);
        }

        @Override
        public void onClick(View view) {
            // The listener may be unset, and in that case row clicks do nothing.
            if (onRecyclerViewListener != null){
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }
}
