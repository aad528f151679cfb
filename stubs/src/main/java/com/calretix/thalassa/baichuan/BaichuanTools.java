// Stand-in for the app's wrapper of the Alibaba Baichuan IM SDK (the SDK is not served by any registry): keeps the IM login and reports no unread messages.
package com.calretix.thalassa.baichuan;

public class BaichuanTools {

    private static BaichuanTools instance;

    private String imId;

    public static BaichuanTools getInstance() {
        if (instance == null) {
            instance = new BaichuanTools();
        }
        return instance;
    }

    public void loginBaichuan(String imId, String imPassword) {
        this.imId = imId;
    }

    public void logonOutBaichuan() {
        this.imId = null;
    }

    public int getTotlaUnReadCount() {
        return 0;
    }
}
