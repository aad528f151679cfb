/*
 * Serializable wrapper for a list of park items, which may be null.
 */
package com.calretix.thalassa.ui.shangxin.bean

import java.io.Serializable
import java.util.ArrayList

class MShangxinListParkAll : Serializable {
    var list: ArrayList<MShangxinListParkItem>? = null
}
