// Stand-in for the com.kevin.loopview banner library's LoopData (not served by any registry): the items a loop view shows.
package com.kevin.loopview.internal;

import java.util.List;

public class LoopData {
    public List<ItemData> items;

    public class ItemData {
        public String id;
        public String imgUrl;
        public String link;
        public String descText;
        public String type;
        public String activeUrl;
        public String title;
        public boolean activeJumpFlg;
    }
}
