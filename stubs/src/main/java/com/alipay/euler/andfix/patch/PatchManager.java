// Stand-in for AndFix com.alipay.euler.andfix (not served by any registry): the hot-patch manager. No patch can be applied here (no native part), so the app leaves AppData.mPatchManager unset and skips hot patches.
package com.alipay.euler.andfix.patch;

import java.io.IOException;

public class PatchManager {

    public void addPatch(String path) throws IOException {
        throw new IOException("hot patches are not supported here: " + path);
    }

    public void removeAllPatch() {
    }
}
