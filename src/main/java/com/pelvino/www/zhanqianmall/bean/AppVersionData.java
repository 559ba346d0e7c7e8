/*
 * Serializable list of configuration pairs, each DataBean holding one configKey string with its
 * configValue string.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class AppVersionData implements Serializable {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String configKey;
        public String configValue;

    }
}
