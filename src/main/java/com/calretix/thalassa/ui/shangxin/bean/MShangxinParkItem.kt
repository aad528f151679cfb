/*
 * Serializable holder for one goods entry, with prices, rebates and stock all kept as strings,
 * while goods_type and sale_platform both default to 1.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable

class MShangxinParkItem : Serializable {
    var id = 0
    var item_id = 0
    var goods_sn = ""
    var spu_id = ""
    var spu_name = ""
    var vip_price = ""
    var original_price = ""
    var cover_pic = ""
    // 货品类型
    var goods_type = 1
    // 渠道
    var sale_platform = 1
    // 基础利润
    var rebate_base = ""
    var level1_star1_rebate = ""
    // 最大利润
    var max_rebate = ""
    // 货品库存
    var goods_stock = ""
}
