/*
 * Holds one boolean flag, neesGotoOrder, through a getter and setter; it starts false.
 */
package com.calretix.thalassa.ui.goodsdetails;

public class MessageOrderAddAddress {
    private boolean neesGotoOrder;

    public boolean isNeesGotoOrder() {
        return neesGotoOrder;
    }

    public void setNeesGotoOrder(boolean neesGotoOrder) {
        this.neesGotoOrder = neesGotoOrder;
    }
}
