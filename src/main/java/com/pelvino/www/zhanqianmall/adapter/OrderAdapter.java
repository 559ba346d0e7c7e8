/*
 * Shows a flat list of OrderBean rows in a RecyclerView. Each bean's item type picks one of three
 * rows: a header (merchant and status label), a goods line, or a footer (totals or sign-in
 * progress, plus up to two action buttons). onBindViewHolder turns the bean's status string into a
 * number local to each branch, sets texts and visibilities, and tags the clickable views with the
 * bean. The click listeners read those tags and either start another activity or show a
 * confirmation dialog. Confirming sends a POST through ProtocolHelp to refund, cancel or confirm
 * receipt, then reports back with toasts and EventBus posts. The request map, the loading dialog
 * and the orderStatus field are shared by all rows.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.ApplyFreeActivity;
import com.pelvino.www.zhanqianmall.activity.EvaluateActivity;
import com.pelvino.www.zhanqianmall.activity.OrderActivity;
import com.pelvino.www.zhanqianmall.activity.OrderDetailActivity;
import com.pelvino.www.zhanqianmall.activity.SeeLogisticsActivity;
import com.pelvino.www.zhanqianmall.activity.SubmitOrderActivity;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.bean.CancelOrderMsg;
import com.pelvino.www.zhanqianmall.bean.EventBusOrder;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.bean.OrderData;
import com.pelvino.www.zhanqianmall.bean.OrderGoods;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * These values are compared with OrderBean.getItemType(), so the data list itself decides
     * which rows are headers, goods lines or footers; the adapter never groups beans on its own.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_ITEM = 1;
    public static final int ITEM_TYPE_FOOTER = 2;
    /**
     * One request body is reused by every network call. Each call clears it before adding its
     * single key, so a parentNo from a cancel can never ride along with a later refund or receipt
     * request.
     */
    private Map<String, String> params = new HashMap<>();
    private Context mContext;
    private List<OrderBean> mDatas;
    private LoadingDialog loadingDialog;
    /**
     * Holds the status of whichever bean was last bound or clicked. Every bind branch sets it from
     * its own bean before reading it, so its value only matters inside the current bind or click.
     */
    private String orderStatus;
    View receiveSuccessView;
    TextView tvDismiss;
    int second = 3;
    /**
     * The page filter, fixed at construction. The footer compares it with "ALL", so it must not be
     * null when a sign-in or free-order footer is bound.
     */
    private String curPageStatus;


    /**
     * orderStatus starts as the page status but is replaced on the first bind. Use curPageStatus
     * when the page filter is needed.
     */
    public OrderAdapter(Context context, List<OrderBean> datas, String orderStatus){
        mContext = context;
        mDatas = datas;
        this.curPageStatus = orderStatus;
        this.orderStatus = orderStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than the three constants falls through the switch and returns null.
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType){
            case ITEM_TYPE_HEADER:
                // Inflating with a null root means the layout's own root layout_ attributes are
                // not applied to the inflated view.
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_header,null);
                holder = new HeaderViewHolder(itemView);
                break;
            case ITEM_TYPE_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_item,null);
                holder = new ItemViewHolder(itemView);
                break;
            case ITEM_TYPE_FOOTER:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_footer,null);
                holder = new FooterViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // One dialog serves every row, so the network calls below dismiss the one they showed.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        // The position indexes mDatas directly, so each bean is exactly one row, and its item type
        // must match the holder that onCreateViewHolder built for it.
        final OrderBean bean = mDatas.get(position);
        if (holder instanceof HeaderViewHolder){
            final HeaderViewHolder viewHolder = (HeaderViewHolder)holder;
            ImageLoaderUtil.displayImage(bean.getBrandIcon(),viewHolder.ivBrandPic,R.mipmap.icon_pinpai_no_text);
            viewHolder.tvBrandName.setText(bean.getMerchantName());

            // A null status would throw NullPointerException in the string switch below. A status
            // that matches no case leaves the number at -1, and the default case then hides the
            // label.
            orderStatus = bean.getStatus();
            int orderStatusNum = -1;
            //0：初始化 1：待付款 2：已付款 3：配送中 4:自由申请期间 5.申请免单成功 6.确认免单成功  7.确认免单失败
            switch (orderStatus) {
                // These numbers belong to the header only. The footer and the click handler each
                // number the same strings differently, so a value from one switch must not be
                // reused in another.
                case "INIT" : {
                    orderStatusNum = 0;
                    break;
                }
                case "WAIT_PAY" : {
                    orderStatusNum = 1;
                    break;
                }
                case "PAY_SUCCESS": {
                    orderStatusNum = 2;
                    break;
                }
                case "IN_DISTRIBUTION": {
                    orderStatusNum = 3;
                    break;
                }
                case "FREE_APLLY_STAGE" : {
                    orderStatusNum = 4;
                    break;
                }
                case "FREE_APPLYED" : {
                    orderStatusNum = 5;
                    break;
                }
                case "CONFIRM_SUCCESS" : {
                    orderStatusNum = 6;
                    break;
                }
                case "CONFIRM_FAILED": {
                    orderStatusNum = 7;
                    break;
                }
                case "UN_EVALUATE": {
                    orderStatusNum = 8;
                    break;
                }
                case "CONFIRM_RECEIPT": {
                    orderStatusNum = 9;
                    break;
                }
                case "EVALUATEED": {
                    orderStatusNum = 10;
                    break;
                }
                case "SIGN_IN": {
                    orderStatusNum = 11;
                    break;
                }
                case "RETURNING": {
                    orderStatusNum = 12;
                    break;
                }
                case "RETURNED": {
                    //已退货
                    orderStatusNum = 13;
                    break;
                }
            }
            // Several statuses share one label. INIT and WAIT_PAY both show awaiting payment,
            // UN_EVALUATE and CONFIRM_RECEIPT both show awaiting review, and FREE_APLLY_STAGE and
            // SIGN_IN both show signing in.
            switch (orderStatusNum) {
                case 0 : {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("等待买家付款");
                    break;
                }
                case 1 : {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("等待买家付款");
                    break;
                }
                case 2: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("待发货");
                    break;
                }
                case 3 : {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("待收货");
                    break;
                }
                case 4: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("签到中");
                    break;
                }
                case 5:{
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("已申请免单");
                    break;
                }
                case 6 : {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("免单成功");
                    break;
                }
                case 7: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("免单失败");
                    break;
                }
                case 8: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("待评价");
                    break;
                }
                case 9: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("待评价");
                    break;
                }
                case 10: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("已评价");
                    break;
                }
                case 11: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("签到中");
                    break;
                }
                case 12: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("退款中");
                    break;
                }
                case 13: {
                    viewHolder.tvBrandType.setVisibility(View.VISIBLE);
                    viewHolder.tvBrandType.setText("已退款");
                    break;
                }
                // Every matched case sets the label visible again, because a recycled header may
                // have been hidden by an earlier unmatched status.
                default:
                    viewHolder.tvBrandType.setVisibility(View.GONE);
            }
        }else if (holder instanceof ItemViewHolder){
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The goods object is used without a null check, so every item-type bean must carry an
            // OrderGoods.
            OrderGoods orderGoodsBean = bean.getOrderGoods();
            viewHolder.position = position;
            ImageLoaderUtil.displayImage(orderGoodsBean.getListIcon(),viewHolder.ivGoodPic,R.mipmap.icon_tupian_moren);
            viewHolder.tvGoodName.setText(orderGoodsBean.getGoodTitle());
            // When there is no spec it becomes INVISIBLE rather than GONE, so the spec line keeps
            // its space in the layout either way.
            if (!TextUtils.isEmpty(orderGoodsBean.getValuees())){
                viewHolder.tvGoodSpec.setVisibility(View.VISIBLE);
                viewHolder.tvGoodSpec.setText("选择规格："+orderGoodsBean.getValuees());
            }else{
                viewHolder.tvGoodSpec.setVisibility(View.INVISIBLE);
            }
            // A non-empty free-limit string marks sign-in goods. Only those rows show the sign-in
            // period, the sign-in count and the back-chance icon. Both branches toggle all four
            // views, because recycled holders keep whatever the previous bean set.
            if (!TextUtils.isEmpty(orderGoodsBean.getFreeLimitStr())){
                viewHolder.tvGoodDueTime.setVisibility(View.VISIBLE);
                viewHolder.tvOrderEmpty.setVisibility(View.VISIBLE);

                viewHolder.tvGoodBack.setVisibility(View.VISIBLE);
                viewHolder.mIvImg.setVisibility(View.VISIBLE);

                // Html.fromHtml renders the font tags, so only the period value appears in the red
                // colour #cc2134 while its prefix keeps the default colour.
                viewHolder.tvGoodDueTime.setText(Html.fromHtml("签到周期："+ "<font color='#cc2134'>" + orderGoodsBean.getFreeLimitStr() +"</font>"));
                viewHolder.tvGoodBack.setText(Html.fromHtml("签到" + "<font color='#cc2134'>"+ orderGoodsBean.freeLimitSignTimes + "</font>"));
                // isBack picks the xujihui icon when true and wuxujihui when false.
                if (orderGoodsBean.isBack()){
                    viewHolder.mIvImg.setImageResource(R.mipmap.xujihui);
                }else{
                    viewHolder.mIvImg.setImageResource(R.mipmap.wuxujihui);
                }

            }else{
                viewHolder.tvGoodDueTime.setVisibility(View.GONE);
                viewHolder.tvOrderEmpty.setVisibility(View.GONE);
                viewHolder.tvGoodBack.setVisibility(View.GONE);
                viewHolder.mIvImg.setVisibility(View.GONE);

            }

            // The row click listener created in ItemViewHolder reads this tag. A recycled holder
            // therefore opens the bean it currently shows, not the one it was created for.
            viewHolder.llOrderItem.setTag(bean);
            orderStatus = bean.getStatus();

            // The unit price is worked out by dividing the line total by the quantity. For
            // example, an all-amount of 90 with a goods number of 3 renders as 30 in red followed
            // by x 3. The exact number format follows the types those two getters return.
            String htmlStr = "<font color='#cc2134'>¥" +
                    orderGoodsBean.getAllAmount() / orderGoodsBean.getGoodNum() + "</font>"
                    + " x " + orderGoodsBean.getGoodNum();

            viewHolder.tvOrderAmount.setText(Html.fromHtml(htmlStr));
        }else if (holder instanceof FooterViewHolder){
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            orderStatus = bean.getStatus();
            // The footer numbers differ from the header's. UN_EVALUATE is 4 and CONFIRM_RECEIPT is
            // 5, so they share the review case. The five free-order statuses map to 6 through 10,
            // so they share the sign-in case. RETURNING and RETURNED are 11 and 12.
            int orderStatusNum = -1;
            switch (orderStatus) {
                case "INIT" : {
                    orderStatusNum = 0;
                    break;
                }
                case "WAIT_PAY" : {
                    orderStatusNum = 1;
                    break;
                }
                case "PAY_SUCCESS": {
                    orderStatusNum = 2;
                    break;
                }
                case "IN_DISTRIBUTION": {
                    orderStatusNum = 3;
                    break;
                }
                case "FREE_APLLY_STAGE" : {
                    orderStatusNum = 6;
                    break;
                }

                case "CONFIRM_SUCCESS" : {
                    orderStatusNum = 9;
                    break;
                }
                case "CONFIRM_FAILED": {
                    orderStatusNum = 10;
                    break;
                }
                case "UN_EVALUATE": {
                    orderStatusNum = 4;
                    break;
                }
                case "CONFIRM_RECEIPT": {
                    orderStatusNum = 5;
                    break;
                }
                case "SIGN_IN": {
                    orderStatusNum = 7;
                    break;
                }
                case "RETURNING": {
                    orderStatusNum = 11;
                    break;
                }
                case "RETURNED": {
                    //已退货
                    orderStatusNum = 12;
                    break;
                }
                case "FREE_APPLYED" : {
                    orderStatusNum = 8;
                    break;
                }
            }

            switch(orderStatusNum){
                // Unpaid orders show totals, cancel on the left and pay on the right. The click
                // handler routes both buttons by status, not by the text set here.
                case 0:
                case 1: {
                    String htmlStr = "<font > 共计"+
                            bean.getGoodsNum()+
                            "件商品，合计：¥</font>"+"<big><font color='#cc2134'>"+
                            bean.getAmount()+"</font></big>";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                    viewHolder.tvFooterLeft.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterLeft.setText("取消订单");
                    viewHolder.tvFooterRight.setText("付款");
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterRight.setVisibility(View.VISIBLE);
                    break;
                }
                // Paid but not shipped. Right is set visible first, then free sign-in goods hide
                // it again, so refund is offered only to goods with no free-limit string. The left
                // button stays INVISIBLE in both cases.
                case 2: {
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterRight.setVisibility(View.VISIBLE);
                    String htmlStr = "<font > 共计"+
                            bean.getGoodsNum()+
                            "件商品，合计：¥</font>"+"<big><font color='#cc2134'>"+
                            bean.getAmount()+"</font></big>" +
                            "<font>" +
                            "</font>";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                    viewHolder.tvFooterLeft.setVisibility(View.INVISIBLE);
                    OrderGoods goodsBean = bean.getOrderGoods();
                    if (!TextUtils.isEmpty(goodsBean.getFreeLimitStr())) {
                        viewHolder.tvFooterRight.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvFooterRight.setText("退款");

                    }

                    break;
                }
                // In delivery, left opens logistics and right asks to confirm receipt. These are
                // the only statuses where both buttons are active.
                case 3: {
                    String htmlStr = "<font > 共计"+bean.getGoodsNum()+
                            "件商品，合计：¥</font>"+"<big><font color='#cc2134'>"+
                            bean.getAmount()+"</font></big>";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                    viewHolder.tvFooterLeft.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterLeft.setText("查看物流");
                    viewHolder.tvFooterRight.setText("确认收货");
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterRight.setVisibility(View.VISIBLE);
                    break;
                }
                // Both review statuses show the same button, and the click handler sends both to
                // EvaluateActivity.
                case 4:
                case 5:{
                    String htmlStr = "<font > 共计"+bean.getGoodsNum()+
                            "件商品，合计：¥</font>"+"<big><font color='#cc2134'>"+
                            bean.getAmount()+"</font></big>";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                    viewHolder.tvFooterLeft.setVisibility(View.INVISIBLE);
                    viewHolder.tvFooterRight.setText("去评价");
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    viewHolder.tvFooterRight.setVisibility(View.VISIBLE);

                    break;
                }
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                 {
                    // 签到中、已申请免单、免单成功、免单失败
                     if (curPageStatus.equals("ALL")) {
                         viewHolder.rlFooterOther.setVisibility(View.GONE);
                         break;
                     }
                    // 签到周期
                    viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                    // Shows the required number of sign-ins next to the number done. For example,
                    // 7 required and 5 done renders the 5 in red.
                    String htmlStr = "<font > 应签到" + bean.getFreeSingups()+"次，已签到" +"</font>" + "<font color='#cc2134'>" +
                            bean.getFreeCurrentSingup() + "</font>次";
                    viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                    viewHolder.tvFooterLeft.setVisibility(View.INVISIBLE);
                    // The apply-free button appears only when the done count has reached the
                    // required count and the status still allows applying. For example, 7 of 7 in
                    // FREE_APLLY_STAGE or CONFIRM_FAILED shows it, while 7 of 7 in FREE_APPLYED,
                    // or 5 of 7 in any status, makes it INVISIBLE. ItemViewHolder computes
                    // CAN_APPLY_FREE with the same rule, so the two must change together.
                    if (bean.getFreeCurrentSingup() >= bean.getFreeSingups() && (orderStatus.equals("FREE_APLLY_STAGE") || orderStatus.equals("CONFIRM_FAILED"))){
                        viewHolder.tvFooterRight.setVisibility(View.VISIBLE);
                        viewHolder.tvFooterRight.setText("申请免单");
                    } else{
                        viewHolder.tvFooterRight.setVisibility(View.INVISIBLE);
                    }

                    break;
                }
                 // Returning or returned orders show totals only, with both buttons INVISIBLE so
                 // the row keeps its layout.
                 case 11:
                 case 12: {
                     viewHolder.rlFooterOther.setVisibility(View.VISIBLE);
                     String htmlStr = "<font > 共计"+bean.getGoodsNum()+
                             "件商品，合计：¥</font>"+"<big><font color='#cc2134'>"+
                             bean.getAmount()+"</font></big>";
                     viewHolder.tvFooterHint.setText(Html.fromHtml(htmlStr));
                     viewHolder.tvFooterLeft.setVisibility(View.INVISIBLE);
                     viewHolder.tvFooterRight.setVisibility(View.INVISIBLE);
                     viewHolder.tvFooterRight.setVisibility(View.INVISIBLE);
                     break;
                 }
                // Statuses that match no case stay at -1 and hide the hint area and both buttons.
                default:
                    viewHolder.tvFooterLeft.setVisibility(View.GONE);
                    viewHolder.tvFooterRight.setVisibility(View.GONE);
                    viewHolder.rlFooterOther.setVisibility(View.GONE);
                    break;
            }
            // Both buttons carry the bean, so FooterViewHolder.onClick can read its status and
            // numbers at click time without a position lookup.
            viewHolder.tvFooterLeft.setTag(bean);
            viewHolder.tvFooterRight.setTag(bean);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list is replaced by a new list the adapter owns. A later add() then
        // appends to that list, not to the caller's empty one.
        if (mDatas == null || mDatas.size() == 0){
            mDatas = new ArrayList<>();
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null list, which matches none of the three holder types. Otherwise the
        // bean's own item type decides the row kind.
        if (mDatas == null){
            mDatas = new ArrayList<>();
            return -1;
        }else{
            return mDatas.get(position).getItemType();
        }

    }

    /**
     * Finds the merchant icon, name and status label once per inflated header. onBindViewHolder
     * only fills them.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder{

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

    /**
     * Holds the views of a goods row. The position field is written on each bind. The row click
     * listener is attached once here and always reads the bean from the llOrderItem tag.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{

        ImageView ivGoodPic;
        ImageView mIvImg;
        TextView tvGoodName;
        TextView tvGoodSpec;
        TextView tvGoodNum;
        TextView tvGoodDueTime;
        TextView tvOrderAmount;
        TextView tvGoodBack;
        TextView tvOrderEmpty;
        LinearLayout llOrderItem;
        int position;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_order_item_pic);
            tvGoodName = (TextView) itemView.findViewById(R.id.tv_order_item_name);
            tvGoodSpec = (TextView) itemView.findViewById(R.id.tv_order_item_spec);
            tvGoodNum = (TextView) itemView.findViewById(R.id.tv_order_item_num);
            tvGoodBack = (TextView) itemView.findViewById(R.id.tv_order_item_back);
            tvOrderEmpty = (TextView) itemView.findViewById(R.id.tv_order_item_empty);
            tvGoodDueTime = (TextView) itemView.findViewById(R.id.tv_order_item_due_time);
            tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_order_item_amount);
            llOrderItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            llOrderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderBean bean = (OrderBean) v.getTag();
                    // The detail screen receives the parent order number, goods line number,
                    // status, goods-level order number and goods number as separate string extras,
                    // plus a flag below.
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("ORDER_PARENT_NO", bean.getParentNo());
                    intent.putExtra("ORDER_GOOD_NO", bean.getOrderGoods().getOrderGoodsNo());
                    intent.putExtra("ORDER_STATUS", bean.getStatus());
                    intent.putExtra("ORDER_NO", bean.getOrderGoods().getOrderNo());
                    intent.putExtra("GOOD_NO", bean.getOrderGoods().getGoodNo());
                    // 是否能申请免单 true 能申请 false 不能申请
                    boolean isCanApplyFree;
                    // This repeats the footer's bind-time condition, so the detail screen and the
                    // list agree on whether applying for a free order is possible.
                    if (bean.getFreeCurrentSingup() >= bean.getFreeSingups() && (bean.getStatus().equals("FREE_APLLY_STAGE") || bean.getStatus().equals("CONFIRM_FAILED"))){
                        isCanApplyFree = true;
                    } else {
                        isCanApplyFree = false;
                    }
                    intent.putExtra("CAN_APPLY_FREE", isCanApplyFree);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * A single instance listens to both footer buttons. onClick tells them apart by view id, then
     * routes by the tagged bean's status.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFooterHint;
        TextView tvFooterLeft;
        TextView tvFooterRight;
        RelativeLayout rlFooterOther;
        public FooterViewHolder(View itemView) {
            super(itemView);
            rlFooterOther = (RelativeLayout) itemView.findViewById(R.id.rl_order_footer_other);
            tvFooterHint = (TextView) itemView.findViewById(R.id.tv_order_footer_hint);
            tvFooterLeft = (TextView) itemView.findViewById(R.id.tv_order_footer_left);
            tvFooterRight = (TextView) itemView.findViewById(R.id.tv_order_footer_right);

            tvFooterLeft.setOnClickListener(this);
            tvFooterRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            OrderBean bean = (OrderBean) v.getTag();
            // The outer orderStatus field is reused here as the switch input. Every bind sets it
            // again before reading it, so this write does not carry over into later rows.
            orderStatus = bean.getStatus();
            switch (v.getId()){
                case R.id.tv_order_footer_left: {
                    int orderStatusNum = -1;
                    // The left button acts only for INIT, WAIT_PAY and IN_DISTRIBUTION. These are
                    // the footer cases that give it text, so clicks in any other status are
                    // ignored.
                    switch (orderStatus) {
                        case "INIT" : {
                            orderStatusNum = 0;
                            break;
                        }
                        case "WAIT_PAY" : {
                            orderStatusNum = 1;
                            break;
                        }
                        case "IN_DISTRIBUTION": {
                            orderStatusNum = 2;
                            break;
                        }
                    }
                    switch (orderStatusNum) {
                        // Both unpaid states pass "WAIT_PAY" to showOrderDialog, which routes it
                        // to cancelOrder.
                        case 0:
                        case 1:
                            //如果是待付款，显示对话框
                            showOrderDialog("您确定要取消订单么？",
                                    bean,
                                    "WAIT_PAY");
                            break;
                        case 2:
                            // The logistics screen receives the goods-level order number under the
                            // key orderNo, not the parent number.
                            Intent intent = new Intent(mContext,SeeLogisticsActivity.class);
                            intent.putExtra("orderNo",bean.getOrderGoods().getOrderNo());
                            mContext.startActivity(intent);
                            break;
                    }
                    }
                    break;
                case R.id.tv_order_footer_right: {
                    int orderStatusNum = -1;
                    // The right button has its own numbering, with PAY_SUCCESS as 7. Statuses such
                    // as SIGN_IN, FREE_APPLYED, CONFIRM_SUCCESS or RETURNING stay at -1, so their
                    // clicks do nothing.
                    switch (orderStatus){
                        case "INIT" : {
                            orderStatusNum = 0;
                            break;
                        }
                        case "WAIT_PAY" : {
                            orderStatusNum = 1;
                            break;
                        }
                        case "PAY_SUCCESS": {
                            orderStatusNum = 7;
                            break;
                        }
                        case "IN_DISTRIBUTION": {
                            orderStatusNum = 2;
                            break;
                        }
                        case "CONFIRM_RECEIPT" : {
                            orderStatusNum = 3;
                            break;
                        }
                        case "UN_EVALUATE": {
                            orderStatusNum = 4;
                            break;
                        }
                        case "FREE_APLLY_STAGE" : {
                            orderStatusNum = 5;
                            break;
                        }
                        case "CONFIRM_FAILED" : {
                            orderStatusNum = 6;
                            break;
                        }
                    }
                    switch (orderStatusNum){
                        case 0:
                        case 1:
                            //跳转到订单提交页
                            Intent intent1 = new Intent(mContext, SubmitOrderActivity.class);
                            // Paying again goes through the submit screen, keyed by the parent
                            // number, with pageCome "PAY" and orderflg "1" as extras.
                            intent1.putExtra("parentNo",bean.getParentNo());
                            intent1.putExtra("pageCome","PAY");
                            intent1.putExtra("orderflg", "1");
                            mContext.startActivity(intent1);
                            break;
                        case 2:
                            //如果是配送中则是确认收货
                            showOrderDialog("您确定收到货物么？", bean, "IN_DISTRIBUTION");
                            break;
                        case 3:
                        case 4: {
                            //如果是确认收货，则是评价
                            Intent intent = new Intent(mContext, EvaluateActivity.class);
                            // The whole bean is passed as the EvaluateActivity extra, so the
                            // review screen gets the goods and order data without another request.
                            intent.putExtra("EvaluateActivity",bean);
                            mContext.startActivity(intent);
                        }
                            break;
                        case 5:
                        case 6: {
                            //如果是签到或者免单失败：进入申请免单页面，获得详细信息
                            Intent intent2 = new Intent(mContext, ApplyFreeActivity.class);
                            // Sign-in and failed free orders both open the apply screen with the
                            // whole bean, matching the statuses for which the footer shows the
                            // apply button.
                            intent2.putExtra("ApplyFreeActivity", bean);
                            mContext.startActivity(intent2);
                            }
                            break;
                        case 7: {
                            // A refund must be confirmed first. The "PAY_SUCCESS" argument makes
                            // showOrderDialog call backMoney.
                            showOrderDialog("您确定要申请退款么？",
                                    bean,
                                    "PAY_SUCCESS");
                        }
                            break;
                    }

                }
                break;
            }
        }
    }

    /**
     * 对话框
     * @param msg 传过来的字符串
     * @param orderBean 当前订单的信息
     * @param orderStatus 状态
     */
    private void showOrderDialog(String msg, final OrderBean orderBean, final String orderStatus){
        // The orderStatus parameter hides the field, so the positive button acts on the value the
        // caller passed, not on any row's current status. A value matching none of the branches
        // just closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (orderStatus.equals("IN_DISTRIBUTION")) {
                    //调用接口,确认收货。
                    confirmReceipt(orderBean);
                } else if (orderStatus.equals("INIT") || orderStatus.equals("WAIT_PAY")) {
                    cancelOrder(orderBean);
                } else if (orderStatus.equals("PAY_SUCCESS")) {
                    backMoney(orderBean);
                }

            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // An AlertDialog's buttons exist only after show(), so the red colour is applied
        // afterwards; getButton returns null before the dialog has been created.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
    }

    /**
     * Asks for a refund of one goods order through return.do, keyed by the goods-level order
     * number.
     */
    private void backMoney(OrderBean orderBean){
        params.clear();
        params.put("orderNo", orderBean.getOrderGoods().getOrderNo());
        // Shown before the request and dismissed in both callbacks. loadingDialog is created in
        // onBindViewHolder, which has always run before any footer button can be clicked.
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "return.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                // bizSucc separates a refusal, which toasts the server's errMsg, from acceptance.
                // On acceptance an EventBusPostData with come set to OrderDetailActivity and
                // whatGo set to WillReturnFragment is posted on the default EventBus.
                BaseData baseData = (BaseData) object;
                if (baseData.bizSucc) {
                    EventBusPostData busPostData = new EventBusPostData();
                    busPostData.setCome("OrderDetailActivity");
                    busPostData.setWhatGo("WillReturnFragment");
                    EventBus.getDefault().post(busPostData);

                    ToastUtils.showToast("退款申请已提交，等待审核！");

                } else {
                    ToastUtils.showToast(baseData.errMsg);
                }
            }
        });

    }

    /**
     * 取消订单
     * @param orderBean
     */
    private void cancelOrder(OrderBean orderBean){
        // Cancels using the parent order number, unlike refund and receipt, which use the
        // goods-level order number.
        params.clear();
        params.put("parentNo", orderBean.getParentNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "cancelOrder.do",
                ProtocolManager.HttpMethod.POST, OrderData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        // On success the parsed OrderData is not read. CancelOrderMsg(1) is posted
                        // on the default EventBus and a toast confirms the cancel.
                        loadingDialog.dismiss();
                        EventBus.getDefault().post(new CancelOrderMsg(1));
                        ToastUtils.showToast("订单已取消");
                    }
                });
    }

    /**
     * 确认收货
     * @param orderBean 传过来的bean
     */
    private void confirmReceipt(final OrderBean orderBean){
        // Confirms receipt by goods-level order number. Only success leads to the follow-up
        // dialog; failure just toasts the message.
        params.clear();
        params.put("orderNo", orderBean.getOrderGoods().getOrderNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "confirmReceipt.do",
                ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        showReceiveSuccessDialog(orderBean);

                    }
                });
    }

    private void showReceiveSuccessDialog(final OrderBean bean) {
        // show() runs before the window content is replaced, because AlertDialog installs its own
        // content when it is first created. Swapping in back_dialog afterwards keeps the custom
        // layout in place.
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);

        TextView tv = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        tv.setText("          成功收货~~~         ");
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        tvTitle.setText("提示");

        TextView tvCancel = (TextView) mDialog.getWindow().findViewById(R.id.btnCancel);
        // Only the OK button is used, so the cancel view from back_dialog is removed from the
        // layout.
        tvCancel.setVisibility(View.GONE);
        TextView btnOK = (TextView) mDialog.getWindow().findViewById(R.id.btnOK);
        btnOK.setText("确定");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // OK posts an EventBusOrder for IN_DISTRIBUTION, then opens OrderActivity with
                // index 5. If the current context is itself an OrderActivity, that activity is
                // finished so the new one replaces it instead of stacking on top.
                EventBus.getDefault().post(new EventBusOrder("IN_DISTRIBUTION"));
                Intent intent = new Intent(mContext, OrderActivity.class);
                intent.putExtra("index",5);
                mContext.startActivity(intent);
                if (OrderActivity.class.isInstance(mContext)){
                    ((OrderActivity) mContext).finish();
                }


            }
        });
    }

    /**
     * Adopts the caller's list by reference. When a different list arrives, the list held before
     * is emptied first, so any caller still holding it sees it empty; passing the same list again
     * only refreshes. A null argument leaves mDatas null until getItemCount or getItemViewType
     * replaces it.
     */
    public void setItemLists(List<OrderBean> orders){
        if (mDatas==null){
            mDatas = new ArrayList<>();
        }else if (mDatas != orders){
            mDatas.clear();
        }
        mDatas = orders;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list mDatas holds now. That may be the caller's list from setItemLists
     * or the adapter's own replacement, and it must be non-null here. notifyDataSetChanged rebinds
     * every row, not just the new ones.
     */
    public void add(List<OrderBean> orders){
        if (orders != null){
            mDatas.addAll(orders);
        }
        notifyDataSetChanged();
    }
}
