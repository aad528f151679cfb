/*
 * Batch-share payload: share text plus the spu list as raw JSON.
 */
package com.calretix.thalassa.ui.shangxin.bean

import com.google.gson.JsonObject

/**
* 批量分享
*/
class MSXBatchShare {
    var share_info: String = ""
    var spu_list : JsonObject? = null
}
