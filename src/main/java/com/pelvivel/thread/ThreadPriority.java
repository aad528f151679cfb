/*
 * Lower values run first, because GeekTask subtracts them: NORMAL (1) is taken before LOW (2).
 */
package com.pelvivel.thread;

/**
 * 任务优先级。值越小越先执行（队列按 getPriorityValue 的差排序）。
 */
public enum ThreadPriority {
    NORMAL(1),
    LOW(2);

    private final int mPriorityValue;

    ThreadPriority(int priorityValue) {
        mPriorityValue = priorityValue;
    }

    public int getPriorityValue() {
        return mPriorityValue;
    }
}
