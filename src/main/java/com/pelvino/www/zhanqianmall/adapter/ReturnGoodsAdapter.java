/*
 * Lists the goods of orders for a return or refund application, one row per OrderBean in the base
 * adapter. Each row shows the goods title, a unit price derived from the total, whether the goods
 * must be sent back, the usage period and an application-state label. Row clicks go to the base
 * adapter's onRecyclerViewListener with the position stored at bind time.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.bean.OrderGoods;

/**
 * Function:申请退货
 */

public class ReturnGoodsAdapter extends BaseRecyclerAdapter<OrderBean, ReturnGoodsAdapter.MyViewHolder> {
    public ReturnGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public ReturnGoodsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the item's root are not applied, and
        // the RecyclerView's layout manager supplies default layout params instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_return_goods, null);

        return new ReturnGoodsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReturnGoodsAdapter.MyViewHolder holder, int position) {
        OrderBean bean = mItemLists.get(position);
        OrderGoods orderGoodsBean = bean.getOrderGoods();
        holder.tvGoodName.setText(orderGoodsBean.getGoodTitle());
        holder.position = position;
        // The unit price is getAllAmount divided by getGoodNum. For example, a total of 30 over 3
        // pieces shows a unit price of 10 in #cc2134, then " x 3".
        String htmlStr = "<font color='#cc2134'>￥" + orderGoodsBean.getAllAmount() / orderGoodsBean.getGoodNum() + "</font>" + " x " + orderGoodsBean.getGoodNum() + "";
        holder.tvGoodPrice.setText(Html.fromHtml(htmlStr));
        // isBack chooses between the must-send-back and no-send-back texts.
        if (orderGoodsBean.isBack()) {
            holder.tvGoodNeedReturn.setText("需寄回");
        } else {
            holder.tvGoodNeedReturn.setText("不需寄回");
        }
        // Concatenating with an empty string turns the value into text whatever its type.
        holder.tvGoodUseTime.setText(""+orderGoodsBean.getFreeLimitStr());
        // This uses the goods status, not the order's. A status outside these three shows no
        // state text.
        switch (orderGoodsBean.getStatus()) {
            case "FREE_APPLYED":
                holder.tvApplyState.setText("审核中");
                // All three known states use the same red colour, and only the wording differs.
                holder.tvApplyState.setTextColor(mContext.getResources().getColor(R.color.red_color));
                break;
            case "CONFIRM_SUCCESS":
                holder.tvApplyState.setText("返款成功");
                holder.tvApplyState.setTextColor(mContext.getResources().getColor(R.color.red_color));
                break;
            case "CONFIRM_FAILED":
                holder.tvApplyState.setText("返款失败");
                holder.tvApplyState.setTextColor(mContext.getResources().getColor(R.color.red_color));
                break;
            default:
                // An empty string clears any state text left over from the holder's previous row.
                holder.tvApplyState.setText("");
                break;
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View rootView;
        private int position;
        private TextView tvGoodName;
        private TextView tvGoodPrice;
        private TextView tvGoodUseTime;
        private TextView tvGoodNeedReturn;
        private TextView tvApplyState;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvGoodName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvGoodPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tvGoodUseTime = (TextView) itemView.findViewById(R.id.tv_use_time);
            tvGoodNeedReturn = (TextView) itemView.findViewById(R.id.tv_need_return);
            tvApplyState = (TextView) itemView.findViewById(R.id.tv_apply_free_commit);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while no listener is set.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

}
