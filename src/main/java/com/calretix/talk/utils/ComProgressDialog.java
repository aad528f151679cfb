package com.calretix.talk.utils;

import android.content.Context;

/**
 * The talk library's name for the app's progress dialog, com.calretix.thalassa.custom.ComProgressDialog.
 */
public class ComProgressDialog extends com.calretix.thalassa.custom.ComProgressDialog {

    public ComProgressDialog(Context context) {
        super(context);
    }
}
