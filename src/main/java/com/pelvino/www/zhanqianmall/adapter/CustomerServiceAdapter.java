/*
 * Lists customer-service contacts from CustomerServiceData.ListObjectBean in item_customer_service
 * rows, showing a name, a QQ number and a phone number. Each number is also stored as its own
 * view's tag, and the click listeners read that tag instead of the displayed text. Tapping the QQ
 * text copies the number to the clipboard and shows a toast. Tapping the phone text opens the
 * dialer with the number filled in.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.CustomerServiceData;

/**
 * 联系客服
 */
public class CustomerServiceAdapter extends BaseRecyclerAdapter<CustomerServiceData.ListObjectBean, CustomerServiceAdapter.ViewHolder> {
    public CustomerServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CustomerServiceData.ListObjectBean data = mItemLists.get(position);
        holder.tvName.setText(data.getServiceName());
        // The shown text carries a "QQ " prefix, so the bare value is kept separately in the tag
        // below.
        holder.tvQQ.setText("QQ " + data.getServiceQQ());
        holder.tvTel.setText("电话 " + data.getServiceCell());

        // The listener reads the value back from the view, so it always copies the number bound
        // most recently, without the display prefix.
        holder.tvQQ.setTag(data.getServiceQQ());
        holder.tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service object is an android.content.ClipboardManager, which
                // extends this older android.text class, so the cast holds and setText copies
                // plain text.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The cast requires getServiceQQ to have returned a String or null.
                cm.setText((String) v.getTag());
                Toast.makeText(mContext, "复制成功,请打开QQ搜索进行咨询", Toast.LENGTH_LONG).show();

            }
        });
        holder.tvTel.setTag(data.getServiceCell());
        holder.tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + v.getTag()));
                // NEW_TASK lets startActivity succeed even when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Not static, so the binding code can reach its private fields directly from the outer
     * adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvQQ;
        private TextView tvTel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_customer_name);
            tvQQ = (TextView) itemView.findViewById(R.id.tv_customer_qq);
            tvTel = (TextView) itemView.findViewById(R.id.tv_customer_tel);
        }
    }


}
