/*
 * Batch-share result: share URL, share picture and size text.
 */
package com.calretix.thalassa.ui.shangxin.bean

/**
* 批量分享 分享链接
*/
class MSXBatchShareBean {
    var share_url: String = ""
    var share_pic: String = ""
    var size_desc: String = ""
}
