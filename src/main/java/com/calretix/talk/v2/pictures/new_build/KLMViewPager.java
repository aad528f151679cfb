package com.calretix.talk.v2.pictures.new_build;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: a touch the pager cannot take (e.g. during a pinch on a
 * PhotoView) is left to the page instead of throwing.
 */
public class KLMViewPager extends ViewPager {

    public KLMViewPager(Context context) {
        super(context);
    }

    public KLMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
