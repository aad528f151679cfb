/*
 * Progress dialog that opens at once but keeps its spinner hidden and its backdrop clear for 500
 * ms, then reveals both through MyRunnable. dismiss cancels the pending reveal, so work that ends
 * sooner never shows a visible spinner. showProgressRightNow skips the delay. Both paths reset the
 * message and backdrop when the dialog closes.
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

public class ComProgressDialog extends Dialog {

    private Handler handler = new Handler();
    private RelativeLayout show_layer;
    private RelativeLayout base_layer;
    TextView txtContent;

    private WindowManager.LayoutParams lp;
    /**
     * A single instance is kept so removeCallbacks can cancel exactly the reveal that was posted.
     */
    private MyRunnable myRun = new MyRunnable();

    public ComProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_progress_dialog);
        lp = this.getWindow().getAttributes();
        // With the window dim off, the only shading is base_layer's colour, 0x2e alpha black,
        // about 18%.
        lp.dimAmount = 0;
        show_layer = (RelativeLayout) findViewById(R.id.show_layer);
        base_layer = (RelativeLayout) findViewById(R.id.base_layer);
        setCancelable(true);
    }

    public void setMessage(String msg) {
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
            show_layer.setVisibility(View.INVISIBLE);
            show();
            // For example, dismiss at 300 ms cancels the reveal and nothing shows; dismiss at 800
            // ms leaves the spinner visible for about 300 ms.
            handler.postDelayed(myRun, 500);
        } catch (Exception e) {
            // Cancels a reveal that may already be posted before resetting to the closed state.
            handler.removeCallbacks(myRun);
            if (isShowing()) {
                super.dismiss();
            }
            if (txtContent != null) {
                txtContent.setText("");
            }
            base_layer.setBackgroundColor(Color.argb(0x0, 0xFF, 0xFF, 0xFF));
        }
    }

    public void showProgressRightNow() {
        // Nothing is posted here, so dismiss's removeCallbacks has nothing to cancel for this
        // path.
        show();
        show_layer.setVisibility(View.VISIBLE);
        base_layer.setBackgroundColor(Color.argb(0x2e, 0x0, 0x0, 0x0));
    }


    @Override
    public void dismiss() {
        try {
            // Removed first so a reveal can't fire after dismiss and re-darken the backdrop this
            // method just cleared.
            handler.removeCallbacks(myRun);
            if (isShowing()) {
                super.dismiss();
            }
            if (txtContent != null) {
                txtContent.setText("");
            }

            base_layer.setBackgroundColor(Color.argb(0x0, 0xFF, 0xFF, 0xFF));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Runs on the looper of the thread that built the dialog, because the Handler was
                // created there.
                show_layer.setVisibility(View.VISIBLE);
                base_layer.setBackgroundColor(Color.argb(0x2e, 0x0, 0x0, 0x0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
