/*
 * Forwards a click to the OrderMakeSure instance it wraps. lambdaFactory$ builds the listener
 * around that instance, and each onClick passes the clicked view straight on to its
 * _lambda$showAllDetails$5 method.
 */
package com.calretix.thalassa.ui.order;

import android.view.View;

final class OrderMakeSureDetailsClickListener implements View.OnClickListener {

  private final OrderMakeSure orderMakeSure;

  private OrderMakeSureDetailsClickListener(OrderMakeSure orderMakeSure) {
    this.orderMakeSure = orderMakeSure;
  }

  private static View.OnClickListener newInstance(OrderMakeSure orderMakeSure) {
    return new OrderMakeSureDetailsClickListener(orderMakeSure);
  }

  public static View.OnClickListener lambdaFactory$(OrderMakeSure orderMakeSure) {
    return new OrderMakeSureDetailsClickListener(orderMakeSure);
  }

  @Override
  public void onClick(View view) {
    orderMakeSure._lambda$showAllDetails$5(view);
  }
}
