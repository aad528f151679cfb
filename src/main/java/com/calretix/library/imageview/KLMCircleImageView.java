/*
 * Clips the inherited ImageView drawing to a centered circle whose diameter is the shorter side of
 * the view.
 */
package com.calretix.library.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A KLMImageView whose picture is cut to the largest circle that fits the view (avatars, shop
 * icons).
 */
public class KLMCircleImageView extends KLMImageView {

    private final Path circle = new Path();

    public KLMCircleImageView(Context context) {
        super(context);
    }

    public KLMCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLMCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero-sized view has no circle to clip to, so it draws without clipping.
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        circle.reset();
        // For a 200 x 100 view the circle is centered at (100, 50) with radius 50.
        circle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring to the count limits the clip to this draw, leaving the canvas as
        // before for later drawing.
        int save = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
