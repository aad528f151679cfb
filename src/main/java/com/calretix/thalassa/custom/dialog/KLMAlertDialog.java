/*
 * Dialog that builds its whole view in code in onCreate, from fields the chained setters fill in,
 * so the setters only take effect when called before the dialog is first shown. Each setter
 * returns the dialog for chaining. The confirm button is always present, and the cancel button
 * appears to its left only when its text is non-empty. Each button calls its listener, if any,
 * with the dialog and then dismisses it.
 */
package com.calretix.thalassa.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a title, a message and one or two buttons. An empty cancel text hides the cancel
 * button. A button tap calls its listener, then closes the dialog.
 */
public class KLMAlertDialog extends Dialog {
    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private OnKLMAlertClickListener cancelClickListener;
    private OnKLMAlertClickListener confirmClickListener;

    public KLMAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is the last step here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        // 16 dp in pixels, used for the outer padding and for the space above and below the
        // message.
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(c);
        title.setText(titleText);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView content = new TextView(c);
        content.setText(contentText);
        content.setTextColor(Color.DKGRAY);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, pad, 0, pad);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 makes the buttons share the row equally; -2 is WRAP_CONTENT for
        // the height.
        if (!TextUtils.isEmpty(cancelText)) {
            buttons.addView(makeButton(cancelText, cancelClickListener), new LinearLayout.LayoutParams(0, -2, 1f));
        }
        buttons.addView(makeButton(confirmText, confirmClickListener), new LinearLayout.LayoutParams(0, -2, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * The listener is captured per button, so each button calls its own callback.
     */
    private Button makeButton(String text, final OnKLMAlertClickListener listener) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(KLMAlertDialog.this);
                }
                // The dialog is dismissed after the listener returns, including when no listener
                // is set.
                dismiss();
            }
        });
        return b;
    }

    public KLMAlertDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public KLMAlertDialog setContentText(String text) {
        contentText = text;
        return this;
    }

    public KLMAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public KLMAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public KLMAlertDialog setCancelClickListener(OnKLMAlertClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public KLMAlertDialog setConfirmClickListener(OnKLMAlertClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public interface OnKLMAlertClickListener {
        void onClick(KLMAlertDialog dialog);
    }
}
