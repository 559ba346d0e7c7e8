/*
 * Serializable page of announcements, each with an id, content, order number, modified time and
 * limit and offset strings, plus a string pageNum.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class GonggaoData implements Serializable {


    public List<Gonggao> mgonggao;
    public String pageNum;

   public class Gonggao {

        public String gmtModified;
        public String limit;
        public String orderNum;
        public String offset;
        public String announceId;
        public String announceContent;
    }
}
