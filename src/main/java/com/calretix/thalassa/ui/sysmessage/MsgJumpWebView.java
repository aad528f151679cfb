/*
 * Opens a web page in a WebView. onCreate sets the title from the "title" extra and loads the
 * "url" extra through ComConst.mapUrl. The system back key steps back through the page history
 * before closing, while the top bar's back button closes at once.
 */
package com.calretix.thalassa.ui.sysmessage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.utils.ComConst;

/**
 * Shows the detail page of a system or campaign message: the "url" extra, titled by "title".
 */
public class MsgJumpWebView extends BaseActivity {
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(id = R.id.webView)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.view_msg_jump_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        titlePageName.setText(title == null ? "" : title);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty url loads nothing and leaves the page blank.
        if (url != null && !url.equals("")) {
            webView.loadUrl(ComConst.mapUrl(url));
        }
    }

    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
