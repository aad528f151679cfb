/*
 * Adds no behaviour of its own: each of the three constructors passes its arguments straight to
 * the library's icon-font TextView of the same simple name, so layouts can refer to it under this
 * package.
 */
package com.calretix.talk.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat library's name for the icon-font TextView, com.calretix.library.custom.KLMEduSohoIconTextView.
 */
public class KLMEduSohoIconTextView extends com.calretix.library.custom.KLMEduSohoIconTextView {

    public KLMEduSohoIconTextView(Context context) {
        super(context);
    }

    public KLMEduSohoIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLMEduSohoIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
