/*
 * Stateless dialog callback with an empty body, shared as a singleton.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import android.content.DialogInterface

internal object CancelClickListener : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
    }
}
