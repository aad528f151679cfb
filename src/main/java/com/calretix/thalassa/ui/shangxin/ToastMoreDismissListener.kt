/*
 * Empties the shared popup holder once the popup it is attached to is dismissed, so the holder
 * stops referring to a closed window.
 */
package com.calretix.thalassa.ui.shangxin

import android.widget.PopupWindow

import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow

import kotlin.jvm.internal.Ref

class ToastMoreDismissListener(
    private val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        popupWindowShare.element = null
    }
}
