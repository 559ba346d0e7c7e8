package com.pelvino.www.zhanqianmall.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.bean.CheckInWeChartData;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 第三方支付: hands a payment to WeChat or Alipay with the parameters the server gave.
 */
public class PayUtils {

    /**
     * WeChat answers in wxapi.WXPayEntryActivity, which reads SP appId and the pay result kind ("chongzhi" = recharge).
     */
    public static void weixin(Activity activity, CheckInWeChartData.ObjBean obj, String payResult) {
        SPUtils.saveString(activity, "appId", obj.appId);
        MyApplication.getInstance().setPayResult(payResult);
        WXAPIFactory.createWXAPI(activity, obj.appId).sendReq(new PayReq());
    }

    /**
     * Alipay answers here: onPaid runs on the main thread when paid, else 支付失败 is shown.
     */
    public static void alipay(final Activity activity, String partner, String seller, String orderNo, String goodTitle, double amount, final Runnable onPaid) {
        final String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + orderNo
                + "\"&subject=\"" + goodTitle + "\"&total_fee=\"" + amount + "\"";
        // PayTask waits for Alipay, so it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(result.get("resultStatus"))) {
                            onPaid.run();
                        } else {
                            ToastUtils.showToast("支付失败");
                        }
                    }
                });
            }
        }).start();
    }
}
