/*
 * On each scroll change it checks whether the visible bottom edge has reached the measured height
 * of the first child and calls the registered listener if so. Only one listener is held;
 * registering another replaces it.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it has been scrolled to the bottom.
 */
public class BottomScrollView extends ScrollView {
    private OnScrollBottomListener listener;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener l) {
        listener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires only on downward moves, e.g. child 2000 px tall and view 800 px: reaching t=1200
        // fires; scrolling up never does.
        if (listener != null && t > oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            listener.srollToBottom();
        }
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
