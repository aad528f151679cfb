/*
 * Holds two lists, one of plain string ids and one of CCartSendErrorStock entries, and each is
 * null until set. Unlike most of its neighbours it does not implement Serializable.
 */
package com.calretix.thalassa.model.cart;

import java.util.List;

public class CCartSendError {
    private List<String> inactive_ids;
    private List<CCartSendErrorStock> low_stock_ids;

    public List<String> getInactive_ids() {
        return inactive_ids;
    }

    public void setInactive_ids(List<String> inactive_ids) {
        this.inactive_ids = inactive_ids;
    }

    public List<CCartSendErrorStock> getLow_stock_ids() {
        return low_stock_ids;
    }

    public void setLow_stock_ids(List<CCartSendErrorStock> low_stock_ids) {
        this.low_stock_ids = low_stock_ids;
    }
}
