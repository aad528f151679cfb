package com.calretix.talk.utils;

/**
 * The talk library's name for the view injector; the work is done by
 * com.calretix.thalassa.utils.InjectViewManager.
 */
public class InjectViewManager extends com.calretix.thalassa.utils.InjectViewManager {
}
