/*
 * Serializable page of goods items with the counters used to decide on paging.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable
import java.util.ArrayList

class MShangxinParkList: Serializable {
    // 当前页
    var current_page = 0
    // 总货品数
    var total = 0
    // 页货品数量
    var per_page = 0
    // 确认是否还有下一页
    fun doesHasNext():Boolean{
        // For example, total 25, current_page 2 and per_page 10 gives 25 > 20, so another page
        // exists.
        return total > current_page * per_page
    }
    // 每页货品数据
    var data : ArrayList<MShangxinParkItem>? = null
}
