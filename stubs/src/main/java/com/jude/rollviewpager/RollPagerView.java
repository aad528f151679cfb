// Stand-in for com.jude:rollviewpager (not served by any registry): a ViewPager banner that turns to the next page every few seconds, shows a dot hint and reports taps with the real position.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends FrameLayout {
    /**
     * The delay between turns is fixed at 3000 ms in this stub and has no setter, while the
     * library lets it be set with setPlayDelay.
     */
    private static final int DELAY = 3000;

    private final ViewPager mViewPager;
    private View mHintView;
    private OnItemClickListener mOnItemClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPaused;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (!mPaused && adapter != null && realCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHint();
            }
        });
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null && realCount() > 0) {
                    mOnItemClickListener.onItemClick(mViewPager.getCurrentItem() % realCount());
                }
                return false;
            }
        });
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setHintView(View hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        if (hintView != null) {
            addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
            onDataChanged();
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        int count = realCount();
        if (count > 1) {
            int middle = adapter.getCount() / 2;
            mViewPager.setCurrentItem(middle - middle % count, false);
        }
        onDataChanged();
        schedule();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        schedule();
    }

    /** Called by LoopPagerAdapter when its data changes. */
    public void onDataChanged() {
        // Only a ColorPointHintView gets its dots and current page set here. Any other hint view
        // is added but never updated, whereas the library drives every HintView it is given.
        if (mHintView instanceof ColorPointHintView) {
            ((ColorPointHintView) mHintView).initView(realCount());
        }
        updateHint();
    }

    private int realCount() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private void updateHint() {
        int count = realCount();
        if (mHintView instanceof ColorPointHintView && count > 0) {
            ((ColorPointHintView) mHintView).setCurrent(mViewPager.getCurrentItem() % count);
        }
    }

    private void schedule() {
        mHandler.removeCallbacks(mTurn);
        if (isAttachedToWindow()) {
            mHandler.postDelayed(mTurn, DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
