/*
 * A name/value pair with the value kept as a String; MOrderDetailV2Items uses it for both its
 * shipping and its discount breakdowns.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class MOrderShipFee implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
