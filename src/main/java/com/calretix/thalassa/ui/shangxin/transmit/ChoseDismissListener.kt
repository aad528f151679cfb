/*
 * Dismiss listener built on shared Ref boxes, so the chooser view and popup that it reads and
 * clears are the same ones other code holds; after dismissal, anything reading the popup box finds
 * null.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import android.widget.PopupWindow
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import com.calretix.thalassa.ui.shangxin.ViewChosePark
import kotlin.jvm.internal.Ref

internal class ChoseDismissListener(private val choseView: Ref.ObjectRef<ViewChosePark?>,
                           private val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>) : PopupWindow.OnDismissListener {

    // 弹窗消失时移除选择视图的监听并释放弹窗引用
    override fun onDismiss() {
        choseView.element?.removeListener()
        popupWindowShare.element = null
    }
}
