package com.calretix.thalassa.talk.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView for message lists: pulling down at the top (or tapping the head line) asks the
 * listener to refresh (in a chat: load older messages), and the foot line, while load-more is
 * enabled, asks it to load more.
 */
public class MsgListView extends ListView {

    /** How far (px) the list must be pulled down at its top to refresh. */
    private static final int PULL_DISTANCE = 60;

    private IXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullLoadEnable;
    private float downY = -1;

    public MsgListView(Context context) {
        this(context, null);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = makeLine(context, "下拉加载更多");
        footer = makeLine(context, "点击加载更多");
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setVisibility(View.GONE);
    }

    private static TextView makeLine(Context context, String text) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        return line;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
        footer.setText("点击加载更多");
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("下拉加载更多");
    }

    /** Ends a load-more; hasMore tells whether the foot line stays for another one. */
    public void stopLoadMore(boolean hasMore) {
        loadingMore = false;
        setPullLoadEnable(pullLoadEnable && hasMore);
    }

    private void startRefresh() {
        if (!refreshing && listener != null) {
            refreshing = true;
            header.setText("正在加载...");
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loadingMore && listener != null) {
            loadingMore = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > PULL_DISTANCE) {
                    startRefresh();
                } else if (downY >= 0 && getLastVisiblePosition() == getCount() - 1 && downY - ev.getRawY() > PULL_DISTANCE) {
                    startLoadMore();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Told when the list is pulled to refresh or to load more. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
