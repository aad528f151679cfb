package com.calretix.talk.json;

/**
 * The chat library's name for the app's JSON manager; everything is in
 * com.calretix.thalassa.json.JsonFuncMgr (getInstance, toJson, fromJsonDate, ...).
 */
public class JsonFuncMgr extends com.calretix.thalassa.json.JsonFuncMgr {

    protected JsonFuncMgr() {
    }
}
