/*
 * Serializable list of recommended items, each with an id, a poster image, a title and a
 * description.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class CommendData implements Serializable {

    public List<CommendDetailData> listObject;

    public class CommendDetailData {

        public int id;
        public String activePoster;
        public String activeTitle;
        public String activeDesc;
    }
}
