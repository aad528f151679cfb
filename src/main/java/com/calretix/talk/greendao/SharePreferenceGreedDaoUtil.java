/*
 * Keeps the current user's id, name, face and type as strings in a private preferences file,
 * behind one shared instance that is created on the first getInstance call. Of these keys, only
 * the id can be read back here.
 */
package com.calretix.talk.greendao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The current user as the chat library keeps it, in the "share_greendao" preferences file.
 */
public class SharePreferenceGreedDaoUtil {

    private static final String SHARE_GREENDAO = "share_greendao";
    private static final String CURRENT_USER_ID = "CURRENT_USER_ID";
    private static final String CURRENT_USER_NAME = "CURRENT_USER_NAME";
    private static final String CURRENT_USER_FACE = "CURRENT_USER_FACE";
    private static final String CURRENT_USER_TYPE = "CURRENT_USER_TYPE";

    private static SharePreferenceGreedDaoUtil self;

    private final SharedPreferences sp;

    private SharePreferenceGreedDaoUtil(Context context) {
        // Uses the application context, so the long-lived shared instance holds on to no Activity.
        sp = context.getApplicationContext().getSharedPreferences(SHARE_GREENDAO, Context.MODE_PRIVATE);
    }

    public static SharePreferenceGreedDaoUtil getInstance(Context context) {
        if (self == null) {
            self = new SharePreferenceGreedDaoUtil(context);
        }
        return self;
    }

    public String getCurrentUserID() {
        // The second argument is the value returned when no id has been saved yet.
        return sp.getString(CURRENT_USER_ID, "");
    }

    public void setCurrentUserID(String id) {
        // commit writes synchronously on the calling thread before returning; its boolean result
        // is ignored, as it is in the other setters.
        sp.edit().putString(CURRENT_USER_ID, id).commit();
    }

    public void setCurrentUserName(String name) {
        sp.edit().putString(CURRENT_USER_NAME, name).commit();
    }

    public void setCurrentUserFace(String face) {
        sp.edit().putString(CURRENT_USER_FACE, face).commit();
    }

    public void setCurrentUserType(String type) {
        sp.edit().putString(CURRENT_USER_TYPE, type).commit();
    }
}
