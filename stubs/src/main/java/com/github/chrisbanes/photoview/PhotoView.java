// Stand-in for chrisbanes PhotoView 2.x (not served by any registry): an ImageView that fits the picture and zooms with a pinch or a double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between 1x and 2x in this stub, unlike PhotoView, which
                // steps through its minimum, medium and maximum scales (1, 1.75 and 3 by default).
                setScale(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Out-of-range scales are clamped to 1..3 here, where PhotoView throws
        // IllegalArgumentException. This stub also has no dragging, so a zoomed picture cannot be
        // panned.
        mScale = Math.max(1f, Math.min(3f, scale));
        if (mScale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (getDrawable() == null) {
            return;
        }
        Matrix m = new Matrix();
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        float fit = Math.min(getWidth() / Math.max(1f, dw), getHeight() / Math.max(1f, dh));
        m.postScale(fit, fit);
        m.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        m.postScale(mScale, mScale, focusX, focusY);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
