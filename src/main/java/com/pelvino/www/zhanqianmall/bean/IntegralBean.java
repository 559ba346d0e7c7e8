/*
 * Page of points records with paging, success and error fields and an info string; each record
 * holds direction, point, userPoint, point type, a related item, user id and create and modify
 * times, all as strings.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.util.List;

public class IntegralBean {

    public boolean next;
    public int pageNum;
    public int totalPages;
    public String time;
    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public String info;
    public List<Integral> listObject;


    public static class Integral {

        public String direction;
        public String gmtCreate;
        public String userPoint;
        public String connectThing;
        public String pointType;
        public String point;
        public String gmtModified;
        public String userId;

    }
}
