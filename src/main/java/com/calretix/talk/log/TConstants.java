package com.calretix.talk.log;

import com.calretix.talk.utils.BaseLogUtils;

/**
 * Debug trace of the talk library.
 */
public class TConstants {

    public static final String TAG = "talk";

    public static void printTag(String msg) {
        BaseLogUtils.i(TAG, msg);
    }
}
