package com.calretix.thalassa.ui.shangxin;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The venue list's scroll view; it reports every vertical scroll position to its listener, which
 * ShangxinListActivity uses for the floating type bar and the per-tab offsets.
 */
public class ShangxinNestedScrollView extends NestedScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public ShangxinNestedScrollView(Context context) {
        super(context);
    }

    public ShangxinNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShangxinNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
