/*
 * Failure handler, posted to the UI thread, that shows a toast, hides progress, then removes
 * images.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import org.jetbrains.anko.toast

internal class ShowToastRunnable(private val activity: ShangxinTransmitActivity) : Runnable {
    override fun run() {
        activity.toast("商品图片缺失，转发失败")
        activity.dismissProgress()
        activity.removeImages()
    }
}
