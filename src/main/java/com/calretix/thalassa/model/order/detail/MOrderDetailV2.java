/*
 * Groups an order's info, its statistics block and its list of items into one Serializable holder.
 * It only stores and returns references, with no checks or defaults.
 */
package com.calretix.thalassa.model.order.detail;

import java.io.Serializable;
import java.util.List;

public class MOrderDetailV2 implements Serializable {

    private MOrderDetailV2OrderInfo order_info;

    private MOrderDetailV2Statistics order_statistics;

    /**
     * May be null when never set, so callers iterating it need their own null check, unlike
     * MCartCalcAll.getGoods_info, which substitutes an empty list.
     */
    private List<MOrderDetailV2Items> items;

    public MOrderDetailV2OrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(MOrderDetailV2OrderInfo order_info) {
        this.order_info = order_info;
    }

    public MOrderDetailV2Statistics getOrder_statistics() {
        return order_statistics;
    }

    public void setOrder_statistics(MOrderDetailV2Statistics order_statistics) {
        this.order_statistics = order_statistics;
    }

    public List<MOrderDetailV2Items> getItems() {
        return items;
    }

    public void setItems(List<MOrderDetailV2Items> items) {
        this.items = items;
    }
}
