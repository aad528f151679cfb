/*
 * Gives a TextView the icon font from assets/fonts/iconfont.ttf. Every constructor ends in
 * initView, which asks getIconFont for one Typeface shared by all instances. A failed load is
 * remembered, so later views keep the default typeface without trying again.
 */
package com.calretix.library.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text (icon characters such as R.string.icon_search) with the icon font
 * assets/fonts/iconfont.ttf. If the font cannot be loaded the default typeface stays.
 */
public class KLMEduSohoIconTextView extends TextView {

    private static final String ICON_FONT = "fonts/iconfont.ttf";
    /**
     * Shared by every instance in the process. It is created on first use and guarded by the class
     * lock of the synchronized getIconFont.
     */
    private static Typeface iconFont;
    /**
     * Set once createFromAsset throws; from then on getIconFont returns null without another
     * attempt.
     */
    private static boolean iconFontFailed;

    public KLMEduSohoIconTextView(Context context) {
        super(context);
        initView(context);
    }

    public KLMEduSohoIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KLMEduSohoIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        Typeface typeface = getIconFont(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static synchronized Typeface getIconFont(Context context) {
        if (iconFont == null && !iconFontFailed) {
            try {
                iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
            } catch (RuntimeException e) {
                iconFontFailed = true;
            }
        }
        return iconFont;
    }
}
