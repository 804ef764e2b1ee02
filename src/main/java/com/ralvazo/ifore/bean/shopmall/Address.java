package com.ralvazo.ifore.bean.shopmall;

/**
 * A delivery address of the points mall: consignee name, mobile and address.
 */
public class Address {

    private String name;
    private String mobile;
    private String address;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
