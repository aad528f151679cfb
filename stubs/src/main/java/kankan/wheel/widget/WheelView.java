// Stand-in for kankan android-wheel (not served by any registry): a vertical picker that shows the visible rows around the current one, scrolls by drag and tells its listeners of each change.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private float mLastY;
    private float mDragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
    }

    /**
     * Accepts only an ArrayWheelAdapter here; the library takes any WheelViewAdapter.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        invalidate();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Here an out-of-range index is clamped to the nearest end, while the library's non-cyclic
        // wheel ignores such a call and keeps its current item.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    /**
     * Rows are a fixed 40dp here; the library takes the row height from the adapter's laid-out
     * item views.
     */
    private int itemHeight() {
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize(itemHeight() * mVisibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        int ih = itemHeight();
        float cy = getHeight() / 2f;
        canvas.drawLine(0, cy - ih / 2f, getWidth(), cy - ih / 2f, mLinePaint);
        canvas.drawLine(0, cy + ih / 2f, getWidth(), cy + ih / 2f, mLinePaint);
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            CharSequence text = mAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            float y = cy + (i - mCurrentItem) * ih + mDragOffset;
            mTextPaint.setColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
            canvas.drawText(text.toString(), getWidth() / 2f, y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int steps = (int) (mDragOffset / itemHeight());
                if (steps != 0) {
                    mDragOffset -= steps * itemHeight();
                    setCurrentItem(mCurrentItem - steps);
                }
                invalidate();
                return true;
            // On release the wheel snaps straight to the nearest row, with no fling or scroll
            // animation, unlike the library's scroller-driven wheel.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int round = Math.round(mDragOffset / itemHeight());
                mDragOffset = 0;
                setCurrentItem(mCurrentItem - round);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
