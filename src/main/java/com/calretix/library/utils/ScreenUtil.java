/*
 * Reads the screen width and height in pixels from display metrics, taken either from the
 * system-wide Resources or from a given context's resources.
 */
package com.calretix.library.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

    /** The width of the device's screen. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The context must not be null, because it is dereferenced without a check.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
