/*
 * Callbacks from CategoryPopToast: a row was tapped, or the popup closed.
 */
package com.calretix.thalassa.ui.category;

/**
 * 描述：popToast的事件
 */
public interface CategoryPopToastListener {
    public void onItemClick(int position);

    public void dismiss();
}
