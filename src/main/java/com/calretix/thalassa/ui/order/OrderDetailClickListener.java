/*
 * Forwards a click to the OrderDetail instance it wraps. lambdaFactory$ builds the listener around
 * that instance, and onClick hands the clicked view to its _lambda$onGetOrderDetailSuccess$24
 * method.
 */
package com.calretix.thalassa.ui.order;

import android.view.View;

final class OrderDetailClickListener implements View.OnClickListener {

  private final OrderDetail detail;

  private OrderDetailClickListener(OrderDetail detail) {
    this.detail = detail;
  }

  private static View.OnClickListener newInstance(OrderDetail detail) {
    return new OrderDetailClickListener(detail);
  }

  public static View.OnClickListener lambdaFactory$(OrderDetail detail) {
    return new OrderDetailClickListener(detail);
  }

  @Override
  public void onClick(View view) {
    detail._lambda$onGetOrderDetailSuccess$24(view);
  }
}
