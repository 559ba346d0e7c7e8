/*
 * A mutable event naming the source page in come and the target page in whatGo. Both fields are
 * public and also have setters.
 */
package com.pelvino.www.zhanqianmall.bean;

/**
 * EventBus 事件：来源页面 come，目标页面 whatGo
 */
public class EventBusPostData {

    public String come;
    public String whatGo;

    public void setCome(String come) {
        this.come = come;
    }

    public void setWhatGo(String whatGo) {
        this.whatGo = whatGo;
    }
}
