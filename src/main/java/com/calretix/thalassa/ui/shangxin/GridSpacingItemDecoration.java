package com.calretix.thalassa.ui.shangxin;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing between the cells of a grid of spanCount columns. The grid sits behind header
 * views (HeaderAndFooterAdapter), so only the last maxLength adapter positions are grid cells;
 * the headers before them get no spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private int maxLength;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    /** The number of grid cells now in the list. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        int headers = Math.max(0, itemCount - maxLength);
        int cell = position - headers;
        if (position < 0 || cell < 0 || cell >= maxLength) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = cell % spanCount;
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        if (cell < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
