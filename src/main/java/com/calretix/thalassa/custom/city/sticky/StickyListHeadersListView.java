/*
 * ListView that, on every frame, paints the section header for its first visible row over the top
 * of its children. It asks the adapter for that header and passes back the previous header view as
 * convertView.
 */
package com.calretix.thalassa.custom.city.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that, when its adapter is a StickyListHeadersAdapter, draws the section header of the
 * first visible row pinned at its top.
 */
public class StickyListHeadersListView extends ListView {
    private View stickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the header lands on top of them.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // Header or footer views added to the list wrap the adapter, and
            // getFirstVisiblePosition counts header views; both are undone before the lookup.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof StickyListHeadersAdapter) || getChildCount() == 0) {
            return;
        }
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Passing the last header back lets the adapter reuse it instead of creating a new view
        // each frame.
        stickyHeader = ((StickyListHeadersAdapter) adapter).getHeaderView(position, stickyHeader, this);
        if (stickyHeader == null) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        // The header gets the exact list width and its natural height, and is laid out at the top
        // edge so it covers the top rows.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        stickyHeader.measure(widthSpec, heightSpec);
        stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        stickyHeader.draw(canvas);
    }
}
