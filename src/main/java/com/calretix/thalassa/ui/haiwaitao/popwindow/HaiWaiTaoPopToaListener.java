/*
 * Callback pair: the index of a tapped row, and notice that the pop-up closed.
 */
package com.calretix.thalassa.ui.haiwaitao.popwindow;

public interface HaiWaiTaoPopToaListener {
    void onItemClick(int chosePosition);
    void dismiss();
}
