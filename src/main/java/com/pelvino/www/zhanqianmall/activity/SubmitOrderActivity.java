/*
 * Shows the order named by the "parentNo" intent extra and pays it by balance, WeChat or Alipay.
 * initData posts orderDetail.do, puts the goods of every merchant order into one list and fills in
 * the consignee and total text. A pay button posts orderPay.do with a payType, and the response
 * class is chosen to match it. success then picks the branch by that class: balance goes straight
 * to the success screen, WeChat is handed to PayUtils.weixin, and Alipay goes to PayUtils.alipay
 * with a callback to paid(). Both requests share one parameter map.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.GoodsOrderAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.AliPayData;
import com.pelvino.www.zhanqianmall.bean.CheckInWeChartData;
import com.pelvino.www.zhanqianmall.bean.CompleteOrderData;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.OrderDetailModel;
import com.pelvino.www.zhanqianmall.bean.OrderGoods;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.PayUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单并支付: 余额 (server), 微信, 支付宝
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {
    /** 结算界面: MessageActivity finishes the open one on back. */
    public static SubmitOrderActivity instance;

    /**
     * Read once from the intent in initViews and sent with both the detail request and the pay
     * request.
     */
    private String parentNo;
    private GoodsOrderAdapter adapter;
    /**
     * Reused by both requests, so each one clears it first. Without the clear, a detail reload
     * after a pay click would also send payType.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void initViews() {
        // Assigned here and set back to null in onDestroy, so the static field only points at a
        // screen that is still alive.
        instance = this;
        parentNo = getIntent().getStringExtra("parentNo");
        TitleBar title = (TitleBar) findViewById(R.id.title_submit_order);
        title.setCenterTitle("确认订单");
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new GoodsOrderAdapter(this);
        ((ListView) findViewById(R.id.lv_goods)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        param.clear();
        param.put("parentNo", parentNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "orderDetail.do", ProtocolManager.HttpMethod.POST, OrderDetailModel.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Goods from each merchant order are added in order into one list for the adapter.
                // The consignee text below reads only the first merchant order.
                OrderDetailModel.ObjBean obj = ((OrderDetailModel) object).getObj();
                List<OrderGoods> goods = new ArrayList<>();
                for (OrderDetailModel.ObjBean.MerchanOrdersBean order : obj.getMerchanOrders()) {
                    goods.addAll(order.getOrderGoods());
                }
                adapter.setData(goods);
                OrderDetailModel.ObjBean.MerchanOrdersBean first = obj.getMerchanOrders().get(0);
                ((TextView) findViewById(R.id.tv_consignee)).setText("收货人：" + first.getConsignee() + "  " + first.getConsigneeCell()
                        + "\n收货地址：" + first.getConsigneeAddress());
                ((TextView) findViewById(R.id.tv_total)).setText("共" + obj.getGoodsNum() + "件  合计：¥" + obj.getAmount());
            }
        });
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.tv_pay_balance).setOnClickListener(this);
        findViewById(R.id.tv_pay_weixin).setOnClickListener(this);
        findViewById(R.id.tv_pay_alipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in setClickEvent reach this method, so any id other than
        // balance or WeChat means ALIPAY.
        final String payType = v.getId() == R.id.tv_pay_balance ? "BALANCE" : v.getId() == R.id.tv_pay_weixin ? "WEIXIN" : "ALIPAY";
        // The parse class follows payType, which lets success tell the three responses apart with
        // instanceof.
        Class<?> cls = "BALANCE".equals(payType) ? CompleteOrderData.class : "WEIXIN".equals(payType) ? CheckInWeChartData.class : AliPayData.class;
        param.clear();
        param.put("parentNo", parentNo);
        param.put("payType", payType);
        ProtocolHelp.getInstance(this).protocolHelp(param, "orderPay.do", ProtocolManager.HttpMethod.POST, cls, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // A balance payment is settled by the server request itself, so the success page
                // opens at once.
                if (object instanceof CompleteOrderData) {
                    paid();
                } else if (object instanceof CheckInWeChartData) {
                    // any pay result but "chongzhi" makes WXPayEntryActivity open the success page
                    PayUtils.weixin(SubmitOrderActivity.this, ((CheckInWeChartData) object).obj, "");
                } else {
                    // The Alipay fields come from the server response. PayUtils.alipay decides
                    // when the Runnable runs paid().
                    AliPayData.AliPayDetail obj = ((AliPayData) object).obj;
                    PayUtils.alipay(SubmitOrderActivity.this, obj.partner, obj.seller, obj.orderNo, obj.goodTitle, obj.allOrderAmount, new Runnable() {
                        @Override
                        public void run() {
                            paid();
                        }
                    });
                }
            }
        });
    }

    /**
     * finish() after starting the success page takes this confirm screen off the back stack.
     */
    private void paid() {
        startActivity(new Intent(this, WithdrawDepositSuccessActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // leaving unpaid: the order waits under Mine (待支付)
        EventBusPostData data = new EventBusPostData();
        data.setCome("SubmitOrderActivity");
        data.setWhatGo("MineFragment");
        // super.onBackPressed is not called: the event is posted before the screen finishes
        // itself.
        EventBus.getDefault().post(data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so instance is cleared even though the base teardown runs
        // first.
        instance = null;
    }
}
