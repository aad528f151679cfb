package com.calretix.talk.sysmessage.comconst;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共方法 of the talk library's message screens.
 */
public class ComFunc {

    /**
     * Formats a server time given in seconds since 1970 with format.
     */
    public static String transferLongToDate(String format, Long seconds) {
        if (seconds == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
