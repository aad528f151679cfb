/*
 * Holds a single joined order serial string behind a plain getter and setter. It is not
 * Serializable.
 */
package com.calretix.thalassa.model.order;

public class CJoinedSn {

    private String joined_order_sn;

    public String getJoined_order_sn() {
        return joined_order_sn;
    }

    public void setJoined_order_sn(String joined_order_sn) {
        this.joined_order_sn = joined_order_sn;
    }
}
