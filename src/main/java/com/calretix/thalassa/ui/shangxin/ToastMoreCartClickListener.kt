/*
 * Opens the cart screen from the more-menu popup's cart entry, then closes that popup through the
 * holder it shares with ToastMoreViewInterface.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Intent
import android.view.View

import com.calretix.thalassa.ui.cart.CartActivity

internal class ToastMoreCartClickListener(
    private val viewInterface: ToastMoreViewInterface
) : View.OnClickListener {

    override fun onClick(it: View) {
        val intent = Intent()
        intent.setClass(viewInterface.activity, CartActivity::class.java)
        viewInterface.activity.startActivity(intent)
        // The !! throws if a dismiss listener has already emptied the holder.
        viewInterface.popupWindowShare.element!!.dismiss()
    }
}
