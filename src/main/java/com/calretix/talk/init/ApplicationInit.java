package com.calretix.talk.init;

import android.content.Context;

/**
 * The talk library's hold on the application: the host app calls init once when it starts.
 */
public class ApplicationInit {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
