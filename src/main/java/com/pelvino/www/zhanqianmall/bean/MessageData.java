/*
 * Holds message status for four categories: system, shopping, promotion and exemption. Each
 * category has a boolean flag and an unread count in public fields that default to false and 0.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 未读消息状态
 */
public class MessageData implements Serializable {

    public boolean systemMessage;
    public boolean shoppingMessage;
    public boolean promotionMessage;
    public boolean exemptionMessage;
    public int systemUnreadNum;
    public int shoppingUnreadNum;
    public int promotionUnreadNum;
    public int exemptionUnreadNum;
}
