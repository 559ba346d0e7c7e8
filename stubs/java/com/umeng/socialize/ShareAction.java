// Stand-in for UMeng share's ShareAction (com.umeng.socialize, not served; an outside service): there is no share service here, so open() answers "cancelled".
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener != null) {
            listener.onCancel(SHARE_MEDIA.WEIXIN);
        }
    }
}
