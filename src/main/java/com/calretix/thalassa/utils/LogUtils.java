/*
 * Thin wrappers over android.util.Log at info, debug and error level. String.valueOf logs a null
 * message as the text null, and log uses the fixed tag thalassa.
 */
package com.calretix.thalassa.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "thalassa";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }
}
