/*
 * Opens the main search screen from the more-menu popup's search entry, starting it from the
 * menu's activity.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Intent
import android.view.View

import com.calretix.thalassa.ui.search.MainSearchActivity

internal class ToastMoreSearchClickListener(
    private val viewInterface: ToastMoreViewInterface
) : View.OnClickListener {

    override fun onClick(it: View) {
        val intent = Intent()
        intent.setClass(viewInterface.activity, MainSearchActivity::class.java)
        viewInterface.activity.startActivity(intent)
        // The popup is closed only after the new screen is started, and the !! throws if the
        // holder was already emptied.
        viewInterface.popupWindowShare.element!!.dismiss()
    }
}
