/*
 * Serializable banner entry with an image URL and link target.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable

/**
 * 商信 banner
 */
class MShangxinBanner : Serializable {
    var img_url: String = ""
    var link: String = ""
}
