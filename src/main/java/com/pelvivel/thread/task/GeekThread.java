/*
 * Gives a Thread a settable ThreadPriority and orders instances by that priority's numeric value,
 * matching GeekRunnable.
 */
package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

/**
 *
 * 带优先级的线程，按优先级值比较。
 *
 */
public abstract class GeekThread extends Thread implements GeekPriorityComparable {

    /**
     * The constructor overwrites this LOW default; a null priority there makes compareTo throw.
     */
    private ThreadPriority mPriority = ThreadPriority.LOW;

    public GeekThread(ThreadPriority priority) {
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
        // Null sorts below this; otherwise e.g. values 4 and 1 give 3, placing this after.
        return other == null
                ? 1
                : getGeekPriority().getPriorityValue() - other.getGeekPriority().getPriorityValue();
    }

    @Override
    public boolean equals(Object o) {
        // Thread keeps Object's identity equals, so only the same thread object can be equal.
        return o != null
                && o instanceof GeekPriorityComparable
                && ((GeekPriorityComparable) o).getGeekPriority() == getGeekPriority()
                && super.equals(o);
    }
}
