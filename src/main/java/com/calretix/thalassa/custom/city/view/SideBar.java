/*
 * Vertical index bar that divides its height evenly among its letters, draws them centered, and
 * maps a touch's y to a letter index. The choose field holds the touched index, or -1 for none,
 * and drives the highlight in onDraw. A change of index notifies the listener and updates the
 * optional dialog TextView, which is hidden again on release.
 */
package com.calretix.thalassa.custom.city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * The letter column beside the city list: touching a letter tells the listener and shows the
 * letter in the dialog TextView while the finger is down.
 */
public class SideBar extends View {
    /**
     * Defaults to A to Z plus #; setLetterList replaces it.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 sp in pixels via scaledDensity, so the text follows the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetterList(List<String> list) {
        if (list != null) {
            // An empty list makes onDraw draw nothing and touches select nothing; a null list is
            // ignored.
            letters = list.toArray(new String[0]);
            invalidate();
        }
    }

    public void setLetterList(String[] list) {
        if (list != null) {
            setLetterList(Arrays.asList(list));
        }
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        float single = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#DD137B") : Color.parseColor("#666666"));
            // Centers the baseline in the slot: ascent is negative, so subtracting half of ascent
            // plus descent moves the text's middle onto the slot's middle.
            canvas.drawText(letters[i], getWidth() / 2f, single * i + single / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With height 540 and 27 letters, y 105 gives 105 / 540 * 27 = 5.25, truncated to 5, which
        // is F. Indexes outside 0..length-1 are ignored below.
        int c = letters.length == 0 ? -1 : (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < letters.length) {
            choose = c;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[c]);
            }
            if (textDialog != null) {
                textDialog.setText(letters[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the gesture on the bar, so moves and the release arrive
        // here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
