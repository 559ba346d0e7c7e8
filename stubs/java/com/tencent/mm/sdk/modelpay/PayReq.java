// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served; WeChat is an outside service): a payment request sent to WeChat
// (no order fields: the stand-in never pays).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
}
