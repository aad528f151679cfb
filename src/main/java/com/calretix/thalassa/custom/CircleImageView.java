/*
 * Adds no behaviour: each constructor passes its arguments straight to KLMCircleImageView, so code
 * and layouts can create it with or without attributes and a default style.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.calretix.library.imageview.KLMCircleImageView;

/**
 * The app's name for the round image view, com.calretix.library.imageview.KLMCircleImageView.
 */
public class CircleImageView extends KLMCircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
