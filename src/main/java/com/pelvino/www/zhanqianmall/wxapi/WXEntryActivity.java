/*
 * Receives results that the WeChat SDK sends back to the app. onCreate builds an IWXAPI and gives
 * it the launching intent, and the SDK then calls onReq or onResp on this activity. A successful
 * response shows a share-success toast and closes the screen.
 */
package com.pelvino.www.zhanqianmall.wxapi;

import android.os.Bundle;

import com.pelvino.www.zhanqianmall.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
	
	private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If the parent's onCreate throws, finish is requested, but the API is still created and
		// the intent is still handled afterwards.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			finish();
		}
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		openId = req.openId;
	}
	private String openId;
	@Override
	public void onResp(BaseResp resp) {
		System.out.println("================onResp================="+resp);
		System.out.println("================onResp================="+resp.errCode);
		// Only ERR_OK is acted on; every other code falls to default and leaves the activity open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
				Utils.showToast("微信分享成功");
				finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Appends the current time in milliseconds to type, or returns the milliseconds alone when
	 * type is null.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
