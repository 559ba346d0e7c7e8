/*
 * Immutable event carrying a single string value fixed at construction.
 */
package com.pelvino.www.zhanqianmall.bean;

public class FirstEvent {

    private final String value;

    public FirstEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
