// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served; WeChat is an outside service): no WeChat here, so every result is "user cancelled" (not paid, not shared).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId) {
        // WeChat hands pay results to the app's wxapi.WXPayEntryActivity, other results to WXEntryActivity
        final int type = "WXPayEntryActivity".equals(context.getClass().getSimpleName())
                ? ConstantsAPI.COMMAND_PAY_BY_WX : ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                handler.onResp(new BaseResp(type, BaseResp.ErrCode.ERR_USER_CANCEL));
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // WeChat answers a payment by starting the app's WXPayEntryActivity, anything else WXEntryActivity
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi."
                        + (req instanceof PayReq ? "WXPayEntryActivity" : "WXEntryActivity"));
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
