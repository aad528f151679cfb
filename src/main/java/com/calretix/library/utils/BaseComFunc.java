package com.calretix.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公共方法
 */
public class BaseComFunc {

    /** Name of the preferences file that read and write use. */
    public static final String PREFS_NAME = "USER_INFO";

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static void write(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The stored value, "" when none is stored.
     */
    public static String read(String key, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int DipToPixels(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
