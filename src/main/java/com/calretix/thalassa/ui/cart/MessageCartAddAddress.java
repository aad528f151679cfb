package com.calretix.thalassa.ui.cart;

/**
 * Posted on the EventBus when an address was added from the cart, so the cart can go on to the
 * order; carries one flag, neesGotoOrder.
 */
public class MessageCartAddAddress {
    private boolean neesGotoOrder;

    public boolean isNeesGotoOrder() {
        return neesGotoOrder;
    }

    public void setNeesGotoOrder(boolean neesGotoOrder) {
        this.neesGotoOrder = neesGotoOrder;
    }
}
