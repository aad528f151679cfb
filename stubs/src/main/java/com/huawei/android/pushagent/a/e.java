// Stand-in for Huawei push SDK (not served by any registry): a TRS query result; V() tells whether it is usable. No Huawei push service is reached, so a result made here is never usable.
package com.huawei.android.pushagent.a;

import android.content.Context;

public class e {
    public e(Context context) {
    }

    public boolean V() {
        return false;
    }
}
