package com.calretix.talk.init;

import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;

/**
 * The user the talk library works for: the id the host app stored at login.
 */
public class LoginHelper {

    private static LoginHelper sInstance;

    public static synchronized LoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LoginHelper();
        }
        return sInstance;
    }

    /**
     * The logged-in user's id, "" when nobody is logged in.
     */
    public String getmKLMUserId() {
        return SharePreferenceGreedDaoUtil.getInstance(ApplicationInit.getContext()).getCurrentUserID();
    }
}
