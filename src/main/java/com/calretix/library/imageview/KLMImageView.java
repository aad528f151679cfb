package com.calretix.library.imageview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * An ImageView that loads its picture from a URL with Glide. An empty URL clears the picture.
 */
public class KLMImageView extends ImageView {

    public KLMImageView(Context context) {
        super(context);
    }

    public KLMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        load(url, 0, 0);
    }

    /** Shows the drawable resId through the same loader. */
    public void setImageUrl(int resId) {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Glide.with(context).load(resId).dontAnimate().into(this);
    }

    public void setImageUrl(Context context, String url) {
        load(url, 0, 0);
    }

    /**
     * The mode argument of the callers (2 on pictures shown whole) asks for the same full-size
     * load as setImageUrl(url).
     */
    public void setImageUrl(Context context, String url, int mode) {
        load(url, 0, 0);
    }

    /** Loads the picture decoded at width x height pixels. */
    public void setImageUrl(Context context, String url, int width, int height) {
        load(url, width, height);
    }

    private void load(String url, int width, int height) {
        Context context = getContext();
        // Glide refuses to start a load for a destroyed activity; the view is gone then anyway.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Glide.clear(this);
            setImageDrawable(null);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate();
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(this);
    }
}
