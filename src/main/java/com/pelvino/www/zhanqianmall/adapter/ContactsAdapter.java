/*
 * Binds TeamData.Data records into item_team rows, showing user_regist_time, user_cell, times, and
 * Tips rounded to two decimals. Tapping the user_cell text opens a dialog built from the context
 * kept by the constructor. Cancel only dismisses the dialog, while confirm dismisses it and starts
 * an ACTION_CALL intent for that number. Rows are inflated with the inherited mContext, and
 * records come from the inherited mItemLists.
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
import com.pelvino.www.zhanqianmall.bean.TeamData;

public class ContactsAdapter extends BaseRecyclerAdapter <TeamData.Data,ContactsAdapter.MyViewHolder>{
   /**
    * Used to build the click dialog and to start the call, so it must be able to show a dialog
    * window.
    */
   private Context context;
    public ContactsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the listeners can capture it. Each bind installs new listeners, so a
        // recycled holder dials its current row's number.
        final TeamData.Data data = mItemLists.get(position);
        holder.tvtime.setText(data.user_regist_time);
        holder.tvshoujihao.setText(data.user_cell);
        holder.tvgoumaicishu.setText(data.times);
        // Tips is parsed and formatted to two places, e.g. "7" shows as 7.00 and "3.5" as 3.50. A
        // null or non-numeric value throws and fails the bind.
        holder.tvhuodezongshouyi.setText(String.format("%.2f",Double.valueOf(data.Tips)));
        holder.tvshoujihao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.ACPLDialog).create();
                // Taps outside the dialog do not close it, but the back key still can.
                alertDialog.setCanceledOnTouchOutside(false);
                // The dialog must be shown before setContentView. AlertDialog sets up its own
                // layout on first show, and the custom layout only replaces it when applied
                // afterwards.
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_tuichu);
                TextView tvMsg = (TextView) window.findViewById(R.id.tv_dialog_back_msg);
                TextView tvCancel = (TextView) window.findViewById(R.id.tv_dialog_clear_cancel);
                final TextView tvConfirm = (TextView) window.findViewById(R.id.tv_dialog_clear_confirm);
                tvConfirm.setText("呼叫");
                // The message reads "呼叫" followed by the raw user_cell.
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
                        // ACTION_CALL dials at once without the dialer. Android permits this only
                        // with the CALL_PHONE permission, and otherwise startActivity throws
                        // SecurityException.
                        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.user_cell));
                        context.startActivity(phone);
                    }
                });
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Caches the four TextViews once per inflated row so binding skips view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public TextView tvtime;

        public TextView tvshoujihao;

        public TextView tvgoumaicishu;

        public TextView tvhuodezongshouyi;
        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tvtime = (TextView) rootView.findViewById(R.id.tv_time);
            this.tvshoujihao = (TextView) rootView.findViewById(R.id.tv_shoujihao);
            this.tvgoumaicishu = (TextView) rootView.findViewById(R.id.tv_goumaicishu);
            this.tvhuodezongshouyi = (TextView) rootView.findViewById(R.id.tv_huodezongshouyi);
        }
    }

}
