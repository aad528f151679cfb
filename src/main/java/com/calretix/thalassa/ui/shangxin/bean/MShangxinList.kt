/*
 * Paged list of items, with a check for further pages.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 商信列表对象
 */
class MShangxinList : Serializable {
    var data: ArrayList<MShangxinListItem>? = null
    var total: Int = 0
    var per_page: Int = 0
    var current_page: Int = 0

    /**
     * More pages remain while total exceeds pages seen, e.g. total 25, per_page 10, page 2 gives
     * true.
     */
    fun doesHasNext(): Boolean {
        if (total > per_page * current_page) {
            return true
        }
        return false
    }
}
