package com.calretix.talk.v2.m_show.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;

/**
 * Checks shared by the picture-feed (喵秀) screens.
 */
public class MiaoXiuCommon {

    /**
     * True when nobody is logged in; the login screen is then opened (by class name: it lives in
     * the app module).
     */
    public static boolean NeedLogin(Activity activity) {
        if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(activity).getCurrentUserID())) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.calretix.thalassa.ui.person.Login");
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
