/*
 * Serializable login reply with the success and error fields, a token, user identifiers, profile
 * fields and account flags for payment password, bound card, login password and account opening.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class LoginData implements Serializable {

    public boolean payPwd;
    public boolean bizSucc;
    public String sex;
    public String userId;
    public String headIcon;
    public String realName;
    public boolean bindCard;
    public String certNo;
    public String token;
    public String errCode;
    public String errMsg;
    public String time;
    public String nickname;
    public String inviteCell;
    public String cardState; //实名认证状态
    public boolean loginPwd; //是否设置登录密码
    public boolean trade;//是否开户
    public String userNo;
    public String userState;

}
