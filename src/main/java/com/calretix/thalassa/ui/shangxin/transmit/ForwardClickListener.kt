/*
 * Forward button callback that ignores the dialog and calls doShare on the builder's activity.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import android.content.DialogInterface

internal class ForwardClickListener(private val builder: DoShareFirstBuilder) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        builder.activity.doShare()
    }
}
