/*
 * Holds a parsed order-detail response. The fields shared by all responses come from BaseData, obj
 * carries the order totals, and obj.merchanOrders splits the goods by merchant, with each merchant
 * entry holding its own OrderGoods list. Fields are private and have getters only, so they can be
 * filled only by a parser that writes fields directly, such as the Gson parsing in ProtocolHelp.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情（按商家拆分）
 */
public class OrderDetailModel extends BaseData {

    /**
     * Stays null when the response has no obj member, because Gson leaves absent fields at their
     * defaults.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private int goodsNum;
        private double amount;
        /**
         * Held as a String, unlike amount, so the server's text is passed through without being
         * parsed.
         */
        private String thisGoodPointAmount;
        /**
         * Holds one entry per merchant. It is null when the response has no such key and empty
         * when the server sends an empty array.
         */
        private List<MerchanOrdersBean> merchanOrders;

        public int getGoodsNum() {
            return goodsNum;
        }

        public double getAmount() {
            return amount;
        }

        public String getThisGoodPointAmount() {
            return thisGoodPointAmount;
        }

        public List<MerchanOrdersBean> getMerchanOrders() {
            return merchanOrders;
        }

        /**
         * Holds one merchant's slice of the order: its subtotal and item count, order numbers,
         * contact and payment details, delivery address and goods.
         */
        public static class MerchanOrdersBean implements Serializable {

            private double mchAllAmount;
            /**
             * The field is spelled mchTotoalCount, and Gson matches fields by name, so the server
             * key must use this same spelling.
             */
            private int mchTotoalCount;
            private String parentNo;
            private String merchantNo;
            private String merchantName;
            private String brandIcon;
            private String status;
            private String tel;
            private String contactUs;
            private String gmtCreate;
            private String payTime;
            private String payType;
            private String consignee;
            private String consigneeCell;
            private String consigneeAddress;
            /**
             * Holds only this merchant's goods, using the same OrderGoods type as a single order
             * line elsewhere.
             */
            private List<OrderGoods> orderGoods;

            public double getMchAllAmount() {
                return mchAllAmount;
            }

            public int getMchTotoalCount() {
                return mchTotoalCount;
            }

            public String getParentNo() {
                return parentNo;
            }

            public String getMerchantNo() {
                return merchantNo;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getBrandIcon() {
                return brandIcon;
            }

            public String getStatus() {
                return status;
            }

            public String getTel() {
                return tel;
            }

            public String getContactUs() {
                return contactUs;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getPayTime() {
                return payTime;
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

            public List<OrderGoods> getOrderGoods() {
                return orderGoods;
            }
        }
    }
}
