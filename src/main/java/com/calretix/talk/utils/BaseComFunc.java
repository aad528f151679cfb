package com.calretix.talk.utils;

/**
 * 公共方法 (the chat library's share of them)
 */
public class BaseComFunc {

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isNull(String str) {
        return com.calretix.library.utils.BaseComFunc.isNull(str);
    }
}
