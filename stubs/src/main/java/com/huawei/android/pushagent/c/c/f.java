// Stand-in for Huawei push SDK (not served by any registry): the TRS lookup; no Huawei push service is reached, so it finds nothing (null).
package com.huawei.android.pushagent.c.c;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

public class f {

    public static e a(Context context, String key) {
        return null;
    }
}
