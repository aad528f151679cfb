/*
 * EditText that clears its text when a touch is released over its right compound drawable, and
 * passes every other touch to normal EditText handling.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right-hand drawable, when set, clears the text on a tap.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable, in left, top, right, bottom
        // order; it is null when none is set, which turns clearing off.
        Drawable right = getCompoundDrawables()[2];
        // The hit area is the drawable's width just inside the right padding: with width 500,
        // padding 20 and a 40 px icon, a release at x above 440 clears. Returning true consumes
        // that release, so no click or cursor move follows.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
