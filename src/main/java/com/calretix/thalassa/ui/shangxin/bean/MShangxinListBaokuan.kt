/*
 * Paged hot-item list with a plate name, link and nullable data.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable

/**
 * 商信 爆款列表
 */
class MShangxinListBaokuan : Serializable {
    var total: Int = 0
    var per_page: Int = 0
    var current_page: Int = 0
    var link_href: String = ""
    var plate_name: String = ""
    var data: List<MShangxinListBaokuanItem>? = null
}
