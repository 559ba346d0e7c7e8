/*
 * Event payload for one chosen attribute: an id, attribute name and value, and an integer value
 * id.
 */
package com.pelvino.www.zhanqianmall.bean;

public class EventPostSku {

    public String id;
    public String attrName;
    public String attrValue;
    public int valueId;

}
