/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null msg into "null", so Log always
 * gets a string.
 */
package com.calretix.talk.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class BaseLogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
