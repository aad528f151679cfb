/*
 * When the popup closes, removes the listener from the held ViewChosePark, if one is set, and
 * nulls the shared popup holder so the popup reference is dropped.
 */
package com.calretix.thalassa.ui.shangxin

import android.widget.PopupWindow
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import kotlin.jvm.internal.Ref

class ChoseParkDismissListener(private val choseView: Ref.ObjectRef<Any?>, private val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        (choseView.element as ViewChosePark?)?.removeListener()
        popupWindowShare.element = null
    }

}
