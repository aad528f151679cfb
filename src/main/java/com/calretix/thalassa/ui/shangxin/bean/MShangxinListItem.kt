/*
 * Serializable holder for one list entry; its fields default to zero, empty strings or null.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable
import java.util.ArrayList

class MShangxinListItem : Serializable {
    var id = 0
    var name = ""
    var start_time = ""
    var end_time = ""
    var recommend_hot_num = 0
    var introdu = ""
    var icon_image = ""
    var park_label = ""
    var quota = 0
    var home_page_images: ArrayList<String>? = null

    /**
     * Gives true only when recommend_hot_num is above zero, so zero or negative counts are not
     * hot.
     */
    fun doesHotPark(): Boolean {
        return recommend_hot_num > 0
    }
}
