/*
 * Serializable type that declares no fields of its own.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class ApplyWithDrawData implements Serializable {

}
