/*
 * Builds a fixed top bar in code as a RelativeLayout. It holds the back label, the centered title,
 * the right label, a second label placed left of it, and a red dot near the top right corner. Each
 * label's click goes to the IKLMTopBarView held in mPresent. The public setters change text,
 * colours and visibility afterwards.
 */
package com.calretix.library.custom.topbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' top bar: a back button on the left, the title in the middle, and on the right a
 * button (with an optional red dot) and a second button left of it. Taps go to the
 * IKLMTopBarView set with setKLMTopBarPresent.
 */
public class KLMTopBarView extends RelativeLayout {
    /**
     * Bar types for setTopBarType; only TOP_BAR_TYPE_MM differs from the default white look.
     */
    private static final int TOP_BAR_TYPE_KLM_CHINA = 0;
    private static final int TOP_BAR_TYPE_MM = 1;

    /**
     * Exposes the two private type values to callers through getters.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public int getTOP_BAR_TYPE_KLM_CHINA() {
            return TOP_BAR_TYPE_KLM_CHINA;
        }

        public int getTOP_BAR_TYPE_MM() {
            return TOP_BAR_TYPE_MM;
        }
    }

    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;
    private final TextView mRightLeft;
    private final View mRightPoint;
    /**
     * Receiver of all three taps; it is null until setKLMTopBarPresent, and taps are dropped while
     * it is null.
     */
    private KLMTopBarContract.IKLMTopBarView mPresent;

    public KLMTopBarView(Context context) {
        this(context, null);
    }

    public KLMTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All sizes are dp times this density, e.g. the 48 dp bar is 144 px at density 3.
        float d = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * d));
        setBackgroundColor(Color.WHITE);
        mLeft = label("〈", 18);
        mLeft.setId(View.generateViewId());
        LayoutParams lpLeft = new LayoutParams((int) (48 * d), LayoutParams.MATCH_PARENT);
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        lpLeft.addRule(CENTER_VERTICAL);
        addView(mLeft, lpLeft);

        mTitle = label("", 17);
        mTitle.setSingleLine();
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * d));
        lpTitle.addRule(CENTER_IN_PARENT);
        addView(mTitle, lpTitle);

        mRight = label("", 15);
        // mRight needs a generated id so that mRightLeft can be placed with LEFT_OF it.
        mRight.setId(View.generateViewId());
        mRight.setPadding((int) (12 * d), 0, (int) (12 * d), 0);
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * d));
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        addView(mRight, lpRight);

        mRightLeft = label("", 15);
        mRightLeft.setPadding((int) (12 * d), 0, (int) (12 * d), 0);
        LayoutParams lpRightLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * d));
        lpRightLeft.addRule(LEFT_OF, mRight.getId());
        addView(mRightLeft, lpRightLeft);

        mRightPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mRightPoint.setBackground(dot);
        LayoutParams lpPoint = new LayoutParams((int) (8 * d), (int) (8 * d));
        lpPoint.addRule(ALIGN_PARENT_RIGHT);
        // The 8 dp dot sits 10 dp below the top and 8 dp in from the right edge, over the right
        // label. It stays hidden until setTopBarRightPoint.
        lpPoint.setMargins(0, (int) (10 * d), (int) (8 * d), 0);
        addView(mRightPoint, lpPoint);
        mRightPoint.setVisibility(GONE);

        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.onLeftClick();
                }
            }
        });
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.onRightClick();
                }
            }
        });
        mRightLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.onRightLeftClick();
                }
            }
        });
    }

    /**
     * Shared look of the text labels: centered, dark grey, with the text size in sp.
     */
    private TextView label(String text, float sp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF333333);
        // sp makes the labels follow the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return tv;
    }

    public void setKLMTopBarPresent(KLMTopBarContract.IKLMTopBarView present) {
        mPresent = present;
    }

    public void setTopBarTitle(String title) {
        mTitle.setText(title);
    }

    public String getTopBarTitle() {
        return mTitle.getText().toString();
    }

    /** KLM China: white bar with dark text; MM: dark bar with white text. */
    public void setTopBarType(int type) {
        // Any type other than TOP_BAR_TYPE_MM, including unknown values, gets the white bar.
        int bg = type == TOP_BAR_TYPE_MM ? 0xFF222222 : Color.WHITE;
        int fg = type == TOP_BAR_TYPE_MM ? Color.WHITE : 0xFF333333;
        setBackgroundColor(bg);
        // Only the back label and the title are recoloured; the right labels keep the colour set
        // by label or setTopBarRight.
        mLeft.setTextColor(fg);
        mTitle.setTextColor(fg);
    }

    public void setTopBarRight(String text, float sp, int color) {
        mRight.setText(text);
        // The size is in sp, like the labels built in the constructor.
        mRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        mRight.setTextColor(color);
    }

    public void setTopBarRightVisiable(boolean visible) {
        mRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopBarRightLeftVisiable(boolean visible) {
        mRightLeft.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The dot's visibility is set on its own, so it shows even while the right label is hidden.
     */
    public void setTopBarRightPoint() {
        mRightPoint.setVisibility(VISIBLE);
    }

    public void setTopBarRightPointDismiss() {
        mRightPoint.setVisibility(GONE);
    }
}
