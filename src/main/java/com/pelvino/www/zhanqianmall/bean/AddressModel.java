/*
 * Plain holder pairing an address entry's display name with its code; the two-argument constructor
 * takes name first.
 */
package com.pelvino.www.zhanqianmall.bean;

public class AddressModel {

    public String code;
    public String name;

    public AddressModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public AddressModel() {
    }
}
