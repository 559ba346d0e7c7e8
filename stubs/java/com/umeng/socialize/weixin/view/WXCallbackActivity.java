// Stand-in for UMeng share's WeChat callback screen (com.umeng.socialize, not served; an outside service): a plain Activity for the app's WXEntryActivity to extend.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
