/*
 * Titled list of banners; each Banner carries an image and title, content and active URLs, an
 * active number and a jump flag.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.util.List;

public class BannerBean {

    public String activeTitle;
    public List<Banner> listObject;

    public class Banner {

        public String activeNo;
        public String contentUrl;
        public String activeUrl;
        public boolean activeJumpFlg;
        public String title;
        public String imageUrl;

    }
}
