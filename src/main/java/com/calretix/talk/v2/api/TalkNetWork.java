package com.calretix.talk.v2.api;

/**
 * The talk module's network settings: whether its HTTP client logs, and the headers it sends
 * (rebuilt after they change).
 */
public class TalkNetWork {

    private static TalkNetWork instance;

    private boolean logEnabled;
    private int headerVersion;

    public static synchronized TalkNetWork getInstance() {
        if (instance == null) {
            instance = new TalkNetWork();
        }
        return instance;
    }

    /** Builds the client anew, logging its requests when log is true. */
    public void genericClientForLog(boolean log) {
        this.logEnabled = log;
    }

    /** Takes up the changed request headers (token, shop) for the next requests. */
    public void afterHttpHeadChanged() {
        headerVersion++;
    }
}
