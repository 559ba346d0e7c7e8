/*
 * Serializable page of reviews: a next-page flag, totalPages as a string, and entries holding
 * three integer scores, a memo, images, order and goods numbers, an attribute name and a cell.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class CommentData implements Serializable {

    public boolean next;
    public String totalPages;
    public List<CommentDetailData> listObject;

    public class CommentDetailData {

        public String gmtModified;
        public String memo;
        public String gmtCreate;
        public String orderNo;
        public int descriptionMatch;
        public int logisticsService;
        public int serviceAttitude;
        public String cell;
        public String evaluateNo;
        public String goodAttrName;
        public String goodNo;
        public String imgUrl;
        public List<String> evaluateImgs;
    }
}
