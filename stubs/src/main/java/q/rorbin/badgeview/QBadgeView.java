// Stand-in for q.rorbin BadgeView (not served by any registry): a round badge drawn over the top-right corner of its target view (a dot when the text is empty).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a circle near the top-right corner of a full-size overlay: a small dot for empty text, or
 * a larger circle with centered text. bindTarget wraps the target and the overlay in one
 * FrameLayout, and hide detaches the overlay.
 */
public class QBadgeView extends View implements Badge {
    private String mText = "";
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mOffsetX;
    private float mOffsetY;
    private View mTarget;

    public QBadgeView(Context context) {
        super(context);
        mBgPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    @Override
    public Badge setBadgeText(String text) {
        mText = text == null ? "" : text;
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return mText;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(int offsetX, int offsetY, boolean isDpValue) {
        float d = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        mOffsetX = offsetX * d;
        mOffsetY = offsetY * d;
        invalidate();
        return this;
    }

    /** Puts the target and this badge together into a FrameLayout at the target's place. */
    @Override
    public Badge bindTarget(View target) {
        mTarget = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return this;
        }
        if (parent instanceof BadgeContainer) {
            parent.addView(this);
            return this;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        BadgeContainer container = new BadgeContainer(getContext());
        container.setId(target.getId());
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored here and the view is just removed, unlike the library, which
        // can animate the dismissal.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float r = TextUtils.isEmpty(mText) ? 4 * d : 8 * d;
        float cx = getWidth() - r - mOffsetX;
        float cy = r + mOffsetY;
        canvas.drawCircle(cx, cy, r, mBgPaint);
        if (!TextUtils.isEmpty(mText)) {
            canvas.drawText(mText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
