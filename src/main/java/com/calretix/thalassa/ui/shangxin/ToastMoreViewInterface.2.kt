package com.calretix.thalassa.ui.shangxin

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.calretix.thalassa.R
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import com.calretix.thalassa.ui.cart.CartActivity
import com.calretix.thalassa.ui.search.MainSearchActivity
import com.calretix.thalassa.utils.User
import kotlin.jvm.internal.Ref
import q.rorbin.badgeview.QBadgeView

/**
 * Wires the more-menu popup's search, cart and share entries. Each click dismisses the popup in
 * popupWindowShare, so the holder must still be set when the entry is tapped.
 */
class ToastMoreViewInterface(private val activity: ShangxinParkActivity, private val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>) : CommonPopupWindow.ViewInterface {
    override fun getChildView(v: View?, layoutResId: Int) {
        val search = v!!.findViewById<LinearLayout>(R.id.view_sx_share_layout_search)
        search.setOnClickListener {
            val intent = Intent()
            intent.setClass(activity, MainSearchActivity::class.java)
            activity.startActivity(intent)

            // Throws if the dismiss listener has already cleared the holder.
            popupWindowShare.element!!.dismiss()
        }
        val cart = v.findViewById<LinearLayout>(R.id.view_sx_share_layout_cart)
        cart.setOnClickListener {
            val intent = Intent()
            intent.setClass(activity, CartActivity::class.java)
            activity.startActivity(intent)

            popupWindowShare.element!!.dismiss()
        }

        // Red dot on the cart icon while the cart is not empty
        if (User.getInstance().cart_num > 0) {
            // The badge is created only when the cart count is positive. A popup shown with an
            // empty cart gets no badge.
            val badge = QBadgeView(activity).setGravityOffset(0, 0, true)
            val mBadge = badge.bindTarget(v.findViewById<View>(R.id.view_sx_share_layout_cart_icon)!!)
            mBadge.setBadgeBackgroundColor(activity.resources.getColor(R.color.buy_red))
            // Empty text, so the badge appears as a dot with no count.
            mBadge.setBadgeText("")
        }

        val share = v.findViewById<LinearLayout>(R.id.view_sx_share_layout_share)
        share.setOnClickListener {
            activity.doShare()
            popupWindowShare.element!!.dismiss()
        }
    }

}
