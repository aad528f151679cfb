/*
 * Serializable holder for one park item's id, name and two image strings.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable

class MShangxinListParkItem : Serializable {
    var id = 0
    var name = ""
    var icon_image = ""
    var sign_image = ""
}
