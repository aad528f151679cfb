/*
 * Background task that deletes the image at one index of the activity's image list, after logging
 * process, thread and user ids.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import android.os.Process
import com.pelvivel.thread.ThreadPriority
import com.pelvivel.thread.task.GeekRunnable
import com.calretix.thalassa.utils.LogUtils

class RemoveImageTask(private val activity: ShangxinTransmitActivity, private val index: Int, threadPriority: ThreadPriority) : GeekRunnable(threadPriority) {
    override fun run() {
        LogUtils.d("CACA", "delete THREAD myPid= " + Process.myPid())
        LogUtils.d("CACA", "delete THREAD myTid= " + Process.myTid())
        LogUtils.d("CACA", "delete THREAD myUid= " + Process.myUid())
        // An index at or beyond the size does nothing, e.g. index 3 with two images skips the
        // delete.
        if (index < activity.imagList.size) {
            val key = activity.imagList.get(index)
            activity.deleteImage(key)
        }
    }
}
