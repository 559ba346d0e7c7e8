/*
 * Serializable product attribute: its id and name plus a list of values, each value row repeating
 * the attrId it belongs to.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;
import java.util.List;

public class AttrAndValueesData implements Serializable {

    public int attrId;
    public String attrName;
    public List<ValueesData> valuees;


    public class ValueesData implements Serializable {

        public int attrId;
        public String value;
    }
}
