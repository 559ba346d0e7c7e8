/*
 * Drives an order-detail list made of three row kinds: a brand header, goods rows and a totals
 * footer. Every row is an OrderBean in mDatas, and getItemViewType takes each row's kind from that
 * bean's getItemType. Because position indexes mDatas directly, the caller must place header, item
 * and footer beans in display order. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it by holder class. The footer's click handler opens a customer-service
 * screen or the phone dialer. The orderStatus field is overwritten with the current bean's status
 * on every bind and footer click, so the constructor's value only lasts until the first bind.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.KefuActivity;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.bean.OrderGoods;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Function: 订单详情adapter(带有头部和尾部的recyclerView)
 */

public class OrderDetailAdapter extends RecyclerView.Adapter {

    /**
     * These three values must match what OrderBean.getItemType returns, since they select both the
     * layout and the holder class.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_ITEM = 1;
    public static final int ITEM_TYPE_FOOTER = 2;

    private Context mContext;
    private List<OrderBean> mDatas;
    /**
     * orderStatus is shared by every row and rewritten from the bean being bound, so it only holds
     * the most recently bound or clicked row's status.
     */
    private String orderStatus;

    public OrderDetailAdapter(Context mContext, List<OrderBean> mData, String orderStatus) {
        this.mContext = mContext;
        this.mDatas = mData;
        this.orderStatus = orderStatus;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // The view type comes from getItemViewType, so each row's bean decides whether it is a
        // header, goods row or footer.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_order_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case ITEM_TYPE_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, parent, false);
                holder = new ItemViewHolder(view);
                break;
            case ITEM_TYPE_FOOTER:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_footer, parent, false);
                holder = new FooterViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same bean list backs all three kinds, so header and footer beans carry order-level
        // fields such as merchant name, amount and tel.
        OrderBean bean = mDatas.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            ImageLoaderUtil.displayImage(bean.getBrandIcon(), viewHolder.ivBrandPic, R.mipmap.icon_pinpai_no_text);
            viewHolder.tvBrandName.setText(bean.getMerchantName());
            orderStatus = bean.getStatus();
            // INIT and WAIT_PAY share the awaiting-payment text. Any status other than these and
            // PAY_SUCCESS hides the label with GONE, so it takes no space.
            switch (orderStatus) {
                case "INIT":
                case "WAIT_PAY":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("等待买家付款");
                    break;
                case "PAY_SUCCESS":
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("买家已付款");
                    break;
                default:
                    viewHolder.tvBrandType.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            OrderGoods orderGoodsBean = bean.getOrderGoods();
            // The position is stored on the holder but not read anywhere in this adapter.
            viewHolder.position = position;
            ImageLoaderUtil.displayImage(orderGoodsBean.getListIcon(), viewHolder.ivGoodPic, R.mipmap.icon_tupian_moren);
            viewHolder.tvGoodName.setText(orderGoodsBean.getGoodTitle());
            // An empty spec uses INVISIBLE rather than GONE, so the row keeps its height whether
            // or not a spec exists.
            if (!TextUtils.isEmpty(orderGoodsBean.getValuees())) {
                viewHolder.tvGoodSpec.setVisibility(View.VISIBLE);
                viewHolder.tvGoodSpec.setText("选择规格：" + orderGoodsBean.getValuees());
            } else {
                viewHolder.tvGoodSpec.setVisibility(View.INVISIBLE);
            }

            viewHolder.tvGoodNum.setText("x" + orderGoodsBean.getGoodNum());

            // The sign-in period text, the sign-in count and the send-back icon are shown or
            // hidden together, keyed on whether getFreeLimitStr is non-empty.
            if (!TextUtils.isEmpty(orderGoodsBean.getFreeLimitStr())) {
                viewHolder.tvGoodDueTime.setVisibility(View.VISIBLE);
                viewHolder.tvGoodBack.setVisibility(View.VISIBLE);
                viewHolder.ivImg.setVisibility(View.VISIBLE);
                // Html.fromHtml lets only the period value take the #cc2134 colour while the label
                // keeps the default colour.
                viewHolder.tvGoodDueTime.setText(Html.fromHtml("签到周期：" + "<font color='#cc2134'>" + orderGoodsBean.getFreeLimitStr() + "</font>"));
                viewHolder.tvGoodBack.setText(Html.fromHtml("签到<font color='#cc2134'>" + orderGoodsBean.getFreeLimitSignTimes() + "</font>"));
                // isBack picks R.mipmap.xujihui, otherwise R.mipmap.wuxujihui.
                if (orderGoodsBean.isBack()) {
                    viewHolder.ivImg.setImageResource(R.mipmap.xujihui);
                } else {
                    viewHolder.ivImg.setImageResource(R.mipmap.wuxujihui);
                }
            } else {
                viewHolder.tvGoodDueTime.setVisibility(View.GONE);
                viewHolder.tvGoodBack.setVisibility(View.GONE);
                viewHolder.ivImg.setVisibility(View.GONE);
            }

            // The bean is put on the row's tag so whoever handles clicks on ll_order_item can
            // recover it.
            viewHolder.llOrderItem.setTag(bean);
            orderStatus = bean.getStatus();
            // The per-unit amount line appears only at status FREE_APLLY_STAGE (spelled exactly
            // so). It reads ￥, the bean's amount, then x and the goods count.
            if (orderStatus.equals("FREE_APLLY_STAGE")) {
                viewHolder.tvOrderAmount.setVisibility(View.VISIBLE);
                viewHolder.tvOrderAmount.setText("￥" + bean.getAmount() + "x" + orderGoodsBean.getGoodNum());
            } else {
                viewHolder.tvOrderAmount.setVisibility(View.GONE);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            orderStatus = bean.getStatus();
            // The count and label use the default style, while the amount is enlarged twice by the
            // nested big tags and coloured #cc2134.
            String htmlStr = "<font > 共计" + bean.getGoodsNum() + "件商品，合计：￥</font><big><big><font color='#cc2134'>" + bean.getAmount();
            viewHolder.tvOrderInfo.setText(Html.fromHtml(htmlStr));
            // Both footer buttons carry the bean on their tags, because FooterViewHolder.onClick
            // reads the bean back from the clicked view.
            viewHolder.llFooterKefu.setTag(bean);
            viewHolder.llFooterCall.setTag(bean);
        }
    }






    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and onBindViewHolder are then never
        // called.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean reports its own row kind, so mixing kinds in one list needs no separate header
        // or footer counters.
        return mDatas == null ? -1 : mDatas.get(position).getItemType();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodPic;
        ImageView ivImg;
        TextView tvGoodName;
        TextView tvGoodSpec;
        TextView tvGoodNum;
        TextView tvGoodBack;
        TextView tvGoodDueTime;
        TextView tvOrderAmount;
        LinearLayout llOrderItem;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_order_item_pic);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            tvGoodName = (TextView) itemView.findViewById(R.id.tv_order_item_name);
            tvGoodSpec = (TextView) itemView.findViewById(R.id.tv_order_item_spec);
            tvGoodNum = (TextView) itemView.findViewById(R.id.tv_order_item_num);
            tvGoodBack = (TextView) itemView.findViewById(R.id.tv_order_item_back);
            tvGoodDueTime = (TextView) itemView.findViewById(R.id.tv_order_item_due_time);
            tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_order_item_amount);
            llOrderItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBrandPic;
        TextView tvBrandName;
        TextView tvBrandType;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivBrandPic = (ImageView) itemView.findViewById(R.id.iv_order_header_brand);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_order_header_name);
            tvBrandType = (TextView) itemView.findViewById(R.id.tv_order_header_type);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvOrderInfo;
        LinearLayout llFooterKefu;
        LinearLayout llFooterCall;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvOrderInfo = (TextView) itemView.findViewById(R.id.tv_order_detail_footer_info);
            llFooterKefu = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_kefu);
            llFooterCall = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_call);
            // The holder listens on both buttons and tells them apart by view id in onClick.
            llFooterKefu.setOnClickListener(this);
            llFooterCall.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The tag was set in onBindViewHolder, so this is the bean of the row the footer was
            // last bound to.
            OrderBean bean = (OrderBean) v.getTag();
            orderStatus = bean.getStatus();
            Intent intent = null;
            switch (v.getId()) {
                case R.id.ll_order_detail_kefu:
                    intent = new Intent(mContext, KefuActivity.class);
                    // The contact text goes to KefuActivity under the extra key "KefuActivity",
                    // and an empty string is passed when it is null.
                    intent.putExtra("KefuActivity", bean.getContactUs() != null ? bean.getContactUs() : "");
                    mContext.startActivity(intent);
                    break;
                case R.id.ll_order_detail_call:
                    // ACTION_DIAL only opens the dialer with "tel:" plus the number filled in, so
                    // the user still has to press call.
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + bean.getTel()));
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 对外公布设置item字段
     *
     * @param mItemLists 集合条目
     */
    public void setItemLists(List<OrderBean> mItemLists) {
        // mDatas is the same list object passed to the constructor, so clearing and refilling it
        // here also changes the caller's list.
        this.mDatas.clear();
        this.mDatas.addAll(mItemLists);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows. A null argument adds nothing, but the list is still redrawn.
     */
    public  void add(List<OrderBean> lists){
        if (lists !=null) {
            mDatas.addAll(lists);
        }
        notifyDataSetChanged();
    }
}
