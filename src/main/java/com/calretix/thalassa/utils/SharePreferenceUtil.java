/*
 * Persists small app settings in one private SharedPreferences file named by SHARE_UTILS:
 * first-run flags, last stored version strings, the last current and located place ids and names,
 * location and toast timestamps, and an auto-login flag. getInstance caches one instance, and that
 * instance keeps a single Editor made in its constructor. Each setter puts one key and calls
 * commit right away, so the value is written before the call returns, and each getter reads
 * straight from the preferences with a fixed default for keys never written.
 */
package com.calretix.thalassa.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    public static final String  SHARE_UTILS                   = "share_utils";
    public static final String  DOES_FIRST                    = "first_1.4.0";
    public static final String  DOES_FIRST_162                = "first_1.6.2";
    public static final String  DOES_FIRST_SHARE              = "first_share";
    public static final String  DOES_FIRST_COLLECTION         = "DOES_FIRST_COLLECTION";
    public static final String  LAST_VERSION                  = "last_version";
    public static final String  LAST_HOT_VERSION              = "last_hot_version";
    public static final String  LAST_LOCATION_CURRENT_ID      = "LAST_LOCATION_CURRENT_ID";
    public static final String  LAST_LOCATION_CURRENT_NAME    = "LAST_LOCATION_CURRENT_NAME";
    public static final String  LAST_LOCATION_LOCATION_ID     = "LAST_LOCATION_LOCATION_ID";
    public static final String  LAST_LOCATION_LOCATION_NAME   = "LAST_LOCATION_LOCATION_NAME";
    public static final String  LAST_LOCATION_TIME            = "LAST_LOCATION_TIME";
    public static final String  LAST_LOCATION_TOAST_TIME      = "LAST_LOCATION_TOAST_TIME";
    private static final String LAST_GETPINTUAN_TIME          = "LAST_GETPINTUAN_TIME";
    private static final String DOES_FIRST_LOCATION_PERMISSION = "DOES_FIRST_LOCATION_PERMISSION";
    private static final String DOES_FIRST_START_144          = "DOES_FIRST_START_144";
    public static final String  DOES_NEED_AUTO_LOGIN          = "DOES_NEED_AUTO_LOGIN";
    /**
     * One Editor is created once and reused; each commit writes its pending change, so the next
     * setter starts from an empty batch.
     */
    private SharedPreferences   sp;
    private SharedPreferences.Editor   editor;
    /**
     * Cached by getInstance; the public constructor can still build separate instances that share
     * the same file.
     */
    private static SharePreferenceUtil self;

    /**
     * Only the context from the first call is used; later calls return the cached instance and
     * ignore their argument.
     */
    public static SharePreferenceUtil getInstance(Context context) {
        if (self == null) {
            self = new SharePreferenceUtil(context);
        }
        return self;
    }

    public SharePreferenceUtil(Context context) {
        // Uses the application context, so the cached instance does not hold on to the screen that
        // created it.
        sp = context.getApplicationContext().getSharedPreferences(SHARE_UTILS, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void setFirst(boolean first) {
        editor.putBoolean(DOES_FIRST, first);
        // commit writes synchronously and its boolean result is discarded here, as it is in every
        // setter.
        editor.commit();
    }
    public boolean getFirst() {
        // The first-run getters default to true, so they report true until their setter stores
        // false.
        return sp.getBoolean(DOES_FIRST, true);
    }

    public void setFirst162(boolean first) {
        editor.putBoolean(DOES_FIRST_162, first);
        editor.commit();
    }
    public boolean getFirst162() {
        return sp.getBoolean(DOES_FIRST_162, true);
    }

    public void setFirstShare(boolean first) {
        editor.putBoolean(DOES_FIRST_SHARE, first);
        editor.commit();
    }
    public boolean getFirstShare() {
        return sp.getBoolean(DOES_FIRST_SHARE, true);
    }

    public void setFirstCollection(boolean first) {
        editor.putBoolean(DOES_FIRST_COLLECTION, first);
        editor.commit();
    }
    public boolean getFirstCollection() {
        return sp.getBoolean(DOES_FIRST_COLLECTION, true);
    }

    /**
     * The time is stored as a caller-supplied string, and an empty string comes back when none has
     * been saved.
     */
    public void setLastGetPintuanTime(String time) {
        editor.putString(LAST_GETPINTUAN_TIME, time);
        editor.commit();
    }
    public String getLastGetPintuanTime() {
        return sp.getString(LAST_GETPINTUAN_TIME, "");
    }

    public void setLastVersion(String version) {
        editor.putString(LAST_VERSION, version);
        editor.commit();
    }
    public String getLastVersion() {
        return sp.getString(LAST_VERSION, "");
    }

    public void setLastHotVersion(String version) {
        editor.putString(LAST_HOT_VERSION, version);
        editor.commit();
    }
    public String getLastHotVersion() {
        // Unlike the other string getters, this one defaults to "1.0" rather than an empty string.
        return sp.getString(LAST_HOT_VERSION, "1.0");
    }

    public void setLastLocationCurrentID(String locationID) {
        editor.putString(LAST_LOCATION_CURRENT_ID, locationID);
        editor.commit();
    }
    public String getLastLocationCurrentID() {
        return sp.getString(LAST_LOCATION_CURRENT_ID, "");
    }

    public void setLastLocationCurrentName(String locationName) {
        editor.putString(LAST_LOCATION_CURRENT_NAME, locationName);
        editor.commit();
    }
    public String getLastLocationCurrentName() {
        return sp.getString(LAST_LOCATION_CURRENT_NAME, "");
    }

    public void setLastLocationDingweiID(String locationID) {
        editor.putString(LAST_LOCATION_LOCATION_ID, locationID);
        editor.commit();
    }
    public String getLastLocationDingweiID() {
        return sp.getString(LAST_LOCATION_LOCATION_ID, "");
    }

    public void setLastLocationDingweiName(String locationName) {
        editor.putString(LAST_LOCATION_LOCATION_NAME, locationName);
        editor.commit();
    }
    public String getLastLocationDingweiName() {
        return sp.getString(LAST_LOCATION_LOCATION_NAME, "");
    }

    public void setLastLocationDingweiTime() {
        // Stores the wall-clock time in milliseconds since the epoch at the moment of the call,
        // not a value passed in.
        editor.putLong(LAST_LOCATION_TIME, System.currentTimeMillis());
        editor.commit();
    }
    public long getLastLocationDingweiTime() {
        // Returns 0 when nothing has been stored, so now minus this value is the whole epoch span,
        // larger than any realistic interval a caller might check.
        return sp.getLong(LAST_LOCATION_TIME, 0);
    }

    public void setLastLocationChangedToastTime() {
        editor.putLong(LAST_LOCATION_TOAST_TIME, System.currentTimeMillis());
        editor.commit();
    }
    public long getLastLocationChangedToastTime() {
        return sp.getLong(LAST_LOCATION_TOAST_TIME, 0);
    }

    /**
     * Always writes false; nothing in this class can set the flag back to true, so it stays false
     * once written.
     */
    public void setDoesFirstLocationPermission() {
        editor.putBoolean(DOES_FIRST_LOCATION_PERMISSION, false);
        editor.commit();
    }
    public boolean getDoesFirstLocationPermission() {
        return sp.getBoolean(DOES_FIRST_LOCATION_PERMISSION, true);
    }

    public void setDoesFirstStart144() {
        editor.putBoolean(DOES_FIRST_START_144, false);
        editor.commit();
    }

    public boolean getDoesFirstStart144() {
        return sp.getBoolean(DOES_FIRST_START_144, true);
    }

    public void setDoesNeedAutoLogin(boolean doesNeedAutoLogin) {
        editor.putBoolean(DOES_NEED_AUTO_LOGIN, doesNeedAutoLogin);
        editor.commit();
    }
    public boolean getDoesNeedAutoLogin() {
        // Defaults to false, unlike the first-run flags, so auto-login is off until
        // setDoesNeedAutoLogin(true) has been called.
        return sp.getBoolean(DOES_NEED_AUTO_LOGIN, false);
    }
}
