/*
 * Reply with the success and error fields, a time, and leastSignTimes held as a string.
 */
package com.pelvino.www.zhanqianmall.bean;

public class LastSignData {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String leastSignTimes;
    public String time;
}
