// Stand-in for Huawei push SDK (not served by any registry): the push agent's TRS query holder that the first-commit thread b runs for; no Huawei push service is reached.
package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

public class a {
    /** The context the query runs in. */
    Context d;
    private final String name;
    private e lastResult;

    public a(Context context, String name) {
        this.d = context;
        this.name = name;
    }

    /** The query's name, for the log. */
    String a() {
        return name;
    }

    /** The query key sent to the TRS lookup. */
    String b() {
        return name;
    }

    /** Keeps a successful query result (the SDK's synthetic accessor, called by thread b). */
    static void access$7400(a outer, e result) {
        outer.lastResult = result;
    }
}
