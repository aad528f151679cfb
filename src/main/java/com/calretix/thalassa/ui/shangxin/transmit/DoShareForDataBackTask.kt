/*
 * Background task that builds one image from a value and key on the activity, adds it to the
 * activity's image list and reports completion; any exception prints its trace and posts a toast
 * runnable to the UI thread.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import android.os.Process
import com.pelvivel.thread.ThreadPriority
import com.pelvivel.thread.task.GeekRunnable
import com.calretix.thalassa.utils.LogUtils

class DoShareForDataBackTask(private val activity: ShangxinTransmitActivity, private val value: Int, private val key: String, threadPriority: ThreadPriority) : GeekRunnable(threadPriority) {
    override fun run() {
        // Logs process, thread and user ids to show which thread runs the task.
        LogUtils.d("CACA", "hecheng THREAD myPid= " + Process.myPid())
        LogUtils.d("CACA", "hecheng THREAD myTid= " + Process.myTid())
        LogUtils.d("CACA", "hecheng THREAD myUid= " + Process.myUid())
        try {
            val uri = activity.hechengImage(value, key)
            activity.imagList.add(uri)
            // Runs only after this task's image has been added to the list.
            activity.doShareForDataOK()
        } catch (e: Exception) {
            e.printStackTrace()
            activity.runOnUiThread(ShowToastRunnable(activity))
        }
    }
}
