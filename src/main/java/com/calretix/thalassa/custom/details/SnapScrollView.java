/*
 * ScrollView that passes each scroll position change to an optional listener, after the normal
 * handling has run, giving the new and old x and y offsets.
 */
package com.calretix.thalassa.custom.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to its OnJDScrollListener.
 */
public class SnapScrollView extends ScrollView {
    private OnJDScrollListener listener;

    public SnapScrollView(Context context) {
        super(context);
    }

    public SnapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnJDScrollListener(OnJDScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first; the listener then receives the same four values, new x and y
        // before old.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnJDScrollListener {
        void onScroll(int scrollX, int scrollY, int oldl, int oldt);
    }
}
