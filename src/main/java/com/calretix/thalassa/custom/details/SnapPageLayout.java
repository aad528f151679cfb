/*
 * Container that stacks two pages, each as tall as itself, and shows one by scrolling its own
 * content by a page height. A Scroller animates snapTo, and computeScroll applies its positions
 * frame by frame; onLayout restores the scroll for currentPage when no animation runs.
 * onInterceptTouchEvent triggers snaps from drags, asking the McoySnapPage objects whether their
 * content sits at the edge. The listener hears the page index (0 upper, 1 lower) as each snap
 * starts.
 */
package com.calretix.thalassa.custom.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages, one above the other (goods detail: info above, web detail below).
 * Pulling up past the end of the upper page snaps to the lower one; pulling down at the top of the
 * lower page snaps back. The listener hears the page index (0 upper, 1 lower) after each snap.
 */
public class SnapPageLayout extends ViewGroup {
    private McoySnapPage topPage;
    private McoySnapPage bottomPage;
    private OnViewCHangedListener listener;
    private final Scroller scroller;
    private final int touchSlop;
    private int currentPage;
    private float downY;

    public SnapPageLayout(Context context) {
        this(context, null);
    }

    public SnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // Three times the system slop, so small drags inside a page do not flip pages.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setSnapPages(McoySnapPage top, McoySnapPage bottom) {
        // Pages are added in order with the top one first, so child 0 is the upper page.
        removeAllViews();
        topPage = top;
        bottomPage = bottom;
        if (top != null && top.getRootView() != null) {
            addView(top.getRootView());
        }
        if (bottom != null && bottom.getRootView() != null) {
            addView(bottom.getRootView());
        }
    }

    public void setOnViewCHangedListener(OnViewCHangedListener listener) {
        this.listener = listener;
    }

    public void removeOnViewCHangedListener() {
        this.listener = null;
    }

    public void snapToNext() {
        snapTo(1, 400);
    }

    public void snapToNextFast() {
        snapTo(1, 0);
    }

    public void snapToPrev() {
        snapTo(0, 400);
    }

    public void snapToPrevFast() {
        snapTo(0, 0);
    }

    private void snapTo(int page, int duration) {
        // Without a second child there is no lower page to show, so the request is dropped.
        if (page == 1 && getChildCount() < 2) {
            return;
        }
        currentPage = page;
        // The target scroll is one page height per page index: a height of 800 gives 0 or 800.
        int target = page * getHeight();
        if (duration == 0) {
            // Stops any running animation so computeScroll does not move the view afterwards.
            scroller.abortAnimation();
            scrollTo(0, target);
        } else {
            // Animates by the difference from the current scroll, so a snap begun mid-animation
            // starts from where the view is.
            scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), duration);
            invalidate();
        }
        // Runs immediately, before an animated scroll finishes.
        if (listener != null) {
            listener.onViewChanged(page);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame until the Scroller reports that it is finished.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is given exactly the layout's own size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i covers i*h to (i+1)*h, so the lower page sits below the visible area until
            // the layout is scrolled.
            child.layout(0, i * h, r - l, (i + 1) * h);
        }
        // After a resize, the old scroll could point between pages; resetting it to currentPage*h
        // keeps the current page aligned, but this is skipped while an animation controls the
        // scroll.
        if (scroller.isFinished()) {
            scrollTo(0, currentPage * h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative dy means the finger moved up.
                float dy = ev.getY() - downY;
                if (currentPage == 0 && dy < -touchSlop && topPage != null && topPage.isAtBottom()) {
                    snapToNext();
                    // Returning true takes the rest of the gesture from the child. currentPage has
                    // already changed, so the same drag does not snap again.
                    return true;
                }
                if (currentPage == 1 && dy > touchSlop && bottomPage != null && bottomPage.isAtTop()) {
                    snapToPrev();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public interface McoySnapPage {
        View getRootView();

        boolean isAtTop();

        boolean isAtBottom();
    }

    public interface OnViewCHangedListener {
        void onViewChanged(int index);
    }
}
