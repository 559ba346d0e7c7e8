/*
 * Serializable banner entry: image, title, content and active URLs, an active number, a jump flag
 * and an integer orderNum.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class Banner1 implements Serializable {

    public String activeNo;
    public String contentUrl;
    public String activeUrl;
    public boolean activeJumpFlg;
    public String title;
    public String imageUrl;
    public int orderNum;
}
