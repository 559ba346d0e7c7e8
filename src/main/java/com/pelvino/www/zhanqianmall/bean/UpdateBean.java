/*
 * Holds version update info as three text fields: id, content and URL.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateBean implements Serializable {

    public String versionid;
    public String content;
    public String versionurl;
}
