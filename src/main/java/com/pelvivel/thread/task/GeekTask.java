/*
 * A FutureTask that carries a ThreadPriority, so it can be cancelled through its Future and also
 * ordered in a priority queue.
 */
package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

import java.util.concurrent.FutureTask;

/**
 * 可取消、带优先级的任务。
 */
public class GeekTask<V> extends FutureTask<V> implements GeekPriorityComparable {

    private ThreadPriority mPriority;

    public GeekTask(Runnable runnable, V result, ThreadPriority priority) {
        super(runnable, result);
        mPriority = priority;
    }

    @Override
    public void setGeekPriority(ThreadPriority priority) {
        mPriority = priority;
    }

    @Override
    public ThreadPriority getGeekPriority() {
        return mPriority;
    }

    @Override
    public int compareTo(GeekPriorityComparable other) {
        // NORMAL compared with LOW gives 1 − 2 = −1, so NORMAL comes out of the queue first. A
        // null other counts as smaller than this task.
        return other == null
                ? 1
                : getGeekPriority().getPriorityValue() - other.getGeekPriority().getPriorityValue();
    }
}
