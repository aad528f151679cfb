package com.calretix.thalassa.ui.shangxin

import android.widget.PopupWindow
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import kotlin.jvm.internal.Ref

class ToastMoreDismissListener(private val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Drops the reference so the holder never keeps a dismissed popup.
        popupWindowShare.element = null
    }

}
