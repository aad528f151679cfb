/*
 * Tab strip that mirrors a ViewPager. notifyDataSetChanged builds one TextView per adapter page,
 * and a tap on a tab sets the pager's current item. An inner PageListener feeds the pager's scroll
 * position back into currentPosition and currentPositionOffset, which onDraw reads to slide an
 * indicator bar between tabs and to draw dividers. onPageSelected also recolors the tabs and
 * scrolls the selected one to the center, and every page event is forwarded to an optional
 * delegate listener. setViewPager must be called before notifyDataSetChanged, since the latter
 * reads the pager.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (its page titles), with an indicator line under the
 * current one. Tapping a tab turns the pager to that page. setItemWid gives each tab a fixed
 * width (0 lets the tab wrap its text plus the left/right padding).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Sole child of the scroll view; it holds the tabs in page order, so a child's index equals
     * its page index.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    /**
     * Fraction 0..1 of the way from currentPosition toward the next page during a drag; it is 0
     * when the pager is settled.
     */
    private float currentPositionOffset;
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    /**
     * Fixed tab width in pixels; 0 or less means each tab wraps its content.
     */
    private int itemWid;
    private int tabPadding;
    private final int indicatorHeight;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to at least the strip's width when there are few
        // tabs. setWillNotDraw(false) is needed because the scroll view otherwise skips onDraw,
        // where the indicator is painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels: with density 3, the bar is 6 px tall and the padding is 36 px.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager is stored before this check; a pager without an adapter throws here, before
        // any listener is added.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        // Rebuilds all tabs from the adapter, so call it again after the page count or titles
        // change; a null title becomes an empty tab.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // itemWid is read when the tab is made; updateTabStyles later reapplies the current value
        // to existing tabs.
        LinearLayout.LayoutParams lp = itemWid > 0
                ? new LinearLayout.LayoutParams(itemWid, LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            lp.width = itemWid > 0 ? itemWid : LayoutParams.WRAP_CONTENT;
            tab.setLayoutParams(lp);
            // The selected tab's text takes the indicator color, and the other tabs take the plain
            // text color.
            tab.setTextColor(i == currentPosition ? indicatorColor : textColor);
        }
    }

    private void scrollToChild(int position) {
        View child = tabsContainer.getChildAt(position);
        if (child != null) {
            // Centers the tab: with strip width 400 and a tab at left 500 with width 100, it
            // scrolls to 350, putting the tab at 150..250 on screen. smoothScrollTo clamps the
            // value to the scroll range.
            smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // currentPosition can name a page with no built tab, in which case drawing is skipped.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Blends linearly toward the next tab: at offset 0.25, moving from a tab at 0..100 to one
        // at 100..220 gives a bar from 25 to 130. Coordinates are in the container's space, which
        // the scroll view's canvas already offsets by the scroll.
        if (currentPositionOffset > 0f && next != null) {
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Draws one divider after each tab except the last, spanning the middle half of the
        // height.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, dividerPaint);
        }
    }

    /**
     * Installed on the pager by setViewPager; it keeps the strip in step with the pager and passes
     * each event on to delegatePageListener.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only invalidates, so the bar follows the finger without restyling the tab text on
            // every frame.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            // The offset is reset first so the bar sits fully under the new tab; then the tabs are
            // recolored and the new tab is centered.
            updateTabStyles();
            scrollToChild(position);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // updateTabStyles is needed as well, because the selected tab's text uses this color.
        updateTabStyles();
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        // Dividers are drawn only in onDraw, so a redraw is enough.
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Only the tab text changes, and each TextView redraws itself.
        updateTabStyles();
    }

    public void setItemWid(int itemWid) {
        this.itemWid = itemWid;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }
}
