package com.calretix.talk.utils;

/**
 * The talk library's name for com.calretix.library.utils.BaseComFunc.
 */
public class BaseComFunc extends com.calretix.library.utils.BaseComFunc {
}
