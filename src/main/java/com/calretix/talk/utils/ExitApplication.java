package com.calretix.talk.utils;

import com.calretix.library.utils.ActivityManager;

/**
 * The talk library's name for the stack of open activities kept by
 * com.calretix.library.utils.ActivityManager; getInstance() returns that one stack.
 */
public class ExitApplication extends ActivityManager {

    private ExitApplication() {
    }
}
