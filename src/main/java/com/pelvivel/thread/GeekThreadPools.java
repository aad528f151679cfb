/*
 * Offers static helpers that wrap a Runnable in a GeekTask and submit it through the
 * GeekThreadManager singleton as cancelable work, returning the manager's task id; passing that id
 * to cancelWork asks the same manager to cancel it.
 */
package com.pelvivel.thread;

import com.pelvivel.thread.task.GeekTask;

/**
 *
 * 线程池
 *
 */
public class GeekThreadPools {

    /**
     * 使用线程池执行任务
     *
     * @return 任务id，任务为空时返回-1
     */
    public static int executeWithGeekThreadPool(Runnable r) {
        return executeWithGeekThreadPool(r, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
    }


    /**
     * 使用线程池执行任务，类型或优先级为空时使用默认值
     *
     * @return 任务id，任务为空时返回-1
     */
    public static int executeWithGeekThreadPool(Runnable r, ThreadType type, ThreadPriority priority) {
        if (r == null) return -1;
        if (type == null) type = ThreadType.NORMAL_THREAD;
        if (priority == null) priority = ThreadPriority.NORMAL;

        GeekTask<Void> task = new GeekTask<>(r, null, priority);
        return GeekThreadManager.getInstance().submitCancelable(task, type);
    }


    /**
     * 取消任务，任务id为负数时返回false
     */
    public static boolean cancelWork(int taskId) {
        // The && short-circuits, so the manager is never consulted for a negative id.
        return taskId >= 0 && GeekThreadManager.getInstance().cancelWork(taskId);
    }
}
