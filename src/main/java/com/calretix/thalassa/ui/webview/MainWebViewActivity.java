/*
 * Shows a web page from the "SEARCH_URL" extra with JavaScript on. initView sets up the WebView
 * and starts the load, and the top bar's title follows the title of each finished page. The back
 * button steps back through the page history and closes the screen only when there is none left.
 */
package com.calretix.thalassa.ui.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.utils.ComConst;

/**
 * The in-app web page: shows the URL passed under "SEARCH_URL", with a back button and the page's
 * title in the top bar.
 */
public class MainWebViewActivity extends BaseActivity {

    @InjectView(id = R.id.web_top_back, click = "btnClick")
    private TextView web_top_back;
    @InjectView(id = R.id.web_top_title)
    private TextView web_top_title;
    @InjectView(id = R.id.web_view)
    private WebView web_view;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // JavaScript is needed for scripted pages; the client set next keeps navigation inside
        // this view and picks up titles.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page without a title keeps the previous title in the bar.
                if (view.getTitle() != null) {
                    web_top_title.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("SEARCH_URL");
        // Without the extra nothing loads and the page stays empty.
        if (url != null) {
            web_view.loadUrl(ComConst.mapUrl(url));
        }
    }

    public void btnClick(View v) {
        if (v.getId() == R.id.web_top_back) {
            if (web_view.canGoBack()) {
                web_view.goBack();
            } else {
                finish();
            }
        }
    }
}
