/*
 * Binds AvailableIncomeData.Data records into item_promotion_income rows, showing user_cell,
 * ORDER_AMOUNT and Tips each rounded to two decimals, a label picked from commission_type, and
 * GMT_CREATE. Records come from the inherited mItemLists, and rows are inflated with the inherited
 * mContext. The constructor also keeps its own context, which the click handlers use to build a
 * dialog and to start the call. Tapping the mTvshoujihao text opens a confirmation dialog, and
 * only that dialog's confirm button sends an ACTION_CALL intent for the row's user_cell.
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
import com.pelvino.www.zhanqianmall.bean.AvailableIncomeData;

public class AvailableIncomeAdapter extends BaseRecyclerAdapter <AvailableIncomeData.Data,AvailableIncomeAdapter.MyViewHolder>{

    /**
     * The dialog shown on click is built from this context, so it must be one that can show a
     * dialog window.
     */
    private Context context;
    public AvailableIncomeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the anonymous listeners below can capture it. New listeners are made
        // on every bind, so a recycled holder always dials the number of the row it currently
        // shows.
        final AvailableIncomeData.Data  data = mItemLists.get(position);
        holder.mTvshoujihao.setText(data.user_cell);
        // Double.valueOf parses the string and "%.2f" pads or rounds it to two places, e.g. "12.3"
        // shows as 12.30 and "5" as 5.00. A null or non-numeric value throws here and fails the
        // bind.
        holder.mTvdingdanjine.setText(String.format("%.2f",Double.valueOf(data.ORDER_AMOUNT)));
        holder.mTvhuodeshouyi.setText(String.format("%.2f",Double.valueOf(data.Tips)));
        // Any value other than exactly "channel", including a differently cased one, gets the
        // second label. A null commission_type throws NullPointerException.
        if(data.commission_type.equals("channel")){
            holder.mTvshouyileixing.setText("推广分享");
        }else{
            holder.mTvshouyileixing.setText("商品分享");
        }
        holder.mTvxiadanshijian.setText(data.GMT_CREATE);
        holder.mTvshoujihao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.ACPLDialog).create();
                // Only taps outside the dialog are ignored. The back key can still close it.
                alertDialog.setCanceledOnTouchOutside(false);
                // show() comes before setContentView because AlertDialog installs its own layout
                // when it is first shown. Setting the custom layout afterwards replaces that
                // layout.
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_tuichu);
                TextView tvMsg = (TextView) window.findViewById(R.id.tv_dialog_back_msg);
                TextView tvCancel = (TextView) window.findViewById(R.id.tv_dialog_clear_cancel);
                final TextView tvConfirm = (TextView) window.findViewById(R.id.tv_dialog_clear_confirm);
                tvConfirm.setText("呼叫");
                // The message is "呼叫" followed by the raw number, e.g. 呼叫13800000000.
                tvMsg.setText("呼叫"+data.user_cell);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // ACTION_CALL places the call directly without the dialer. Android allows
                        // this only when the CALL_PHONE permission is granted, and otherwise
                        // startActivity throws SecurityException.
                        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.user_cell));
                        context.startActivity(phone);
                    }
                });
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row's layout params resolve against
        // the RecyclerView while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_promotion_income, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Looks up the five TextViews once per inflated row so that binding does no view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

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
