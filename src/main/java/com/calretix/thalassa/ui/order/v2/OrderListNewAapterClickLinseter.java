/*
 * Callbacks for three order actions: two receive an order id string and one receives the whole
 * MOrderListDetail.
 */
package com.calretix.thalassa.ui.order.v2;

import com.calretix.thalassa.model.order.orderv2.MOrderListDetail;

public interface OrderListNewAapterClickLinseter {
    public void onConfirmShouhuoClick(String order_id);

    public void onDeleteClick(String order_id);

    public void onAddCartBatch(final MOrderListDetail mOrderListDetail);
}
