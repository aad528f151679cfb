/*
 * Runs work on fixed-size pools, one per ThreadType, created on first use. Each pool's queue
 * orders waiting tasks by their compareTo. Cancelable tasks are kept by id so that cancelWork can
 * reach their Future, and finished ones are pruned whenever a new one is submitted.
 */
package com.pelvivel.thread;

import com.pelvivel.thread.task.GeekTask;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理：每种 ThreadType 一个线程池，任务按优先级排队；可取消的任务有 id。
 */
public class GeekThreadManager {

    private static final int POOL_SIZE = 4;

    private static GeekThreadManager sInstance;

    private final Map<ThreadType, ExecutorService> mPools = new EnumMap<>(ThreadType.class);
    private final Map<Integer, Future<?>> mTasks = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger();

    public static synchronized GeekThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new GeekThreadManager();
        }
        return sInstance;
    }

    /**
     * Synchronized so that two callers asking for the same type at once don't create two pools.
     * Core and maximum size are both 4, so the keep-alive never removes threads.
     */
    private synchronized ExecutorService pool(ThreadType type) {
        ExecutorService pool = mPools.get(type);
        if (pool == null) {
            pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>());
            mPools.put(type, pool);
        }
        return pool;
    }

    /**
     * 执行任务（Runnable 须可比较优先级，如 GeekRunnable）。
     */
    public void execute(Runnable r, ThreadType type) {
        // The first four tasks start on new threads. Later tasks wait in the priority queue, which
        // compares them, so they must be Comparable.
        pool(type).execute(r);
    }

    /**
     * 提交可取消的任务，返回任务id。
     */
    public int submitCancelable(GeekTask<?> task, ThreadType type) {
        // Drops tasks that have finished or been cancelled, so the map does not grow with every
        // submission.
        for (Iterator<Future<?>> it = mTasks.values().iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        int id = mNextId.getAndIncrement();
        mTasks.put(id, task);
        pool(type).execute(task);
        return id;
    }

    /**
     * 取消任务，任务已结束、已取消或不存在时返回false。
     */
    public boolean cancelWork(int taskId) {
        Future<?> task = mTasks.remove(taskId);
        // The entry is removed first, so a second cancel with the same id returns false.
        // cancel(true) interrupts a running task.
        return task != null && task.cancel(true);
    }
}
