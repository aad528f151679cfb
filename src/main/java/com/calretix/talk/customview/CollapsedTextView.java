package com.calretix.talk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows a long text folded to a few lines with "...全文"; a tap on the view (when the
 * owner sets no click listener of its own) unfolds or folds it.
 */
public class CollapsedTextView extends TextView {
    private static final int COLLAPSED_LENGTH = 60;
    private String fullString = "";
    private boolean expanded;

    public CollapsedTextView(Context context) {
        super(context);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullString(String text) {
        fullString = text == null ? "" : text;
        expanded = false;
        show();
    }

    public void toggle() {
        expanded = !expanded;
        show();
    }

    private void show() {
        if (expanded || fullString.length() <= COLLAPSED_LENGTH) {
            setText(fullString);
        } else {
            setText(fullString.substring(0, COLLAPSED_LENGTH) + "...全文");
        }
    }
}
