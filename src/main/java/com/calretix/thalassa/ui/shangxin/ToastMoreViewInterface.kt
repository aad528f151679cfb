package com.calretix.thalassa.ui.shangxin

import android.view.View
import android.widget.LinearLayout

import com.calretix.thalassa.R
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import com.calretix.thalassa.utils.User

import kotlin.jvm.internal.Ref

import q.rorbin.badgeview.QBadgeView

internal class ToastMoreViewInterface(
    val activity: ShangxinListActivity,
    val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>
) : CommonPopupWindow.ViewInterface {
    /**
     * Each listener gets this object, so all three dismiss the same window held in
     * popupWindowShare.
     */
    override fun getChildView(v: View, position: Int) {
        //构建control的数据
        val search = v.findViewById(R.id.view_sx_share_layout_search) as LinearLayout
        search.setOnClickListener(ToastMoreSearchClickListener(this))
        val cart = v.findViewById(R.id.view_sx_share_layout_cart) as LinearLayout
        cart.setOnClickListener(ToastMoreCartClickListener(this))
        // Badge only when the user's cart count is positive; zero or below leaves the cart icon
        // unmarked.
        if (User.getInstance().cart_num > 0) {
            val badge = QBadgeView(activity)
                    .setGravityOffset(0, 0, true)
            val mBadge = badge.bindTarget(v.findViewById(R.id.view_sx_share_layout_cart_icon) as View)
            mBadge.setBadgeBackgroundColor(activity.resources.getColor(R.color.buy_red))
            mBadge.setBadgeText("")
        }

        val share = v.findViewById(R.id.view_sx_share_layout_share) as LinearLayout
        share.setOnClickListener(ToastMoreShareClickListener(this))
    }
}
