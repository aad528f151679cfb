/*
 * Sets up an Anko alert with a title, a forward button that starts sharing, and a cancel button
 * that does nothing.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import org.jetbrains.anko.AlertDialogBuilder

internal class DoShareFirstBuilder(val activity: ShangxinTransmitActivity) : Function1<AlertDialogBuilder, Unit> {
    override fun invoke(alert: AlertDialogBuilder) {
        alert.title("提示")
        // Passing this builder lets the forward handler reach the activity.
        alert.negativeButton("转发", ForwardClickListener(this))
        alert.neutralButton("取消", CancelClickListener)
    }
}
