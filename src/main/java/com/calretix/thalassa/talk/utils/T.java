package com.calretix.thalassa.talk.utils;

import com.calretix.library.utils.BaseToast;

/**
 * The app's name for the toast helpers of com.calretix.library.utils.BaseToast (show, showShort,
 * showLong, showBaseErrorShort, showBaseErrorShortByDex).
 */
public class T extends BaseToast {

    private T() {
    }
}
