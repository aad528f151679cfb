/*
 * Formats voice lengths and message timestamps for the chat, comparing message times with the
 * device's current time in the default time zone.
 */
package com.calretix.thalassa.talk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the chat shows them.
 */
public class TimeUtil {

    /** A voice length in seconds: "42", or "1'05" from a minute on. */
    public static String getVoiceRecorderTime(int seconds) {
        if (seconds < 60) {
            return String.valueOf(seconds);
        }
        // %02d pads the seconds and minutes are never capped, so 600 seconds prints 10'00.
        return String.format(Locale.CHINA, "%d'%02d", seconds / 60, seconds % 60);
    }

    /** A message time: "14:05" today, "昨天 14:05", "03-12 14:05" this year, else "2015-03-12 14:05". */
    public static String getChatTime(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        Date date = new Date(time);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // The year test comes first because DAY_OF_YEAR only compares within one year; a message
        // from 31 December read on 1 January takes this branch rather than counting as yesterday.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
        }
        // A time later this year gives a negative difference and falls through to the month-day
        // form.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return clock;
        } else if (days == 1) {
            return "昨天 " + clock;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
