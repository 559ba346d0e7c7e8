/*
 * Shows one order's details and the actions its current status allows. initData reads the intent
 * extras and uses orderStatus to choose one request: a goods-level detail call for evaluation and
 * free-claim statuses, or getOrderDetail for the rest. Each response is flattened into header,
 * goods and footer OrderBean rows in mDatas, the list the adapter also holds. updateView or
 * updateView1 then sets the bottom buttons and the header and footer text from row 1 and the
 * stored totals. Button taps go through onClick to confirm dialogs and network actions that post
 * EventBus messages and finish; EventBus registration in initViews is undone in onDestroy.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.OrderDetailAdapter;
import com.pelvino.www.zhanqianmall.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.bean.CancelOrderMsg;
import com.pelvino.www.zhanqianmall.bean.EventBusOrder;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.OrderBean;
import com.pelvino.www.zhanqianmall.bean.OrderData;
import com.pelvino.www.zhanqianmall.bean.OrderDetailModel;
import com.pelvino.www.zhanqianmall.bean.OrderGoods;
import com.pelvino.www.zhanqianmall.bean.RecommendData;
import com.pelvino.www.zhanqianmall.bean.UnEvaluateOrderDetailModel;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.view.FullyGridLayoutManager;
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both bottom buttons and as the item listener of the
 * recommendation grid, so onClick and onItemClick receive events from those views only.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {

    /**
     * Intent extra keys read in initData. ORDER_STATUS must be present, because initData switches
     * on the status string and a Java switch on a null String throws NullPointerException.
     */
    public final static String ORDER_NO = "ORDER_NO";
    public final static String ORDER_PARENT_NO = "ORDER_PARENT_NO";
    public final static String ORDER_GOOD_NO = "ORDER_GOOD_NO";
    public final static String ORDER_STATUS = "ORDER_STATUS";
    /**
     * Read with a default of false, so a caller that leaves it out gets the sign-in toast instead
     * of the apply screen.
     */
    public final static String CAN_APPLY_FREE = "CAN_APPLY_FREE";
    /**
     * Stored in evaluateGoodNo and copied into the goods row that changeUnEvaluateOrderDatas
     * builds, for the evaluation screen.
     */
    public final static String GOOD_NO = "GOOD_NO";

    /**
     * Bottom action bar whose two buttons get their text and visibility from orderStatus in
     * updateView or updateView1.
     */
    private LinearLayout mLlOrderBottom;
    private TextView mTvLeft;
    private TextView mTvRight;

    /**
     * Main list: the consignee header, the merchant and goods rows from mAdapter, then the summary
     * footer.
     */
    private WrapRecyclerView mRvOrderDetail;
    private View mHeaderView;
    private TextView mTvOrderConsignee;
    private TextView mTvOrderConsigneeCell;
    private TextView mTvOrderConsigneeAddress;

    /**
     * Summary footer with order number, times, pay type, count and amounts, filled in the second
     * half of updateView or updateView1.
     */
    private View mFooterView;
    /**
     * Holds the recommendation section inflated in initViews, including mLlLayoutRecommend and
     * mRvRecommend.
     */
    private View mFooterRecommendView;
    private TextView mTvOrderNo;
    private TextView mTvOrderBuyTime;
    private LinearLayout mLlPayTime;
    private TextView mTvOrderPayTime;
    private TextView mTvOrderPayType;
    private TextView mTvOrderAllCount;
    private TextView mTvOrderAllAmount;
    private TextView mTvOrderCutAmount;
    private TextView mTvOrderRealAmount;

    /**
     * Built in initData over mDatas and later given each converted row list through setItemLists.
     */
    private OrderDetailAdapter mAdapter;
    /**
     * Same list object the adapter got in its constructor; the change methods clear and refill it,
     * so per merchant it holds a header row, one row per goods item, then a footer row.
     */
    private List<OrderBean> mDatas;
    private LinearLayout mLlOrderAddress;

    /**
     * Totals kept as strings for display. cutAmount starts at "0.00", so the real amount equals
     * allAmount unless a response sends a non-empty deduction.
     */
    private String allCount = "";
    private String allAmount = "";
    private String cutAmount = "0.00";
    private String realAmount = "";
    /**
     * parentNo, goodNo, orderNo and orderStatus come from the intent; orderStatus drives every
     * switch here.
     */
    private String parentNo = "";
    private String goodNo = "";
    private String orderNo = "";
    private String orderStatus = "";
    private OrderDetailModel orderDetailModel;
    private UnEvaluateOrderDetailModel mUnEvaluateOrderDetailModel;
    /**
     * One map reused by every request; each request method clears it and then adds its own keys.
     */
    private Map<String, String> params = new HashMap<>();
    private TitleBar mTitleBar;
    private LinearLayout mLlLayoutRecommend;
    private RecyclerView mRvRecommend;
    private ShopCarRecommendAdapter mRecommendAdapter;
    /**
     * Written by changeOrderDatas from the last goods item it loops over; getOrderDetail calls
     * updateView when it is empty and updateView1 otherwise.
     */
    private String freeLimitStr = "";
    boolean isCanApplyFree;// 是否可以申请免费


    @Override
    protected int setLayoutView() {
        // Layout that holds the title bar, the order list and the bottom bar.
        return R.layout.activity_order_details;
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        // Shown during the order-level and action requests; the goods-level and recommendation
        // requests run without it.
        loadingDialog = new LoadingDialog(this);

        // Red title bar with a white back icon and title; its left tap is wired in setClickEvent.
        mTitleBar = (TitleBar) findViewById(R.id.title_order_detail);
        mTitleBar.setCenterTitle("订单详情");
        mTitleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBar.setTextCenterColor(getResources().getColor(R.color.white));

        mLlOrderBottom = (LinearLayout) findViewById(R.id.ll_order_detail_bottom);
        mTvLeft = (TextView) findViewById(R.id.tv_order_detail_left);
        mTvRight = (TextView) findViewById(R.id.tv_order_detail_right);

        mRvOrderDetail = (WrapRecyclerView) findViewById(R.id.rl_order_detail_list);
        // Header inflated without a parent and attached to the list later in initData by
        // addHeaderView.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_header, null);
        mTvOrderConsignee = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_receive_name);
        mTvOrderConsigneeCell = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_receive_tel);
        mTvOrderConsigneeAddress = (TextView) mHeaderView.findViewById(R.id.tv_order_detail_receive_address);
        mLlOrderAddress = (LinearLayout) mHeaderView.findViewById(R.id.ll_order_detail_header_address);

        // Footer inflated the same way and appended in initData after the detail request is
        // started.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_footer, null);
        mTvOrderNo = (TextView) mFooterView.findViewById(R.id.tv_order_detail_no);
        mTvOrderBuyTime = (TextView) mFooterView.findViewById(R.id.tv_order_detail_buy_time);
        mTvOrderPayTime = (TextView) mFooterView.findViewById(R.id.tv_order_detail_pay_time);
        mLlPayTime = (LinearLayout) mFooterView.findViewById(R.id.ll_pay_time);
        mTvOrderPayType = (TextView) mFooterView.findViewById(R.id.tv_order_detail_pay_type);
        mTvOrderAllCount = (TextView) mFooterView.findViewById(R.id.tv_order_detail_count);
        mTvOrderAllAmount = (TextView) mFooterView.findViewById(R.id.tv_order_detail_all_amount);
        mTvOrderCutAmount = (TextView) mFooterView.findViewById(R.id.tv_order_detail_discount);
        mTvOrderRealAmount = (TextView) mFooterView.findViewById(R.id.tv_order_detail_real_money);

        mFooterRecommendView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_recommend, null);
        // 推荐布局
        mLlLayoutRecommend = (LinearLayout) mFooterRecommendView.findViewById(R.id.ll_layout_recommend);
        // Kept hidden until getRecommendData receives a non-empty list.
        mLlLayoutRecommend.setVisibility(View.GONE);
        // 推荐列表
        mRvRecommend = (RecyclerView) mFooterRecommendView.findViewById(R.id.rv_bottom_recommend);
        // 设置推荐商品列表数据
        mRecommendAdapter = new ShopCarRecommendAdapter(this);
        // Two-column grid for recommended goods.
        mRvRecommend.setLayoutManager(new FullyGridLayoutManager(this, 2));
        mRvRecommend.setItemAnimator(new DefaultItemAnimator());
        mRvRecommend.setAdapter(mRecommendAdapter);
        // Taps on recommended goods reach onItemClick.
        mRecommendAdapter.setOnRecyclerViewListener(this);
        // 注册EventBus框架
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The extras set once here are read by the request, update and click methods for the life
        // of the screen.
        orderNo = getIntent().getStringExtra(ORDER_NO);
        parentNo = getIntent().getStringExtra(ORDER_PARENT_NO);
        goodNo = getIntent().getStringExtra(ORDER_GOOD_NO);
        orderStatus = getIntent().getStringExtra(ORDER_STATUS);
        evaluateGoodNo = getIntent().getStringExtra(GOOD_NO);   // 订单详情页面跳转到评价页面用的
        // Decides in onClick whether the free-claim screen opens or a toast is shown.
        isCanApplyFree  = getIntent().getBooleanExtra(CAN_APPLY_FREE,false);
        mDatas = new ArrayList<>();
        // Adapter gets orderStatus as well as the shared list, so it can render rows by status.
        mAdapter = new OrderDetailAdapter(this, mDatas, orderStatus);
        mRvOrderDetail.setLayoutManager(new GridLayoutManager(this, 1));
        mRvOrderDetail.setAdapter(mAdapter);
        // Header goes in before any request starts, so updateView can fill its consignee fields
        // when a response arrives.
        mRvOrderDetail.addHeaderView(mHeaderView);
        (mRvOrderDetail.getFootersView()).get(0).setVisibility(View.GONE);
        // Chooses the data source. Example: "UN_EVALUATE" requests evaluateGoodsDetail.do with
        // goodNo, while "PAY_SUCCESS" falls to default and calls getOrderDetail, which then
        // queries by orderNo.
        switch (orderStatus) {
            case "CONFIRM_RECEIPT":
                // 待评价
            case "UN_EVALUATE":
                getUnEvaluateOrderDetail(goodNo, "evaluateGoodsDetail.do");
                break;
            // All five free-claim statuses fall through to one request against freeGoodsDetail.do,
            // keyed by the goods order number.
            case "FREE_APLLY_STAGE":
                // 可申请免费
            case "SIGN_IN":
                // 待签到
            case "FREE_APPLYED":
                // 已申请
            case "CONFIRM_SUCCESS":
                // 确认成功
            case "CONFIRM_FAILED":
                // 确认失败
                getUnEvaluateOrderDetail(goodNo, "freeGoodsDetail.do");
                break;
            // Any other status, including INIT, WAIT_PAY and unknown values, loads the whole order
            // through getOrderDetail.
            default:
                getOrderDetail(parentNo);
                break;
        }
        // Summary footer is appended after the header, so it follows the goods rows.
        mRvOrderDetail.addFooterView(mFooterView);
    }


    @Override
    protected void setClickEvent() {
        // Back icon closes the screen without any result.
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both bottom buttons share onClick, which tells them apart by view id.
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    /**
     * 获取订单详情数据
     * 根据orderStatus选择按订单号或父订单号查询
     */
    private void getOrderDetail(String parentOrderNo) {
        // Drops keys left by an earlier request so only this request's key is sent.
        params.clear();
        String url = "orderDetail.do";
        // These five statuses fetch a single goods order by orderNo from
        // queryOrderDetailByOrderNo.do; other statuses, such as INIT or WAIT_PAY, fetch the parent
        // order with parentNo from orderDetail.do.
        if (orderStatus.equals("PAY_SUCCESS") ||
                orderStatus.equals("IN_DISTRIBUTION") ||
                orderStatus.equals("RETURNING") ||
                orderStatus.equals("RETURNED") ||
                orderStatus.equals("EVALUATEED")) {
            url = "queryOrderDetailByOrderNo.do";
            params.put("orderNo", orderNo);
        } else {
            params.put("parentNo", parentOrderNo);
        }

        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(params, url, ProtocolManager.HttpMethod.POST, OrderDetailModel.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                // Kept in a field; the totals below are read from its obj.
                orderDetailModel = ((OrderDetailModel) object);
                if (orderDetailModel.isBizSucc()) {
                    List<OrderDetailModel.ObjBean.MerchanOrdersBean> datas = orderDetailModel.getObj().getMerchanOrders();
                    // An empty merchant list only shows a toast; the adapter is not updated and
                    // mDatas keeps its earlier contents, which updateView then reads.
                    if (datas == null || datas.size() == 0) {
                        ToastUtils.showToast("暂无订单信息！");
                    } else {
                        mAdapter.setItemLists(changeOrderDatas(datas));
                    }
                    // Totals are taken even when the merchant list is empty.
                    allCount="" + orderDetailModel.getObj().getGoodsNum();
                    allAmount="" + orderDetailModel.getObj().getAmount();
                    // An empty deduction keeps the current cutAmount, "0.00" on first load, so the
                    // real amount falls back to allAmount.
                    if (!TextUtils.isEmpty(orderDetailModel.getObj().getThisGoodPointAmount())) {
                        cutAmount = orderDetailModel.getObj().getThisGoodPointAmount();
                    }
                } else {
                    ToastUtils.showToast(orderDetailModel.getErrMsg());
                }
                // Runs whether or not the request succeeded at the business level. freeLimitStr
                // changes only through changeOrderDatas, so a failed or empty response uses
                // whatever value it already had.
                if(freeLimitStr.equals("")) {
                    updateView();
                } else {
                    updateView1();
                }

            }
        });
    }



    /**
     * 获取待评价，未评价订单详情数据
     */

    private void getUnEvaluateOrderDetail(String orderGoodsNo, String requestUrl) {
        // Goods-level request keyed only by orderGoodsNo, with the endpoint supplied by the
        // caller.
        params.clear();
        params.put("orderGoodsNo", orderGoodsNo);
        ProtocolHelp.getInstance(this).protocolHelp(params, requestUrl, ProtocolManager.HttpMethod.POST, UnEvaluateOrderDetailModel.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                mUnEvaluateOrderDetailModel = (UnEvaluateOrderDetailModel) object;
                if (mUnEvaluateOrderDetailModel.isBizSucc()) {
                    // Replaces the list with exactly three rows built from this single-goods
                    // response.
                    mAdapter.setItemLists(changeUnEvaluateOrderDatas((UnEvaluateOrderDetailModel) object));
                    // Here the count and amount come from the goods fields getGoodNum and
                    // getAllAmount.
                    allCount="" + mUnEvaluateOrderDetailModel.getObj().getGoodNum();
                    allAmount="" + mUnEvaluateOrderDetailModel.getObj().getAllAmount();
                    if (!TextUtils.isEmpty(mUnEvaluateOrderDetailModel.getObj().getThisGoodPointAmount())) {
                        cutAmount = mUnEvaluateOrderDetailModel.getObj().getThisGoodPointAmount();
                    }
                } else {
                    ToastUtils.showToast(mUnEvaluateOrderDetailModel.getErrMsg());
                }
                // Goods-level loads always use updateView, whatever freeLimitStr holds.
                updateView();
            }
        });
    }

    /**
     * Sets the bottom bar for orderStatus, then fills the header and footer from row 1 and the
     * stored totals. Branches that don't set a button's visibility leave it as it was.
     */
    private void updateView() {
        switch (orderStatus) {
            // Unpaid orders show cancel on the left and pay on the right.
            case "INIT":
                // 待支付
            case "WAIT_PAY":
                // 待支付
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvLeft.setText("取消");
                mTvRight.setText("付款");
                break;
            // Paid orders show only the refund button.
            case "PAY_SUCCESS":
                // 支付成功   - 对应退款
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText("退款");
                mTvLeft.setVisibility(View.GONE);
                break;
            // Orders in delivery show logistics on the left and confirm receipt on the right.
            case "IN_DISTRIBUTION":
                // 配送中
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvLeft.setText("查看物流");
                mTvRight.setText("确认收货");
                break;
            // Received or awaiting evaluation shows only the evaluate button.
            case "CONFIRM_RECEIPT":
                // 确认收货
            case "UN_EVALUATE":
                // 待评价
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText("评价");
                mTvLeft.setVisibility(View.GONE);
                break;
            // Free-claim statuses hide the bar, so onClick's free-claim branch only runs if the
            // bar was made visible another way.
            case "FREE_APLLY_STAGE":
                // 领取免费菜
            case "SIGN_IN":
                // 待签到
            case "FREE_APPLYED":
                // 已申请
            case "CONFIRM_SUCCESS":
                // 确认成功
            case "CONFIRM_FAILED":
                // 确认失败
                mLlOrderBottom.setVisibility(View.GONE);
                break;
            // Returning and returned orders have no action.
            case "RETURNING":
            case "RETURNED":
                mLlOrderBottom.setVisibility(View.GONE);
                break;
            default:
                mLlOrderBottom.setVisibility(View.GONE);
                break;
        }
        // Index 0 of mDatas is the merchant header row, so index 1 is the first goods row when the
        // first merchant has goods, else its footer, which carries no goods; the consignee, order
        // number, times and pay type shown below are all read from that row.
        if (mDatas.size() > 0 && !TextUtils.isEmpty(mDatas.get(1).getConsignee())) {
            // Receiver label is prefixed to the name; phone and address are set as given.
            mTvOrderConsignee.setText("收货人：" + mDatas.get(1).getConsignee());
            mTvOrderConsigneeCell.setText(mDatas.get(1).getConsigneeCell());
            mTvOrderConsigneeAddress.setText("" + mDatas.get(1).getConsigneeAddress());
        }
        // Order number, times, totals and pay type are all filled from row 1.
        if (mDatas.size() > 0) {
            // Unpaid orders show the parent number. Other statuses show the goods' order number,
            // falling back to the parent number when row 1 has no goods.
            if (orderStatus.equals("INIT") || orderStatus.equals("WAIT_PAY")) {
                mTvOrderNo.setText(mDatas.get(1).getParentNo());
            } else {
                mTvOrderNo.setText(mDatas.get(1).getOrderGoods() == null ? mDatas.get(1).getParentNo() : mDatas.get(1).getOrderGoods()
                        .getOrderNo());
            }

            // Order time; changeUnEvaluateOrderDatas sets it from getOrderTime.
            mTvOrderBuyTime.setText(mDatas.get(1).getGmtCreate());
            // Pay-time row is hidden when there is no pay time, as with unpaid orders.
            if (TextUtils.isEmpty(mDatas.get(1).getPayTime())) {
                mLlPayTime.setVisibility(View.GONE);
            } else {
                mLlPayTime.setVisibility(View.VISIBLE);
                mTvOrderPayTime.setText(mDatas.get(1).getPayTime());
            }

            // Count and amount strings are shown exactly as the response formatted them.
            mTvOrderAllCount.setText(allCount);
            mTvOrderAllAmount.setText(allAmount);
            mTvOrderCutAmount.setText(cutAmount);
            // Only the exact text "0.00" skips the subtraction. The result is shown with two
            // decimals, so an amount of 25.50 and a deduction of 3.00 show as 22.50. Both strings
            // must parse as numbers.
            if (!"0.00".equals(cutAmount)) {
                mTvOrderRealAmount.setText(String.format("%.2f", Double.parseDouble(allAmount) - Double.parseDouble(cutAmount)));
            } else {
                mTvOrderRealAmount.setText(allAmount);
            }
            // Maps pay-type codes to labels; BALIPAY and BWEIXIN show balance combined with the
            // other method. An unknown code leaves the label unchanged.
            if (!TextUtils.isEmpty(mDatas.get(1).getPayType())) {
                switch (mDatas.get(1).getPayType()) {
                    case "ALIPAY":
                        //支付宝
                        mTvOrderPayType.setText("支付宝");
                        break;
                    case "WEIXIN":
                        //微信
                        mTvOrderPayType.setText("微信");
                        break;
                    case "BALANCE":
                        //余额
                        mTvOrderPayType.setText("余额");
                        break;
                    case "BALIPAY":
                        //余额 支付宝
                        mTvOrderPayType.setText("余额,支付宝");
                        break;
                    case "BWEIXIN":
                        //余额 微信
                        mTvOrderPayType.setText("余额,微信");
                        break;
                }
            }
        }
    }

    /**
     * Used by getOrderDetail when freeLimitStr is non-empty. It matches updateView except that
     * PAY_SUCCESS hides the bar and clears the refund button, so those orders get no refund
     * action.
     */
    private void updateView1() {
        switch (orderStatus) {
            case "INIT":
                // 待支付
            case "WAIT_PAY":
                // 待支付
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvLeft.setText("取消");
                mTvRight.setText("付款");
                break;
            // Hides both buttons and blanks the right text instead of offering a refund.
            case "PAY_SUCCESS":
                // 支付成功   - 对应退款
                mLlOrderBottom.setVisibility(View.GONE);
                mTvRight.setVisibility(View.GONE);
                mTvRight.setText("");
                mTvLeft.setVisibility(View.GONE);
                break;
            case "IN_DISTRIBUTION":
                // 配送中
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvLeft.setText("查看物流");
                mTvRight.setText("确认收货");
                break;
            case "CONFIRM_RECEIPT":
                // 确认收货
            case "UN_EVALUATE":
                // 待评价
                mLlOrderBottom.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText("评价");
                mTvLeft.setVisibility(View.GONE);
                break;
            case "FREE_APLLY_STAGE":
                // 领取免费菜
            case "SIGN_IN":
                // 待签到
            case "FREE_APPLYED":
                // 已申请
            case "CONFIRM_SUCCESS":
                // 确认成功
            case "CONFIRM_FAILED":
                // 确认失败
                mLlOrderBottom.setVisibility(View.GONE);
                break;
            case "RETURNING":
            case "RETURNED":
                mLlOrderBottom.setVisibility(View.GONE);
                break;
            default:
                mLlOrderBottom.setVisibility(View.GONE);
                break;
        }
        // From here on the header and footer are filled exactly as in updateView, reading row 1 of
        // mDatas.
        if (mDatas.size() > 0 && !TextUtils.isEmpty(mDatas.get(1).getConsignee())) {
            mTvOrderConsignee.setText("收货人：" + mDatas.get(1).getConsignee());
            mTvOrderConsigneeCell.setText(mDatas.get(1).getConsigneeCell());
            mTvOrderConsigneeAddress.setText("" + mDatas.get(1).getConsigneeAddress());
        }
        if (mDatas.size() > 0) {
            if (orderStatus.equals("INIT") || orderStatus.equals("WAIT_PAY")) {
                mTvOrderNo.setText(mDatas.get(1).getParentNo());
            } else {
                mTvOrderNo.setText(mDatas.get(1).getOrderGoods() == null ? mDatas.get(1).getParentNo() : mDatas.get(1).getOrderGoods()
                        .getOrderNo());
            }

            mTvOrderBuyTime.setText(mDatas.get(1).getGmtCreate());
            if (TextUtils.isEmpty(mDatas.get(1).getPayTime())) {
                mLlPayTime.setVisibility(View.GONE);
            } else {
                mLlPayTime.setVisibility(View.VISIBLE);
                mTvOrderPayTime.setText(mDatas.get(1).getPayTime());
            }

            mTvOrderAllCount.setText(allCount);
            mTvOrderAllAmount.setText(allAmount);
            mTvOrderCutAmount.setText(cutAmount);
            // Same rule as updateView: with allAmount "40.00" and cutAmount "5.00" the real amount
            // shows "35.00".
            if (!"0.00".equals(cutAmount)) {
                mTvOrderRealAmount.setText(String.format("%.2f", Double.parseDouble(allAmount) - Double.parseDouble(cutAmount)));
            } else {
                mTvOrderRealAmount.setText(allAmount);
            }
            // Unknown pay-type codes leave the label untouched here as well.
            if (!TextUtils.isEmpty(mDatas.get(1).getPayType())) {
                switch (mDatas.get(1).getPayType()) {
                    case "ALIPAY":
                        //支付宝
                        mTvOrderPayType.setText("支付宝");
                        break;
                    case "WEIXIN":
                        //微信
                        mTvOrderPayType.setText("微信");
                        break;
                    case "BALANCE":
                        //余额
                        mTvOrderPayType.setText("余额");
                        break;
                    case "BALIPAY":
                        //余额 支付宝
                        mTvOrderPayType.setText("余额,支付宝");
                        break;
                    case "BWEIXIN":
                        //余额 微信
                        mTvOrderPayType.setText("余额,微信");
                        break;
                }
            }
        }
    }





    @Override
    public void onClick(View v) {
        // First branches on which button was tapped, then on orderStatus; any status not listed
        // here does nothing.
        if (v.getId() == R.id.tv_order_detail_left) {
            switch (orderStatus) {
                case "WAIT_PAY":
                case "INIT":
                    // 取消
                    showOrderDialog("您确定要取消订单么？", mDatas.get(1), "WAIT_PAY");
                    break;
                case "IN_DISTRIBUTION":
                    // 配送中-查看物流
                    Intent intent = new Intent(this, SeeLogisticsActivity.class);
                    intent.putExtra("orderNo", mDatas.get(1).getOrderGoods().getOrderNo());
                    startActivity(intent);
                    break;
            }
        } else if (v.getId() == R.id.tv_order_detail_right) {
            switch (orderStatus) {
                case "WAIT_PAY":
                case "INIT":
                    // 支付 - 跳转到提交订单界面
                    Intent mIntent = new Intent(this, SubmitOrderActivity.class);
                    mIntent.putExtra("parentNo", mDatas.get(1).getParentNo());
                    mIntent.putExtra("pageCome", "PAY");
                    mIntent.putExtra("orderflg", "1");
                    startActivity(mIntent);
                    break;
                case "PAY_SUCCESS":
                    // 支付成功 - 退款
                    showOrderDialog("您确定要申请退款么？", mDatas.get(1), "PAY_SUCCESS");
                    break;
                case "IN_DISTRIBUTION":
                    // 配送中 - 确认收货
                    showOrderDialog("您确定收到货物么？", mDatas.get(1), "IN_DISTRIBUTION");
                    break;
                case "CONFIRM_RECEIPT":
                case "UN_EVALUATE":
                    // 待评价 - 直接跳转到评价页面
                    Intent intent = new Intent(this, EvaluateActivity.class);
                    intent.putExtra("EvaluateActivity", mDatas.get(1));
                    startActivity(intent);
                    break;
                case "FREE_APLLY_STAGE":
                case "SIGN_IN":
                case "FREE_APPLYED":
                case "CONFIRM_SUCCESS":
                case "CONFIRM_FAILED":
                    // 申请次数 ： 通过isCanApplyFree 判别
                    if(isCanApplyFree) {
                        Intent intent1 = new Intent(this, ApplyFreeActivity.class);
                        intent1.putExtra("ApplyFreeActivity", mDatas.get(1));
                        startActivity(intent1);
                    }else {
                        ToastUtils.showToast("签到次数未达到~~~");
                    }
                    break;
            }
        }
    }

    /**
     * 显示底部状态Dialog
     * 逻辑
     * 订单状态 INIT和WAIT_PAY 做的是取消订单操作
     * IN_DISTRIBUTION 确认收货操作
     * PAY_SUCCESS 申请退款操作
     *
     * @param msg
     * @param orderBean
     * @param orderStatus
     */
    private void showOrderDialog(String msg, final OrderBean orderBean, final String orderStatus) {
        // The orderStatus parameter shadows the field, so the positive button acts on the value
        // the caller passed. Example: "IN_DISTRIBUTION" calls confirmReceipt, while INIT or
        // WAIT_PAY calls cancelOrder.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (orderStatus.equals("IN_DISTRIBUTION")) {
                    confirmReceipt(orderBean);
                } else if (orderStatus.equals("INIT") || orderStatus.equals("WAIT_PAY")) {
                    cancelOrder(orderBean);
                } else if (orderStatus.equals("PAY_SUCCESS")) {
                    backMoney(orderBean);
                }
            }
        });
        // Negative button only closes the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }
        );
        // Buttons are restyled after show(), since AlertDialog creates its button views when it is
        // shown.
        alertDialog.show();
        //定制按钮的样式
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red_color));
    }


    /**
     * 取消订单
     *
     * @param orderBean
     */
    private void cancelOrder(final OrderBean orderBean) {
        // Cancellation is sent for the whole parent order.
        params.clear();
        params.put("parentNo", orderBean.getParentNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(params, "cancelOrder.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                // On the success callback it broadcasts a CancelOrderMsg for other EventBus
                // subscribers, then closes this screen.
                EventBus.getDefault().post(new CancelOrderMsg(1));
                ToastUtils.showToast("订单已取消");
                finish();
            }
        });
    }


    /**
     * 确认收货
     * 成功后显示收货成功提示
     *
     * @param orderBean
     */
    private void confirmReceipt(final OrderBean orderBean) {
        params.clear();
        // Receipt is confirmed for one goods order, so the row must carry goods.
        params.put("orderNo", orderBean.getOrderGoods().getOrderNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(params, "confirmReceipt.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                // Success leads to the receipt dialog, whose OK button closes this screen.
                showReceiveSuccessDialog(orderBean);
            }
        });
    }


    /**
     * 退款
     *
     * @param orderBean
     */
    private void backMoney(final OrderBean orderBean) {
        params.clear();
        // Refund is requested for one goods order number through return.do.
        params.put("orderNo", orderBean.getOrderGoods().getOrderNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(params, "return.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                BaseData baseData = (BaseData) object;
                // Only a business success posts the event aimed at the refund list and closes the
                // screen; otherwise the server message is shown and the screen stays.
                if (baseData.bizSucc) {
                    EventBusPostData busPostData = new EventBusPostData();
                    busPostData.setCome("OrderDetailActivity");
                    busPostData.setWhatGo("WillReturnFragment");
                    EventBus.getDefault().post(busPostData);
                    ToastUtils.showToast("退款申请已提交，等待审核！");
                    finish();
                } else {
                    ToastUtils.showToast(baseData.errMsg);
                }
            }
        });
    }


    /**
     * Field dialog that mRunnable dismisses and clears when its countdown ends; the dialogs built
     * in showOrderDialog and showReceiveSuccessDialog are locals and don't assign it.
     */
    AlertDialog alertDialog;
    View receiveSuccessView;

    /**
     * 显示 成功收货 dialog
     */

    private void showReceiveSuccessDialog(OrderBean orderBean) {
        // Shown first so its window exists, then its content is replaced with the back_dialog
        // layout.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);
        TextView tvContent = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        tvContent.setText("          成功收货~~~         ");
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        tvTitle.setText("提示");//标题
        TextView btnCancel = (TextView) mDialog.getWindow().findViewById(R.id.btnCancel);
        // Only an OK button is offered; the cancel view in the layout is hidden.
        btnCancel.setVisibility(View.GONE);
        TextView btnOK = (TextView) mDialog.getWindow().findViewById(R.id.btnOK);
        btnOK.setText("确定");
        // OK closes the dialog, broadcasts the status change and finishes the screen.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Other screens learn the order left delivery; this screen's own handler hides the bar.
                EventBus.getDefault().post(new EventBusOrder("IN_DISTRIBUTION"));
                finish();
            }
        });
    }


    /**
     * 转换数据
     * 辅助方法
     *
     * @param datas
     * @return
     */
    private List<OrderBean> changeOrderDatas(List<OrderDetailModel.ObjBean.MerchanOrdersBean> datas) {
        // Flattens merchants into rows. Example: two merchants with 3 and 1 goods give
        // (1+3+1)+(1+1+1)=8 rows. Each goods row is a clone of its merchant header with the goods
        // attached.
        List<OrderBean> data = new ArrayList<>();
        for (OrderDetailModel.ObjBean.MerchanOrdersBean listObjectBean : datas) {
            OrderBean ob1 = new OrderBean();
            ob1.setAmount(listObjectBean.getMchAllAmount());
            ob1.setParentNo(listObjectBean.getParentNo());
            ob1.setGoodsNum(listObjectBean.getMchTotoalCount() + "");
            ob1.setItemType(OrderDetailAdapter.ITEM_TYPE_HEADER);
            ob1.setBrandIcon(listObjectBean.getBrandIcon());
            ob1.setMerchantName(listObjectBean.getMerchantName());
            ob1.setMerchantNo(listObjectBean.getMerchantNo());
            ob1.setStatus(listObjectBean.getStatus());
            ob1.setTel(listObjectBean.getTel());
            ob1.setPayTime(listObjectBean.getPayTime());
            ob1.setGmtCreate(listObjectBean.getGmtCreate());
            ob1.setPayType(listObjectBean.getPayType());
            ob1.setConsignee(listObjectBean.getConsignee());
            ob1.setConsigneeCell(listObjectBean.getConsigneeCell());
            ob1.setConsigneeAddress(listObjectBean.getConsigneeAddress());
            ob1.setContactUs(listObjectBean.getContactUs());
            data.add(ob1);
            List<OrderGoods> goodsBeen = listObjectBean.getOrderGoods();
            // Starts as a copy of the header, so a merchant with no goods gets a footer with no
            // goods.
            OrderBean tempOb = ob1.clone();
            // Every merchant must have a non-null goods list for this loop.
            for (OrderGoods orderGoodsBean : goodsBeen) {
                OrderBean ob2 = ob1.clone();
                ob2.setItemType(OrderDetailAdapter.ITEM_TYPE_ITEM);
                ob2.setOrderGoods(orderGoodsBean);
                //如果返回""的处理方法
                if(orderGoodsBean.getFreeLimitStr().equals("")){
                    freeLimitStr = "";
                }else {
                    freeLimitStr = orderGoodsBean.getFreeLimitStr();
                }
                data.add(ob2);
                // After the loop the footer is copied from the last goods row, so it carries that
                // row's goods.
                tempOb = ob2.clone();
            }
            OrderBean ob3 = tempOb.clone();
            ob3.setItemType(OrderDetailAdapter.ITEM_TYPE_FOOTER);
            data.add(ob3);
        }
        // mDatas is refilled with the same rows returned to the adapter, keeping index 1 valid for
        // updateView.
        mDatas.clear();
        mDatas.addAll(data);
        return data;
    }


    /**
     * 转换数据
     * 辅助方法
     *
     * @param model
     * @return
     */
    private List<OrderBean> changeUnEvaluateOrderDatas(UnEvaluateOrderDetailModel model) {
        // Always builds three rows, header, one goods row and footer, from the flat single-goods
        // response, building the OrderGoods the adapter needs.
        List<OrderBean> data = new ArrayList<>();
        OrderBean ob1 = new OrderBean();
        ob1.setAmount(model.getObj().getAllAmount());
        ob1.setGoodsNum(model.getObj().getGoodNum() + "");
        // goodNo from the intent is the goods order number that addressed this request.
        ob1.setOrderGoodsNo(goodNo);
        ob1.setItemType(OrderDetailAdapter.ITEM_TYPE_HEADER);
        ob1.setBrandIcon(model.getObj().getBrandIcon());
        ob1.setMerchantName(model.getObj().getMerchantName());
        ob1.setMerchantNo(model.getObj().getMerchantNo());
        // Status comes from the intent, not from the response.
        ob1.setStatus(orderStatus);
        // Merchant phone comes from the model's top-level getCell.
        ob1.setTel(model.getCell());
        ob1.setPayTime(model.getObj().getPayTime());
        ob1.setGmtCreate(model.getObj().getOrderTime());
        ob1.setPayType(model.getObj().getPayType());
        ob1.setConsignee(model.getObj().getConsignee());
        ob1.setConsigneeCell(model.getObj().getConsigneeCell());
        ob1.setConsigneeAddress(model.getObj().getConsigneeAddress());
        ob1.setFreeNo(model.getObj().getFreeNo()); // 申领记录编号-此处是免费申领传递的参数freeNo
        ob1.setContactUs(model.getObj().getContactUs());
        data.add(ob1);
        OrderBean ob2 = ob1.clone();
        ob2.setItemType(OrderDetailAdapter.ITEM_TYPE_ITEM);
        OrderGoods orderGoods = new OrderGoods();
        orderGoods.setListIcon(model.getObj().getListIcon());
        orderGoods.setBack(model.getObj().isBack());
        orderGoods.setGoodTitle(model.getObj().getGoodTitle());
        orderGoods.setValuees(model.getObj().getValuees());
        orderGoods.setAllAmount(model.getObj().getAllAmount());
        orderGoods.setGoodNum(model.getObj().getGoodNum());
        orderGoods.setFreeLimitStr(model.getObj().getFreeLimitStr());
        orderGoods.setFreeLimitSignTimes(model.getObj().getFreeLimitSignTimes());
        orderGoods.setOrderNo(model.getObj().getOrderNo());
        orderGoods.setStatus(orderStatus);  // 状态
        orderGoods.setOrderGoodsNo(goodNo);  // 商品订单编号- 此处是申领
        orderGoods.setGoodNo(evaluateGoodNo);  // 评价商品的goodNo
        ob2.setOrderGoods(orderGoods);
        ob2.setOrderGoodsNo(goodNo);
        data.add(ob2);
        // Footer is cloned from the goods row, so its order number and goods match row 1.
        OrderBean ob3 = ob2.clone();
        ob3.setItemType(OrderDetailAdapter.ITEM_TYPE_FOOTER);
        ob3.setOrderGoodsNo(goodNo);
        data.add(ob3);
        mDatas.clear();
        mDatas.addAll(data);
        return data;
    }

    /**
     * 为您推荐数据获取
     */

    private void getRecommendData() {
        // Recommendation request sends no parameters; the cleared shared map is passed as is.
        params.clear();
        ProtocolHelp.getInstance(this).protocolHelp(params, "cart/cartRecList.do", ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                RecommendData recommendData = (RecommendData) object;
                // The section is shown and items added only for a non-empty list; otherwise it
                // stays hidden.
                if (recommendData.listObject != null && recommendData.listObject.size() > 0) {
                    mLlLayoutRecommend.setVisibility(View.VISIBLE);
                    mRecommendAdapter.add(recommendData.listObject);
                } else {
                    mLlLayoutRecommend.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onItemClick(View view, int position) {
        // Relies on the adapter tagging each item view with its RecommendData.ListObjectBean; its
        // goodNo opens the product page.
        RecommendData.ListObjectBean detailData = (RecommendData.ListObjectBean) view.getTag();
        Intent intent = new Intent(this, ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }


    /**
     * EventBus 响应：收到确认收货消息后隐藏底部操作栏
     *
     * @param object
     */

    public void onEventMainThread(Object object) {
        if (object instanceof EventBusOrder) {
            if ("IN_DISTRIBUTION".equals(((EventBusOrder) object).getType())) {
                mLlOrderBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initViews.
        EventBus.getDefault().unregister(this);
    }

    // 是为了 跳转到评价页面

    private String evaluateGoodNo;

    /**
     * 定时器
     */
    int second = 3;
    /**
     * Countdown label that mRunnable updates each second.
     */
    TextView tvDismiss;

    /**
     * Created while the activity is constructed, so it runs on the main thread; message 6548
     * refreshes the order list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6548) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Counts down once per second. From second = 3 it shows 2, 1 and 0, rescheduling itself each
     * time, and on the run that reaches -1 it closes alertDialog, posts an event aimed at the
     * evaluation list and finishes.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            second--;
            // Values 0 and above keep the countdown going; only -1 ends it.
            if (second > -1) {
                tvDismiss.setText(second + "秒后跳转到评价页面");
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                // Cleared after dismissing so the finished dialog is not kept.
                alertDialog.dismiss();
                alertDialog = null;
                EventBusPostData postData = new EventBusPostData();
                postData.setCome("confirmReceipt");
                postData.setWhatGo("EvaluateFragment");
                EventBus.getDefault().post(postData);
                finish();
            }
        }
    };
}
