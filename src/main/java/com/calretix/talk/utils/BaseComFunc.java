package com.calretix.talk.utils;

import android.content.Context;
import android.content.Intent;

import com.calretix.talk.model.miaomi.CHtmlData;

/**
 * The talk library's name for com.calretix.library.utils.BaseComFunc, with the app's page links.
 */
public class BaseComFunc extends com.calretix.library.utils.BaseComFunc {

    /**
     * Opens the screen a link names, as com.calretix.thalassa.utils.ComFunc.goToWhereByUrl.
     */
    public static void goToWhereByUrl(Context context, String url) {
        com.calretix.thalassa.utils.ComFunc.goToWhereByUrl(context, url);
    }

    /**
     * Opens the html page of htmlData (its url) in the app's web page screen; nothing when it has
     * no url.
     */
    public static void goToMiaoMiHtml(Context context, CHtmlData htmlData) {
        if (htmlData == null || isNull(htmlData.getUrl())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.calretix.thalassa.ui.webview.MainWebViewActivity");
        intent.putExtra("SEARCH_URL", htmlData.getUrl());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
