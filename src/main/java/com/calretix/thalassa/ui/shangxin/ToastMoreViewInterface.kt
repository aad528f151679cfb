package com.calretix.thalassa.ui.shangxin

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import com.calretix.thalassa.R
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import com.calretix.thalassa.utils.User

import kotlin.jvm.internal.Ref

import q.rorbin.badgeview.QBadgeView

/**
 * Wires the more-menu popup's search, cart and share entries, for the venue list
 * (ShangxinListActivity) and for one venue (ShangxinParkActivity). Each click dismisses the popup
 * in popupWindowShare, so the holder must still be set when the entry is tapped.
 */
class ToastMoreViewInterface private constructor(
    val activity: Activity,
    val popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>,
    private val share: () -> Unit
) : CommonPopupWindow.ViewInterface {

    constructor(activity: ShangxinListActivity, popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>) :
            this(activity, popupWindowShare, { activity.doShare() })

    constructor(activity: ShangxinParkActivity, popupWindowShare: Ref.ObjectRef<CommonPopupWindow?>) :
            this(activity, popupWindowShare, { activity.doShare() })

    /** Runs the share of the activity this menu belongs to. */
    fun doShare() {
        share()
    }

    /**
     * Each listener gets this object, so all three dismiss the same window held in
     * popupWindowShare.
     */
    override fun getChildView(v: View?, layoutResId: Int) {
        //构建control的数据
        val search = v!!.findViewById(R.id.view_sx_share_layout_search) as LinearLayout
        search.setOnClickListener(ToastMoreSearchClickListener(this))
        val cart = v.findViewById(R.id.view_sx_share_layout_cart) as LinearLayout
        cart.setOnClickListener(ToastMoreCartClickListener(this))
        // Red dot on the cart icon while the cart is not empty: the badge is created only when
        // the user's cart count is positive, with empty text, so it shows as a dot with no count.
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
