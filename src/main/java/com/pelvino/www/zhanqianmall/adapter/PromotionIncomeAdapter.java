/*
 * Shows promotion income records, one row per PromotionIncomeData.Data. Each row shows the phone
 * number, the order amount and the income formatted to two decimals, a commission-type label and
 * the creation time. Tapping the phone number opens a confirm dialog built on dialog_tuichu, and
 * its confirm button places a call to that number.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.PromotionIncomeData;

/**
 * Function: 推广收益adapter
 */

public class PromotionIncomeAdapter extends BaseRecyclerAdapter<PromotionIncomeData.Data, PromotionIncomeAdapter.MyViewHolder>{
    /**
     * This context is kept separately for the dialog and the call intent, while inflation uses the
     * base adapter's mContext.
     */
    private Context context;
   public PromotionIncomeAdapter(Context context) {
        super(context);
       this.context = context;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PromotionIncomeData.Data data = mItemLists.get(position);
        holder.mTvshoujihao.setText(data.user_cell);
        // Both amounts go through Double.valueOf and %.2f, so for example 12.5 shows as 12.50.
        holder.mTvdingdanjine.setText(String.format("%.2f", Double.valueOf(data.ORDER_AMOUNT)));
        holder.mTvhuodeshouyi.setText(String.format("%.2f", Double.valueOf(data.Tips)));
        // Only commission_type exactly "channel" gets 推广分享, and every other value gets 商品分享.
        if(data.commission_type.equals("channel")){
            holder.mTvshouyileixing.setText("推广分享");
        }else{
            holder.mTvshouyileixing.setText("商品分享");
        }

        holder.mTvxiadanshijian.setText(data.GMT_CREATE);
        // A new listener is attached on every bind, replacing the one from the holder's previous
        // row, so the captured data is always this row's.
        holder.mTvshoujihao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog alertDialog =
                        new AlertDialog.Builder(context, R.style.ACPLDialog)
                                .create();
                // Touching outside does not close the dialog, so the user must choose cancel or
                // call.
                alertDialog.setCanceledOnTouchOutside(false);
                // show() comes before setContentView because AlertDialog installs its own layout
                // when it is shown. Setting the window content afterwards replaces it with
                // dialog_tuichu.
                alertDialog.show();
                Window alertWindow = alertDialog.getWindow();
                alertWindow.setContentView(R.layout.dialog_tuichu);
                TextView tvMsg = (TextView) alertWindow.findViewById(R.id.tv_dialog_back_msg);
                TextView tvCancel = (TextView) alertWindow.findViewById(R.id.tv_dialog_clear_cancel);
                final TextView tvConfirm = (TextView) alertWindow.findViewById(R.id.tv_dialog_clear_confirm);
                // The shared layout's confirm button is relabelled 呼叫, and the message names the
                // number that will be called.
                tvConfirm.setText("呼叫");
                tvMsg.setText("呼叫"+data.user_cell);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the call starts, so it is gone when the
                        // user returns to this screen.
                        alertDialog.dismiss();
                        // ACTION_CALL dials at once without showing the dialer, and Android
                        // requires the CALL_PHONE permission for it.
                        Intent phone =  new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + data.user_cell));
                        context.startActivity(phone);
                    }
                });
            }
        });
    }

    @Override
    public PromotionIncomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_promotion_income, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * A static holder with public fields, so onBindViewHolder writes to the views directly.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public TextView mTvshoujihao;
        public TextView mTvdingdanjine;
        public TextView mTvhuodeshouyi;
        public TextView mTvshouyileixing;
        public TextView mTvxiadanshijian;
        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.mTvshoujihao = (TextView) rootView.findViewById(R.id.tv_shoujihao);
            this.mTvdingdanjine = (TextView) rootView.findViewById(R.id.tv_dingdanjine);
            this.mTvhuodeshouyi = (TextView) rootView.findViewById(R.id.tv_huodeshouyi);
            this.mTvshouyileixing = (TextView) rootView.findViewById(R.id.tv_shouyileixing);
            this.mTvxiadanshijian = (TextView) rootView.findViewById(R.id.tv_xiadanshijian);
        }
    }
}
