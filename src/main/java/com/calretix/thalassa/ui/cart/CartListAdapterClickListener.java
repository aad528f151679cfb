package com.calretix.thalassa.ui.cart;

/**
 * Row actions of CartListAdapter. groupPosition and childPosition are positions in the adapter's
 * (sorted) cart list.
 */
public interface CartListAdapterClickListener {
    void onStatusClick(int groupPosition, int childPosition);

    void onJianClick(int groupPosition, int childPosition);

    void onAddClick(int groupPosition, int childPosition);

    /** fromInput true: the count was tapped; false: the count was clamped to num (the stock). */
    void onNumChanged(int groupPosition, int childPosition, int num, boolean fromInput);

    void onItemClick(int groupPosition, int childPosition);

    void onLongClick(int groupPosition, int childPosition);

    void onDelAllWuXiao(int groupPosition);
}
