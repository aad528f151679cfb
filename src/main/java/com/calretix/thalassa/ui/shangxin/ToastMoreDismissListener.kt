package com.calretix.thalassa.ui.shangxin

import android.widget.PopupWindow

import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow

import kotlin.jvm.internal.Ref

internal class ToastMoreDismissListener(
    private val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>
) : PopupWindow.OnDismissListener {
    /**
     * Empties the shared slot on dismiss; click listeners reading it afterwards would throw.
     */
    override fun onDismiss() {
        popupWindowShare.element = null
    }
}
