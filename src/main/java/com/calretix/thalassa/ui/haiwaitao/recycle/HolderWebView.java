/*
 * Shows a web page inside a list row. The row is sized to the whole screen, and initData loads the
 * URL passed as data with JavaScript enabled. URLs the page tries to open also start
 * MainWebViewActivity.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;
import com.calretix.thalassa.utils.RunTimeData;

public class HolderWebView extends BaseViewHolder  {
    private Context context;

    private WebView webview;
    ComProgressDialog _progressDialog ;
    public HolderWebView(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        LinearLayout linMain = (LinearLayout) itemView.findViewById(R.id.linMain);
        webview=(WebView)itemView.findViewById(R.id.wv);
        // The row takes the full screen width and height reported by RunTimeData.
        int width = RunTimeData.getInstance().getmScreenWidth();
        linMain.setLayoutParams(new LinearLayout.LayoutParams(width,
                RunTimeData.getInstance().getmScreenHeight()));

        linMain.setBackgroundColor(context.getResources().getColor(R.color.content_back));
        _progressDialog=new ComProgressDialog(context);

    }

    @Override
    public void initData(Object data) {
        // data must be the URL string; any other type throws ClassCastException here.
        String sitWebString=(String)data;

        webview.getSettings().setJavaScriptEnabled(true); // 打开JS交互

        webview.requestFocus();
        try {
            // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page
            // load some HTTP content, and any exception here is ignored.
            if (Build.VERSION.SDK_INT >= 21) {
                webview.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
        }
        webview.loadUrl(sitWebString);
        // Each bind installs a new client that replaces the previous one.
        webview.setWebViewClient(new WebViewClient() { //网页跳转在站内网页界面打开
            @Override
            public void onPageStarted(WebView webView, String s,
                                      Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                CookieManager.getInstance();
                super.onPageFinished(webView, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Each URL the WebView asks about is handed to MainWebViewActivity under
                // SEARCH_URL along with an "other" extra; returning false then lets this WebView
                // load the same URL as well.
                Intent intent = new Intent();
                intent.setClass(context, MainWebViewActivity.class);
                intent.putExtra("other", "other");
                intent.putExtra("SEARCH_URL", url);

                context.startActivity(intent);

                return false;
            }
        });
    }
}
