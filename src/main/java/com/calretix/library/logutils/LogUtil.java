package com.calretix.library.logutils;

import android.util.Log;

/**
 * Debug log that stays quiet until init(true) turns it on.
 */
public class LogUtil {

    private static boolean enabled = false;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
