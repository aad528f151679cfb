/*
 * Keys for the pools; GeekThreadManager makes one pool for each constant.
 */
package com.pelvivel.thread;

/**
 * 线程池类型，每种类型对应一个线程池。
 */
public enum ThreadType {
    NORMAL_THREAD
}
