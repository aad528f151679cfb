/*
 * Subclass of the library's icon-font TextView that adds no behavior; each of its three
 * constructors passes its arguments unchanged to the matching superclass constructor, so it can be
 * created from code or inflated from XML.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.calretix.library.custom.KLMEduSohoIconTextView;

/**
 * The app's name for the icon-font TextView, com.calretix.library.custom.KLMEduSohoIconTextView.
 */
public class EduSohoIconTextView extends KLMEduSohoIconTextView {

    public EduSohoIconTextView(Context context) {
        super(context);
    }

    public EduSohoIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EduSohoIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
