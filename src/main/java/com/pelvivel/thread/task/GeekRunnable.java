/*
 * Gives a Runnable a settable ThreadPriority and orders instances by that priority's numeric
 * value, leaving run() to subclasses.
 */
package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

/**
 *
 * 带优先级的任务，按优先级值比较。
 *
 */

public abstract class GeekRunnable implements Runnable, GeekPriorityComparable {

    private ThreadPriority mPriority = ThreadPriority.LOW;

    public GeekRunnable(ThreadPriority priority) {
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
        // A null other makes this one greater; otherwise values are subtracted, e.g. 2 minus 5
        // gives -3, so this sorts first.
        return other == null
                ? 1
                : getGeekPriority().getPriorityValue() - other.getGeekPriority().getPriorityValue();
    }

    @Override
    public boolean equals(Object o) {
        // Object.equals is identity, so only the same instance is equal.
        return o != null
                && o instanceof GeekPriorityComparable
                && ((GeekPriorityComparable) o).getGeekPriority() == getGeekPriority()
                && super.equals(o);
    }
}
