// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served; WeChat is an outside service): the types of its results.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;
}
