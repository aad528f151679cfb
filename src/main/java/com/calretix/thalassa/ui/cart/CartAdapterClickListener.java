/*
 * Row-position callbacks from a cart list: onStatusClick, onJianClick, onAddClick and onNumChanged
 * carrying a number.
 */
package com.calretix.thalassa.ui.cart;

/**
 * @Title: CartAdapterClickListener
 * @Package com.calretix.thalassa.ui.cart
 */

public interface CartAdapterClickListener {
    public void onStatusClick(int position);

    public void onJianClick(int position);

    public void onAddClick(int position);

    public void onNumChanged(int position, int num);
}
