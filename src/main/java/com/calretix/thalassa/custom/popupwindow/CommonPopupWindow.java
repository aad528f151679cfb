/*
 * Builds a PopupWindow from a Builder's stored settings, then dims the host activity each time it
 * is shown and undims it on dismiss. The Builder's setters only store values; create() hands the
 * Builder to the private constructor, which takes or inflates the content view, applies size and
 * animation, and passes the view to the optional ViewInterface callback. bgLevel flows from the
 * Builder into both show overrides, and the dimming only takes effect when the popup was built
 * with an Activity context.
 */
package com.calretix.thalassa.custom.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built with a Builder: its view (a layout id or a view), size, animation, outside
 * touch, and the dimming of the activity behind it while it shows (undone on dismiss).
 */
public class CommonPopupWindow extends PopupWindow {
    private final Context context;
    /**
     * Alpha given to the activity window while showing; 1, the Builder default, leaves the window
     * unchanged.
     */
    private final float bgLevel;

    private CommonPopupWindow(Builder b) {
        super(b.context);
        this.context = b.context;
        this.bgLevel = b.bgLevel;
        // A View from setView(View) wins over a layout id; each setView overload clears the other
        // choice.
        View view = b.view != null ? b.view : LayoutInflater.from(b.context).inflate(b.layoutResId, null);
        setContentView(view);
        // Zero, the Builder default, means WRAP_CONTENT; other values, including negative
        // LayoutParams constants such as MATCH_PARENT, pass through as given.
        setWidth(b.width != 0 ? b.width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(b.height != 0 ? b.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (b.animationStyle != 0) {
            setAnimationStyle(b.animationStyle);
        }
        // PopupWindow relies on a background to handle outside touches and the back key on older
        // platform versions; a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(b.outsideTouchable);
        setFocusable(true);
        if (b.listener != null) {
            // layoutResId is 0 here when the content came from setView(View), so the callback
            // cannot rely on it in that case.
            b.listener.getChildView(view, b.layoutResId);
        }
    }

    private void setBackGroundLevel(float level) {
        // No-op for a non-Activity context or a level of 1 or more; e.g. 0.5 sets the activity
        // window's alpha to 0.5.
        if (context instanceof Activity && level < 1f) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = level;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
    }

    private void restoreBackGround() {
        // Runs on every dismiss, even when no dimming was applied, resetting alpha to 1 and
        // clearing the dim flag.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Dimming goes on before super shows the popup; showAtLocation does the same.
        setBackGroundLevel(bgLevel);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackGroundLevel(bgLevel);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // PopupWindow dismisses outside touches and the back key through dismiss(), so the
        // background is restored in those cases too.
        restoreBackGround();
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private View view;
        private int width;
        private int height;
        private int animationStyle;
        private boolean outsideTouchable = true;
        private float bgLevel = 1f;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            this.view = null;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            this.layoutResId = 0;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setBackGroundLevel(float level) {
            this.bgLevel = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
