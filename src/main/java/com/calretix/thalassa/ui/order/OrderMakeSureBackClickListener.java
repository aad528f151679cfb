/*
 * Forwards a click to the OrderMakeSure instance it wraps. lambdaFactory$ builds the listener
 * around that instance, and each onClick passes the clicked view straight to its
 * _lambda$initDataBack$4 method.
 */
package com.calretix.thalassa.ui.order;

import android.view.View;

final class OrderMakeSureBackClickListener implements View.OnClickListener {

  private final OrderMakeSure orderMakeSure;

  private OrderMakeSureBackClickListener(OrderMakeSure orderMakeSure) {
    this.orderMakeSure = orderMakeSure;
  }

  private static View.OnClickListener newInstance(OrderMakeSure orderMakeSure) {
    return new OrderMakeSureBackClickListener(orderMakeSure);
  }

  public static View.OnClickListener lambdaFactory$(OrderMakeSure orderMakeSure) {
    return new OrderMakeSureBackClickListener(orderMakeSure);
  }

  @Override
  public void onClick(View view) {
    orderMakeSure._lambda$initDataBack$4(view);
  }
}
