// Stand-in for UMeng share's platform list (com.umeng.socialize, not served; an outside service).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
