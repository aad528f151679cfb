/*
 * Vertical LinearLayout that watches touches without taking them. It calls its footer listener
 * once when an upward drag passes the touch slop while the contained list shows its last row.
 * footerRefreshing blocks further calls until onFooterRefreshComplete clears it.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Layout around a list that calls its footer listener when the list, scrolled to its end, is
 * pulled up; onFooterRefreshComplete allows the next call.
 */
public class PullToRefreshView extends LinearLayout {
    private OnFooterRefreshListener footerListener;
    private boolean footerRefreshing;
    private float downY;
    private final int touchSlop;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // downY anchors the drag; moving the finger up makes downY minus the current y
            // positive.
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downY - e.getY() > touchSlop
                && !footerRefreshing && footerListener != null && contentAtEnd()) {
            // The flag is set before the callback, so the listener can clear it again through
            // onFooterRefreshComplete.
            footerRefreshing = true;
            footerListener.onFooterRefresh(this);
        }
        // Never intercepts, so children keep receiving the whole gesture and the layout only
        // observes it.
        return false;
    }

    /**
     * Checks only the first AbsListView child. An empty list counts as at its end, and with no
     * list child the method returns true.
     */
    private boolean contentAtEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                AbsListView list = (AbsListView) child;
                return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
            }
        }
        return true;
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
