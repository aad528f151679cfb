/*
 * Wraps one order-list entry: an MOrderMergeInfp header plus the MOrderListDetailItem rows under
 * it.
 */
package com.calretix.thalassa.model.order.orderv2;

import java.io.Serializable;
import java.util.List;

public class MOrderListDetail implements Serializable {

    private MOrderMergeInfp order_info;

    /**
     * Stored and returned by reference, and null until set.
     */
    private List<MOrderListDetailItem> items;

    public MOrderMergeInfp getOrder_info() {
        return order_info;
    }

    public void setOrder_info(MOrderMergeInfp order_info) {
        this.order_info = order_info;
    }

    public List<MOrderListDetailItem> getItems() {
        return items;
    }

    public void setItems(List<MOrderListDetailItem> items) {
        this.items = items;
    }

}
