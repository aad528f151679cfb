package com.calretix.thalassa.talk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat settings kept in prefs "rong_cloud": the IM token and, per mobile number, the server time
 * of the last message fetch.
 */
public class SharePreferenceRong {
    private static SharePreferenceRong instance;
    private final SharedPreferences prefs;

    private SharePreferenceRong(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("rong_cloud", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceRong getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceRong(context);
        }
        return instance;
    }

    public void setToken(String token) {
        prefs.edit().putString("token", token).apply();
    }

    public String getLastTime(String mobile) {
        return prefs.getString("last_time_" + mobile, null);
    }

    public void setLastTime(String mobile, String time) {
        prefs.edit().putString("last_time_" + mobile, time).apply();
    }
}
