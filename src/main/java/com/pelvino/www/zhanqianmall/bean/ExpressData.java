/*
 * Holds a shipment's tracking history as a list of entries. Each entry has text in context and two
 * time strings, date and expressTime, read through getters only.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息
 */
public class ExpressData implements Serializable {

    /**
     * Null until it is filled, so callers check it before iterating.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private String context;
        private String date;
        private String expressTime;

        public String getContext() {
            return context;
        }

        public String getDate() {
            return date;
        }

        public String getExpressTime() {
            return expressTime;
        }
    }
}
