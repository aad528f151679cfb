package com.calretix.thalassa.ui.shangxin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the lists inside ShangxinNestedScrollView: the outer scroll view does the
 * vertical scrolling, so the list itself never scrolls vertically (horizontal lists still do).
 */
public class ShangxinLinearLayoutManager extends LinearLayoutManager {

    public ShangxinLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
