/*
 * Copies text to the system clipboard and then shows a short toast. If the clipboard service is
 * not available, it returns without copying and without a toast.
 */
package com.calretix.talk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calretix.library.utils.BaseToast;

/**
 * Clipboard helper.
 */
public class CommonUtil {

    /**
     * Puts text on the clipboard and says so.
     */
    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // Runs after setPrimaryClip, so the toast appears only once the clip is set and never on
        // the early return.
        BaseToast.showShort(context, "复制成功");
    }
}
