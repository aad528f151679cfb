/*
 * Loads the "url" extra, passed through ComConst.mapUrl, in a full-screen WebView. Because a plain
 * WebViewClient is set, links open inside the same view, and Back steps through the page history
 * before it closes the screen.
 */
package com.calretix.thalassa.ui.custservice;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calretix.thalassa.utils.ComConst;

/**
 * Shows the after-sale web page given by the "url" extra.
 */
public class JumpToActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // A null or empty url leaves the WebView blank.
        if (url != null && !url.equals("")) {
            webView.loadUrl(ComConst.mapUrl(url));
        }
    }

    /**
     * Returns the extra as given, without mapUrl.
     */
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
