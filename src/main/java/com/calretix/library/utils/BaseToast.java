package com.calretix.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calretix.library.R;

/**
 * Toast helpers.
 */
public class BaseToast {

    protected BaseToast() {
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * The general "network is poor" toast, for failures that carry no message of their own.
     */
    public static void showBaseErrorShort(Context context) {
        if (context == null) {
            return;
        }
        showShort(context, context.getString(R.string.toast_net_not_ok));
    }

    /**
     * Shows the server's error message, or the general network toast when it has none.
     */
    public static void showBaseErrorShortByDex(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            showBaseErrorShort(context);
        } else {
            showShort(context, message);
        }
    }
}
