/*
 * Cleans up when the park chooser popup closes: detaches the chooser view's listener, then empties
 * the shared popup holder.
 */
package com.calretix.thalassa.ui.shangxin

import android.widget.PopupWindow

import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow

import kotlin.jvm.internal.Ref

internal class ShowChoseParkDismissListener(
    private val choseView: Ref.ObjectRef<ViewChosePark?>,
    private val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Skipped when no chooser view is held.
        choseView.element?.removeListener()
        popupWindowShare.element = null
    }
}
