/*
 * Callbacks for actions on a CartBuyErrorAdapter row, each given the row's group and child
 * position.
 */
package com.calretix.thalassa.ui.cart;

/**
 * Row actions of CartBuyErrorAdapter.
 */
public interface CartErrorAdapterClickListener {
    void onDelClick(int groupPosition, int childPosition);

    void onAddClick(int groupPosition, int childPosition);

    void onJianClick(int groupPosition, int childPosition);

    void onNumChanged(int groupPosition, int childPosition, int num, boolean fromInput);
}
