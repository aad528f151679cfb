// Stand-in for the Alipay SDK (not served by any registry): no Alipay app here, so every payment answers "cancelled" (6001) and the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers like the SDK when the user backs out: resultStatus 6001, nothing paid. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "stand-in";
    }
}
