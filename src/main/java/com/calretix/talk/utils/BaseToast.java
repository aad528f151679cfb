package com.calretix.talk.utils;

/**
 * The talk library's name for com.calretix.library.utils.BaseToast.
 */
public class BaseToast extends com.calretix.library.utils.BaseToast {

    private BaseToast() {
    }
}
