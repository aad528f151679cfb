/*
 * Groups the list screen's data: hot-park and new-park page lists, today's hot items, banners and
 * share config. park_type selects which list is current.
 */
package com.calretix.thalassa.ui.shangxin.bean

import com.calretix.talk.v2.model.pictures.MShareConfig

import java.io.Serializable
import java.util.ArrayList

/**
 * 商信列表对象
 */
class MShangxinListAll : Serializable {
    var data: MShangxinList? = null
    var park_advance: MShangxinList? = null//新园区
    var today_hot: MShangxinListBaokuan? = null//爆款
    var park_type: Int = 0
    var banner_img: ArrayList<MShangxinBanner> = ArrayList<MShangxinBanner>()//banner
    var share: MShareConfig? = null
    var title: String = "尚新"

    /**
     * Type 0 reads data, type 1 reads park_advance, and any other type yields 1. The chosen list
     * must not be null.
     */
    fun getThisPage(): Int {
        var page = 1
        if (park_type == 0) {
            page = data!!.current_page
        } else if (park_type == 1) {
            page = park_advance!!.current_page
        }
        return page
    }

    fun doesHotPark(): Boolean {
        if (park_type == 0) {
            return true
        }
        return false
    }

    /**
     * A missing list counts as 0 items.
     */
    fun getHotParkCount(): Int {
        return if (data == null)0 else data!!.total
    }

    fun getAdvanceParkCount(): Int {
        return if (park_advance == null)0 else park_advance!!.total
    }

    /**
     * 是否有 爆款数据
     */
    fun doesHaveToadyHot(): Boolean {
        // True only when today_hot and its data are both present and data holds at least one item.
        if (today_hot != null && today_hot!!.data != null && !today_hot!!.data!!.isEmpty() && today_hot != null && !today_hot!!.data!!.isEmpty()) {
            return true
        }
        return false
    }
}
