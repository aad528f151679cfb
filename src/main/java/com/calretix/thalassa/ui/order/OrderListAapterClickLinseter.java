/*
 * Callback through which the order list hands a confirm-receipt click back to its host, using the
 * order sn.
 */
package com.calretix.thalassa.ui.order;

public interface OrderListAapterClickLinseter {

    //确认收货
    void onConfirmShouhuoClick(String ordersn);
}
