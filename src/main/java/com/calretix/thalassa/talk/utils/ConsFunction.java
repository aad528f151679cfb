package com.calretix.thalassa.talk.utils;

/**
 * Checks on chat input.
 */
public class ConsFunction {

    /** True when the text has nothing but blanks. */
    public static boolean isEmptyMessage(String text) {
        return text == null || text.trim().length() == 0;
    }
}
