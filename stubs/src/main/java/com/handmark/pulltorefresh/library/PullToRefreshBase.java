// Stand-in for handmark Android-PullToRefresh (not served by any registry): a vertical layout of header, refreshable view and footer; pulling past the edge and letting go calls the refresh listener, onRefreshComplete hides the header/footer again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public static Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle { ROTATE, FLIP }

    public enum Orientation { VERTICAL, HORIZONTAL }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mCanAddMore = true;
    private CharSequence mLastUpdatedLabel;

    private final int mTouchSlop;
    private float mInitialY;
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // XML attributes such as ptrMode are not read in this stub, so the mode stays
        // PULL_FROM_START; the library takes it from the layout.
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    /**
     * style is ignored here, while the library picks its rotate or flip indicator from it.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = makeLabel(context);
        mFooter = makeLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        if (mRefreshableView.getId() == getId()) {
            mRefreshableView.setId(View.NO_ID);
        }
        addViewInternal(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView makeLabel(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(13);
        return tv;
    }

    private void addViewInternal(View child, LayoutParams params) {
        super.addView(child, -1, params);
    }

    /** Children declared in XML go into the refreshable view when it is a ViewGroup. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof android.view.ViewGroup
                && !(mRefreshableView instanceof android.widget.AdapterView)) {
            ((android.view.ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void removeAllListener() {
        mOnRefreshListener = null;
        mOnRefreshListener2 = null;
    }

    /** false: the list has no further page; a pull from the end then only shows "no more". */
    public void setCanAddMore(boolean canAddMore) {
        mCanAddMore = canAddMore;
    }

    public boolean getCanAddMore() {
        return mCanAddMore;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                // The label set through this proxy shows only in the header while pulling down;
                // the library's default proxy puts it on both header and footer.
                mLastUpdatedLabel = label;
            }
        };
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header as refreshing and calls the listener, as a pull from the start would. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored, and no scroll animation runs.
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        setPull(0, true);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        mPullFromStart = fromStart;
        int h = labelHeight();
        TextView label = fromStart ? mHeader : mFooter;
        label.setText(fromStart ? "正在刷新..." : "正在加载...");
        setLabelHeight(fromStart ? mHeader : mFooter, h);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private int labelHeight() {
        // The release threshold and the shown label height are a fixed 48dp here, not the measured
        // size of a loading layout as in the library.
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    private void setLabelHeight(TextView label, int h) {
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            label.setLayoutParams(lp);
        }
    }

    private void setPull(int distance, boolean fromStart) {
        mPullDistance = distance;
        TextView label = fromStart ? mHeader : mFooter;
        if (distance == 0) {
            setLabelHeight(mHeader, 0);
            setLabelHeight(mFooter, 0);
            return;
        }
        if (fromStart) {
            String text = distance >= labelHeight() ? "松开刷新" : "下拉刷新";
            if (!TextUtils.isEmpty(mLastUpdatedLabel)) {
                text = text + "\n" + mLastUpdatedLabel;
            }
            label.setText(text);
        } else if (!mCanAddMore) {
            label.setText("没有更多了");
        } else {
            label.setText(distance >= labelHeight() ? "松开加载更多" : "上拉加载更多");
        }
        setLabelHeight(label, distance);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches pass through to the refreshable view here; with
        // scrolling-while-refreshing off, which is its default, the library takes them so the list
        // cannot scroll.
        if (!isEnabled() || mRefreshing || mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mBeingDragged = true;
                    mPullFromStart = true;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mBeingDragged = true;
                    mPullFromStart = false;
                }
                break;
            default:
                mBeingDragged = false;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged) {
                    float dy = event.getY() - mInitialY;
                    int distance = Math.round((mPullFromStart ? Math.max(0, dy) : Math.max(0, -dy)) / FRICTION);
                    setPull(distance, mPullFromStart);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    boolean far = mPullDistance >= labelHeight();
                    // Unlike the library, this stub refreshes only on ACTION_UP, not on
                    // ACTION_CANCEL. It also starts refreshing when no listener is set, so the
                    // view stays in the refreshing state until onRefreshComplete.
                    if (far && event.getActionMasked() == MotionEvent.ACTION_UP
                            && (mPullFromStart || mCanAddMore)) {
                        startRefresh(mPullFromStart);
                    } else {
                        setPull(0, mPullFromStart);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
