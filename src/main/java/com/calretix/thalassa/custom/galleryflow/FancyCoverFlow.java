package com.calretix.thalassa.custom.galleryflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the centred item is shown full size, items to the sides are scaled down.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    private static final float UNSELECTED_SCALE = 0.8f;
    private final Camera camera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        setSpacing(0);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        float offset = Math.min(1f, Math.abs(center - childCenter) / (float) Math.max(1, child.getWidth()));
        float scale = 1f - (1f - UNSELECTED_SCALE) * offset;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix m = t.getMatrix();
        camera.save();
        camera.getMatrix(m);
        camera.restore();
        m.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        m.postScale(scale, scale);
        m.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
