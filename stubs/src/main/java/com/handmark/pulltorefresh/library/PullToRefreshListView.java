// Stand-in for handmark Android-PullToRefresh (not served by any registry): a ListView that refreshes when pulled at its top or bottom.
// Like the library's list, it carries one header row (where the pull indicator sits), so item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // The row stays empty in this stub, and the refreshing label is the base's header above
        // the list; the library shows its refreshing indicator inside this row.
        lv.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return lv;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ListEdges.atStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return ListEdges.atEnd(getRefreshableView());
    }

    static final class ListEdges {
        static boolean atStart(AbsListView list) {
            if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
                return true;
            }
            View first = list.getChildAt(0);
            return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
        }

        static boolean atEnd(AbsListView list) {
            if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
                return true;
            }
            int lastIndex = list.getCount() - 1;
            View last = list.getChildAt(list.getChildCount() - 1);
            return list.getLastVisiblePosition() >= lastIndex
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
    }
}
