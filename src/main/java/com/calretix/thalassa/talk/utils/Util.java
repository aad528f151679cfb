package com.calretix.thalassa.talk.utils;

/**
 * Chat picture addresses.
 */
public class Util {

    /** The full picture of a thumbnail address: the address without its thumbnail query ("?..."). */
    public static String getRealUrlByThumb(String thumbUrl) {
        int query = thumbUrl.indexOf('?');
        return query < 0 ? thumbUrl : thumbUrl.substring(0, query);
    }
}
