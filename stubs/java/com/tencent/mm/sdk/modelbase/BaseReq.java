// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served; WeChat is an outside service): a request from WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String openId;
}
