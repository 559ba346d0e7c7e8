/*
 * Serializable response whose single obj field carries one string value.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class CartAddOrderData implements Serializable {

    public String obj;

}
