/*
 * Plain state with no locking and no persistence. Every reference starts null, every int 0 and
 * every flag false until its setter runs, and values last only as long as the process. Readers and
 * writers share one object, so a value set from one screen is seen by every other screen that
 * reads the same instance. The getters and setters only store and return fields; none of them
 * checks or converts a value.
 */
package com.calretix.talk.utils;

import android.app.Activity;
import android.app.NotificationManager;

import com.calretix.library.model.MXiaoNengContent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory state shared by the app and its chat library. The app's RunTimeData extends this
 * and keeps its one instance in runTimeData.
 */
public class BaseRunTimeData {

    /**
     * Static, so the one instance is shared across the process. This class never assigns it, which
     * leaves creating and storing the instance to the subclass.
     */
    protected static BaseRunTimeData runTimeData;

    /** Image options of avatars, goods pictures and chat pictures. */
    public DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Built the same way as headOptions: caching in memory and on disk is on and nothing else is
     * set. The three sets behave alike now, but each can be changed without touching the others.
     */
    public DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Kept as a separate object so chat pictures can get other options later without affecting
     * avatars or goods pictures.
     */
    public DisplayImageOptions talkPicOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private String version;
    private String devicedID;
    /**
     * Both screen sizes stay 0 until setmScreenWidth and setmScreenHeight are called. Code that
     * divides by them must run after those setters.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean doesNeedRefresh;
    private boolean doesNeedRefreshPic;
    private boolean LOG_ENABLE;
    private boolean refreshTalk;
    private boolean talkNotNotify;
    private String tagerID;
    private int typeID;
    private String talkTitle;
    /**
     * Stays null until setmNotificationManager is called, so getmNotificationManager returns null
     * before then.
     */
    private NotificationManager mNotificationManager;
    /** The open activities, oldest first. */
    private final List<Activity> activities = new ArrayList<Activity>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevicedID() {
        return devicedID;
    }

    public void setDevicedID(String devicedID) {
        this.devicedID = devicedID;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public void setmScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public void setDoesNeedRefresh(boolean doesNeedRefresh) {
        this.doesNeedRefresh = doesNeedRefresh;
    }

    public void setDoesNeedRefreshPic(boolean doesNeedRefreshPic) {
        this.doesNeedRefreshPic = doesNeedRefreshPic;
    }

    public void setLOG_ENABLE(boolean LOG_ENABLE) {
        this.LOG_ENABLE = LOG_ENABLE;
    }

    public boolean isRefreshTalk() {
        return refreshTalk;
    }

    public void setRefreshTalk(boolean refreshTalk) {
        this.refreshTalk = refreshTalk;
    }

    public boolean isTalkNotNotify() {
        return talkNotNotify;
    }

    public void setTalkNotNotify(boolean talkNotNotify) {
        this.talkNotNotify = talkNotNotify;
    }

    public void setTagerID(String tagerID) {
        this.tagerID = tagerID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public void setTalkTitle(String talkTitle) {
        this.talkTitle = talkTitle;
    }

    public NotificationManager getmNotificationManager() {
        return mNotificationManager;
    }

    public void setmNotificationManager(NotificationManager mNotificationManager) {
        this.mNotificationManager = mNotificationManager;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing through it changes this object's
     * list. It is a plain ArrayList, so nothing guards changes made from several threads at once.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /** The Xiaoneng customer-service settings the home page received. */
    private MXiaoNengContent mxiaoneng;

    /**
     * Returns null until setMxiaoneng has been called.
     */
    public MXiaoNengContent getMxiaoneng() {
        return mxiaoneng;
    }

    public void setMxiaoneng(MXiaoNengContent mxiaoneng) {
        this.mxiaoneng = mxiaoneng;
    }

    /** The last chat push shown as a notification (RongCloudEvent). */
    private io.rong.notification.PushNotificationMessage msg;

    /**
     * Each call replaces the earlier message, so only the most recent push is held.
     */
    public void setMsg(io.rong.notification.PushNotificationMessage msg) {
        this.msg = msg;
    }
}
