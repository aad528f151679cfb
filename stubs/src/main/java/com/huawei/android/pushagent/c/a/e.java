// Stand-in for Huawei push SDK (not served by any registry): the SDK's log (b = info, c = error) written to the Android log.
package com.huawei.android.pushagent.c.a;

import android.util.Log;

public class e {

    public static void b(String tag, String message) {
        Log.i(tag, message);
    }

    public static void c(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
