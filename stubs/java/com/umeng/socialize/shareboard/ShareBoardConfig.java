// Stand-in for UMeng share's ShareBoardConfig (com.umeng.socialize, not served; an outside service): the app only declares a field of this type.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
}
