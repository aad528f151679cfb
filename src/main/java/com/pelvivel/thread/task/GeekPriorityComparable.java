/*
 * Tasks that carry a changeable ThreadPriority and can be ordered against each other in a priority
 * queue.
 */
package com.pelvivel.thread.task;

import com.pelvivel.thread.ThreadPriority;

/**
 * 可按优先级比较的任务。
 */
public interface GeekPriorityComparable extends Comparable<GeekPriorityComparable> {

    void setGeekPriority(ThreadPriority priority);

    ThreadPriority getGeekPriority();
}
