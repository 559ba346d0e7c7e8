/*
 * Wraps a merchant application in merchantVO. Its public string fields are companyName, brandName,
 * contacts, tel, qq, advantage and other.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 商家入驻申请
 */
public class MerchantData implements Serializable {

    public merchantVOData merchantVO;

    public static class merchantVOData implements Serializable {

        public String companyName;
        public String brandName;
        public String contacts;
        public String tel;
        public String qq;
        public String advantage;
        public String other;
    }
}
