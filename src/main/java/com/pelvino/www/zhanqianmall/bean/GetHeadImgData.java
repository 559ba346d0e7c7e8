/*
 * Serializable reply whose obj holds one image URL string.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

public class GetHeadImgData implements Serializable {

    public GetHeadDetailData obj;


    public class GetHeadDetailData {

        public String imgUrl;
    }
}
