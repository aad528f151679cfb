/*
 * Pairs a type string with a list of MCartBuyErrorBase entries, each holding quantity limits and
 * the goods they apply to.
 */
package com.calretix.thalassa.model.cart;

import java.util.List;

public class MCartBuyError {
    private List<MCartBuyErrorBase> skus_info;
    private String type;

    public List<MCartBuyErrorBase> getSkus_info() {
        return skus_info;
    }

    public void setSkus_info(List<MCartBuyErrorBase> skus_info) {
        this.skus_info = skus_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
