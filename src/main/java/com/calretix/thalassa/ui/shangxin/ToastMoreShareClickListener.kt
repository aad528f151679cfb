/*
 * Runs the owning activity's share from the more-menu, then closes the popup; the holder must
 * still be set.
 */
package com.calretix.thalassa.ui.shangxin

import android.view.View

internal class ToastMoreShareClickListener(
    private val viewInterface: ToastMoreViewInterface
) : View.OnClickListener {

    override fun onClick(it: View) {
        viewInterface.doShare()
        viewInterface.popupWindowShare.element!!.dismiss()
    }
}
