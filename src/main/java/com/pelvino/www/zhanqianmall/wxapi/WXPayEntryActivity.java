/*
 * Handles WeChat pay callbacks. onCreate reads the app id saved under "appId" in shared
 * preferences, builds an IWXAPI and hands it the launching intent, and the SDK then calls onReq or
 * onResp. A successful pay response opens a result screen chosen from the application's stored pay
 * result and then finishes. A failed one shows a toast and finishes.
 */
package com.pelvino.www.zhanqianmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.CheckMoneyResultActivity;
import com.pelvino.www.zhanqianmall.activity.WithdrawDepositSuccessActivity;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.tandong.sa.eventbus.EventBus;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entry);
		String appId = SPUtils.getString(this, "appId", "");
		api = WXAPIFactory.createWXAPI(this, appId);
			api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		openId = req.openId;
		Utils.showToast(req.openId);
	}

	private String openId;

	@Override
	public void onResp(BaseResp resp) {
		Utils.showToast(resp.openId);
		// Responses of any other type are ignored, and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 微信支付回调
			Intent intent=new Intent();
			// ERR_OK is success; the stored pay result picks the next screen.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK){
				// When the stored pay result is "chongzhi", FillSuccess is posted on the event bus
				// and CheckMoneyResultActivity is opened with extra 1. Any other value, including
				// null, opens WithdrawDepositSuccessActivity.
				if ("chongzhi".equals(MyApplication.getInstance().getPayResult())){
					EventBus.getDefault().post("FillSuccess");
					intent.setClass(this, CheckMoneyResultActivity.class);
					intent.putExtra("CheckMoneyResultActivity",1);
					startActivity(intent);
				}else{
					intent.setClass(this,WithdrawDepositSuccessActivity.class);
					startActivity(intent);
				}
				// Finishing after starting the next screen keeps back navigation from returning to
				// this blank entry screen.
				finish();
			}else{
				Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
				finish();
			}


		}
	}
}
