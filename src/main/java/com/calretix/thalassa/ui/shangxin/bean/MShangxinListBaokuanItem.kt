/*
 * One hot item, with prices and stock kept as strings and stock defaulting to "0".
 */
package com.calretix.thalassa.ui.shangxin.bean

class MShangxinListBaokuanItem {
    var cover_pic: String = ""
    var spu_id: String = ""
    var spu_name: String = ""
    var vip_price: String = ""
    var original_price: String = ""
    var goods_stock: String = "0"
    var spu_sn: String = ""
}
