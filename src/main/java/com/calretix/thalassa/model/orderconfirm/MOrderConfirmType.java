/*
 * Holds two type codes, order_type and order_goods_type, as Strings; nothing here lists their
 * allowed values, and MOrderDetailV2Items reuses this class for its order_type_group.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class MOrderConfirmType implements Serializable {

    private String order_type;
    private String order_goods_type;

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_goods_type() {
        return order_goods_type;
    }

    public void setOrder_goods_type(String order_goods_type) {
        this.order_goods_type = order_goods_type;
    }
}
