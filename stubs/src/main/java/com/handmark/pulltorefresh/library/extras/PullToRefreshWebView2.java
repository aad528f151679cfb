// Stand-in for handmark Android-PullToRefresh (not served by any registry): a WebView that refreshes when pulled down at its top.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshWebView2 extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView2(Context context) {
        super(context);
    }

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The bottom edge is worked out from content height times scale here; the library's
        // WebView2 leaves that decision to JavaScript running in the page.
        WebView web = getRefreshableView();
        float contentHeight = web.getContentHeight() * web.getScale();
        return web.getScrollY() + web.getHeight() >= Math.floor(contentHeight);
    }
}
