/*
 * Serializable page of hot search keywords held as plain strings, with paging and the success and
 * error fields.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class HotKeyData implements Serializable {

    public boolean next;
    public int totalPages;
    public int pageNum;
    public String time;
    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public List<String> listObject;

    /**
     * Prints every field; listObject appears through List.toString as bracketed, comma-separated
     * keywords, for example [a, b].
     */
    @Override
    public String toString() {
        return "HotKeyData{" +
                "next=" + next +
                ", totalPages=" + totalPages +
                ", pageNum=" + pageNum +
                ", time='" + time + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", bizSucc=" + bizSucc +
                ", listObject=" + listObject +
                '}';
    }
}
