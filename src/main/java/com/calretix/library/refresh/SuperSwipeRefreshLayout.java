/*
 * Lays out one scrolling child inside the padded area and moves it by mOffset. A header label is
 * drawn in the gap above it and a footer label in the gap below. onInterceptTouchEvent decides
 * whether a gesture is a pull (child at its top) or a push (child at its end). onTouchEvent then
 * turns the finger distance into mOffset and label text. On release past mTriggerDistance it
 * enters the refreshing or loading state and calls the listener, and that state blocks new drags
 * until the setters clear it.
 */
package com.calretix.library.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps one scrolling child (list or RecyclerView). Pulling down at its top shows a header and,
 * let go far enough, calls OnPullRefreshListener.onRefresh; pushing up at its end (when a
 * push listener is set) shows a footer and calls OnPushLoadMoreListener.onLoadMore. The screen
 * ends either with setRefreshing(false) / setLoadMore(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    /**
     * The content moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mTarget;
    private final TextView mHeader;
    private final TextView mFooter;
    private OnPullRefreshListener mPullListener;
    private OnPushLoadMoreListener mPushListener;
    private boolean mRefreshing;
    private boolean mLoadMore;
    private final int mTouchSlop;
    /**
     * 56 dp in pixels. It is the header and footer height, the drag needed to trigger, and the
     * offset held while refreshing or loading.
     */
    private final int mTriggerDistance;
    /**
     * Y of the ACTION_DOWN that started the gesture; all drag distances are measured from it.
     */
    private float mInitialY;
    private int mDragMode; // 0 none, 1 pull, -1 push
    private int mOffset; // >0 header shown, <0 footer shown

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = label(context);
        mFooter = label(context);
        addView(mHeader);
        addView(mFooter);
    }

    private TextView label(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(13);
        return tv;
    }

    /**
     * Picks the first child that is not the header or footer and caches it, so a child swapped in
     * later is not seen.
     */
    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader && child != mFooter) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            mHeader.setText("正在刷新...");
            setOffset(mTriggerDistance);
        } else if (!mLoadMore) {
            setOffset(0);
        }
    }

    public boolean isLoadMore() {
        return mLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        if (loadMore) {
            mFooter.setText("正在加载...");
            setOffset(-mTriggerDistance);
        } else if (!mRefreshing) {
            setOffset(0);
        }
    }

    /**
     * Every offset change re-lays out the children, since onLayout reads mOffset to place the
     * content, header and footer.
     */
    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View t = target();
        if (t != null) {
            // The content always fills the padded area; the offset changes its position, not its
            // size.
            t.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        int lh = MeasureSpec.makeMeasureSpec(mTriggerDistance, MeasureSpec.EXACTLY);
        mHeader.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), lh);
        mFooter.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), lh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.layout(left, top + mOffset, left + width, top + mOffset + height);
        }
        // The header ends where the content starts and the footer starts where it ends, each
        // mTriggerDistance tall. At offset 0 both lie outside the padded area.
        mHeader.layout(left, top + mOffset - mTriggerDistance, left + width, top + mOffset);
        mFooter.layout(left, top + height + mOffset, left + width, top + height + mOffset + mTriggerDistance);
    }

    private boolean canChildScrollUp() {
        View t = target();
        return t != null && t.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        View t = target();
        return t != null && t.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No gesture is taken while refreshing or loading, nor when the layout is disabled and has
        // no push listener. A disabled layout with a push listener can still push.
        if (!isEnabled() && mPushListener == null || mRefreshing || mLoadMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // A pull needs the layout enabled and a pull listener; a push needs only a push
                // listener. Both need the finger past the touch slop and a child that cannot
                // scroll further that way.
                if (dy > mTouchSlop && isEnabled() && mPullListener != null && !canChildScrollUp()) {
                    mDragMode = 1;
                } else if (dy < -mTouchSlop && mPushListener != null && !canChildScrollDown()) {
                    mDragMode = -1;
                }
                break;
            default:
                mDragMode = 0;
        }
        // Returning true once a mode is set takes the rest of the gesture from the child.
        return mDragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragMode == 0) {
            // With no drag under way, only ACTION_DOWN is claimed.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && (isEnabled() || mPushListener != null);
        }
        float dy = ev.getY() - mInitialY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == 1) {
                    // E.g. a finger 300 px below its start gives distance 150. At density 3 the
                    // trigger is 168 px, so the header keeps the pull text and onRefreshPullEnable
                    // gets false.
                    int distance = (int) Math.max(0, dy * DRAG_RATE);
                    mHeader.setText(distance >= mTriggerDistance ? "松开刷新" : "下拉刷新");
                    setOffset(distance);
                    if (mPullListener != null) {
                        mPullListener.onRefreshPullDistance(distance);
                        mPullListener.onRefreshPullEnable(distance >= mTriggerDistance);
                    }
                } else {
                    int distance = (int) Math.max(0, -dy * DRAG_RATE);
                    mFooter.setText(distance >= mTriggerDistance ? "松开加载更多" : "上拉加载更多");
                    setOffset(-distance);
                    if (mPushListener != null) {
                        mPushListener.onLoadMorePushDistance(distance);
                        mPushListener.onLoadMorePushEnable(distance >= mTriggerDistance);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is kept before the reset so the branch below still knows which way the
                // drag went.
                int mode = mDragMode;
                mDragMode = 0;
                // Only a lift past the trigger distance starts an action, not a cancel; otherwise
                // the content springs back to 0.
                boolean far = Math.abs(mOffset) >= mTriggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (far && mode == 1 && mPullListener != null) {
                    // The state is set first, holding the header open at the trigger distance,
                    // before the listener is told.
                    setRefreshing(true);
                    mPullListener.onRefresh();
                } else if (far && mode == -1 && mPushListener != null) {
                    setLoadMore(true);
                    mPushListener.onLoadMore();
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * distance is the current header offset in pixels; enable tells whether letting go now would
     * refresh.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onRefreshPullDistance(int distance);

        void onRefreshPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onLoadMorePushDistance(int distance);

        void onLoadMorePushEnable(boolean enable);
    }
}
