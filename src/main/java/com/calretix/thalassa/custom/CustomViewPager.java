/*
 * Adds nothing: both constructors forward to the parent, so code and XML can create it with or
 * without attributes.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's other name for com.calretix.thalassa.custom.viewpager.CustomViewPager.
 */
public class CustomViewPager extends com.calretix.thalassa.custom.viewpager.CustomViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
