/*
 * Holds the customer-service contacts as a list of entries. Each entry has a name, a QQ number and
 * a phone number, exposed through getters only.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 联系客服
 */
public class CustomerServiceData implements Serializable {

    /**
     * Null until it is filled, so callers check it before iterating.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public static class ListObjectBean implements Serializable {

        private String serviceName;
        private String serviceQQ;
        private String serviceCell;

        public String getServiceName() {
            return serviceName;
        }

        public String getServiceQQ() {
            return serviceQQ;
        }

        public String getServiceCell() {
            return serviceCell;
        }
    }
}
