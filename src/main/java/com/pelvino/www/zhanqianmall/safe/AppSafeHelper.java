package com.pelvino.www.zhanqianmall.safe;

/**
 * 密码加密: passwords are sent as Des3.encode(plain).
 */
public class AppSafeHelper {

    public static String encode(String plain) throws Exception {
        return Des3.encode(plain);
    }
}
