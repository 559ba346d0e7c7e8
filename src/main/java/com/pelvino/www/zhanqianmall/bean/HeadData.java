/*
 * Reply holding one review record in obj; unlike CommentData, every field here, the scores and
 * image list included, is a string, and bizSucc is a string rather than a boolean.
 */
package com.pelvino.www.zhanqianmall.bean;

public class HeadData {

    public String errCode;
    public String errMsg;
    public String bizSucc;
    public String time;
    public HeadList obj;

    public class HeadList {

        public String gmtModified;
        public String memo;
        public String goodNo;
        public String orderNo;
        public String gmtCreate;
        public String descriptionMatch;
        public String serviceAttitude;
        public String evaluateImgs;
        public String logisticsService;
        public String evaluateNo;
        public String cell;
        public String goodAttrName;
        public String imgUrl;
    }
}
