/*
 * Pairs an order id with a type, both as text; MCusReason opens with the same two fields, so the
 * values can be passed across as they stand.
 */
package com.calretix.thalassa.model.cusorder;

public class MCusVoucher {
    private String order_id;
    private String type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
