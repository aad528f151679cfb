/*
 * Serializable container for one park: a nullable paged goods list, server and end times as longs,
 * quota, title, threshold text and nullable share config.
 */
package com.calretix.thalassa.ui.shangxin.bean

import com.calretix.talk.v2.model.pictures.MShareConfig
import java.io.Serializable

class MShangxinParkAll : Serializable {
    // 公园中的货品列表
    var goods_list: MShangxinParkList? = null
    // 当前时间
    var server_time = 0L
    // 公园结束时间
    var park_end_time = 0L
    // 公园资格
    var quota = 0
    // 公园标题
    var title = ""
    // 最低消费门槛说明
    var mini_mum_spend_threshold = ""
    // 分享内容
    var share: MShareConfig? = null
}
