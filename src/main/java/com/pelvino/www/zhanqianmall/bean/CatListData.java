/*
 * Serializable list of categories, each with a name, a category number and an icon.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class CatListData implements Serializable {

    public List<CatDetailData> listObject;

    public class CatDetailData implements Serializable {

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Selection flag, readable and writable both directly and through the accessors above; it
         * starts false for each new entry.
         */
        public boolean isSelect;
        public String categoryName;
        public String categoryNo;
        public String icon;
    }
}
