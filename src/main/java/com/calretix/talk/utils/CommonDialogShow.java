package com.calretix.talk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short notice. Callers pass the application context too, so it is a toast, not a dialog.
 */
public class CommonDialogShow {

    public static void showMessage(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
