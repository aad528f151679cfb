/*
 * Full-screen translucent progress dialog that shows its spinner layer and darkened backdrop at
 * once. dismiss clears any message and makes the backdrop transparent again, so the next show
 * starts from a clean state. If showing fails, the same reset is applied.
 */
package com.calretix.thalassa.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;

public class ComProgressAtOnceDialog extends Dialog {

    private Handler handler = new Handler();
    TextView txtContent;
    private RelativeLayout show_layer;
    private RelativeLayout base_layer;

    private WindowManager.LayoutParams lp;

    public ComProgressAtOnceDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_progress_dialog);
        lp = this.getWindow().getAttributes();
        // The window dim is turned off; the darkening comes from base_layer's background colour
        // instead.
        lp.dimAmount = 0;
        show_layer = (RelativeLayout) findViewById(R.id.show_layer);
        base_layer = (RelativeLayout) findViewById(R.id.base_layer);
        setCancelable(true);
    }

    public void setMessage(String msg) {
        // The message view is looked up on first use and made visible each time a message is set.
        if (txtContent == null) {
            txtContent = (TextView) findViewById(R.id.progress_txtContent);
        }
        txtContent.setVisibility(View.VISIBLE);
        txtContent.setText(msg);
    }

    @Override
    public void show() {
        super.show();
    }

    public void showProgress() {
        try {
            show_layer.setVisibility(View.VISIBLE);
            // An alpha of 0x2e is 46 of 255, about 18% black over the content.
            base_layer.setBackgroundColor(Color.argb(0x2e, 0x0, 0x0, 0x0));
            show();
        } catch (Exception e) {
            // If show threw, this undoes whatever part took effect so the dialog isn't left half
            // shown.
            if (isShowing()) {
                super.dismiss();
            }
            if (txtContent != null) {
                txtContent.setText("");
            }
            base_layer.setBackgroundColor(Color.argb(0x0, 0xFF, 0xFF, 0xFF));

        }
    }

    @Override
    public void dismiss() {
        try {
            // super.dismiss runs only for a shown dialog, and any exception from the reset is
            // swallowed.
            if (isShowing()) {
                super.dismiss();
            }
            if (txtContent != null) {
                txtContent.setText("");
            }

            base_layer.setBackgroundColor(Color.argb(0x0, 0xFF, 0xFF, 0xFF));
        } catch (Exception e) {
        }
    }

}
