/*
 * Runs a lookup on a named background thread from the outer object's state, swapping a null result
 * for a default built from that state; only results passing the check reach the outer object.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.e;
import com.huawei.android.pushagent.c.c.f;

class b extends Thread {
    final a outer;

    b(a outer, String name) {
        super(name);
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            e result = f.a(this.outer.d, this.outer.b());
            if (result == null) {
                result = new e(this.outer.d);
            }
            if (result.V()) {
                a.access$7400(this.outer, result);
            } else {
                com.huawei.android.pushagent.c.a.e.b("PushLogSC2705", "query trs error:" + this.outer.a());
            }
        } catch (Exception ex) {
            // Exceptions are logged, not rethrown, so the thread simply ends.
            com.huawei.android.pushagent.c.a.e.c("PushLogSC2705", ex.toString(), ex);
        }
    }
}
