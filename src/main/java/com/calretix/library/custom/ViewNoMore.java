/*
 * A centered grey end-of-list label with a fixed default text; setNomoreDes replaces that text.
 */
package com.calretix.library.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "no more" line shown at the end of a list.
 */
public class ViewNoMore extends TextView {

    public ViewNoMore(Context context) {
        this(context, null);
    }

    public ViewNoMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of top and bottom padding in pixels, e.g. 24 px at density 2; the cast drops any
        // fraction.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(13);
        setText("没有更多了");
    }

    public void setNomoreDes(String des) {
        setText(des);
    }
}
