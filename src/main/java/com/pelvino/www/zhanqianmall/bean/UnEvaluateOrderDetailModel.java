/*
 * Holds a single-goods order detail. cell sits at the top level of the response beside BaseData's
 * fields, and obj carries the order, merchant, payment, delivery, goods and free-order fields in
 * one flat object. Unlike OrderDetailModel there is no per-merchant list, so one obj is one order
 * line. Fields are private with getters only, so they are filled by a parser that writes fields
 * directly.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 单件商品订单详情（待评价 / 免单阶段）
 */
public class UnEvaluateOrderDetailModel extends BaseData {

    /**
     * Lives outside obj, so it is read with getCell() rather than from the ObjBean.
     */
    private String cell; // 商家电话
    private ObjBean obj;

    public String getCell() {
        return cell;
    }

    /**
     * Null when the response has no obj member.
     */
    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private int goodNum;
        private double allAmount;
        private String thisGoodPointAmount;
        private String orderNo;
        private String brandIcon;
        private String merchantName;
        private String merchantNo;
        private String payTime;
        /**
         * This bean has orderTime, whereas OrderDetailModel's merchant entries have gmtCreate.
         */
        private String orderTime;
        private String payType;
        private String consignee;
        private String consigneeCell;
        private String consigneeAddress;
        private String freeNo;
        private String contactUs;
        private String listIcon;
        private String goodTitle;
        private String valuees;
        /**
         * Defaults to false when the response omits it.
         */
        private boolean back;
        private String freeLimitStr;
        /**
         * Kept as text, like freeLimitStr, just as in OrderGoods.
         */
        private String freeLimitSignTimes;

        public int getGoodNum() {
            return goodNum;
        }

        public double getAllAmount() {
            return allAmount;
        }

        public String getThisGoodPointAmount() {
            return thisGoodPointAmount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getBrandIcon() {
            return brandIcon;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPayType() {
            return payType;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getConsigneeCell() {
            return consigneeCell;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public String getFreeNo() {
            return freeNo;
        }

        public String getContactUs() {
            return contactUs;
        }

        public String getListIcon() {
            return listIcon;
        }

        public String getGoodTitle() {
            return goodTitle;
        }

        public String getValuees() {
            return valuees;
        }

        public boolean isBack() {
            return back;
        }

        public String getFreeLimitStr() {
            return freeLimitStr;
        }

        public String getFreeLimitSignTimes() {
            return freeLimitSignTimes;
        }
    }
}
