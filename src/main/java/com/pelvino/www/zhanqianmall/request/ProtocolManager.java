package com.pelvino.www.zhanqianmall.request;

/**
 * 接口地址: callers pass "xxx.do", appended to BASE_URL.
 */
public class ProtocolManager {

    public static final String BASE_URL = "http://203.0.113.10:80/mall/";

    public enum HttpMethod {
        GET, POST
    }
}
