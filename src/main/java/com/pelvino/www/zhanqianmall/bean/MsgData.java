/*
 * Holds one page of messages: next flags whether another page follows, and listObject holds the
 * entries.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class MsgData implements Serializable {

    public boolean next;
    public List<MsgDetailData> listObject;

    /**
     * Each entry has an id, a type, content text and a status string, where "1" marks it as read.
     */
    public static class MsgDetailData implements Serializable {

        public String msgNo;
        public String msgType;
        public String msgContent;
        public String status; // "1" 已读
    }
}
