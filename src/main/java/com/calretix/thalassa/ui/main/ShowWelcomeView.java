/*
 * Steps a welcome overlay through up to four images. Each tap on the container advances from step
 * 1 to 2 to 3, and a tap at step 3 or 4 is passed to the listener instead. showStep starts at 0,
 * so taps do nothing until showStep1 has run.
 */
package com.calretix.thalassa.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calretix.thalassa.R;

public class ShowWelcomeView implements View.OnClickListener{

    public interface ShowWelcomeViewListener{
        void onShowStep(int step);
    }

    private int showStep;

    private ImageView step1, step2, step3, step4;
    private ShowWelcomeViewListener listener;

    public ShowWelcomeView(Context context, RelativeLayout ivStatus, ShowWelcomeViewListener listener) {
        this.listener = listener;
        step1 = (ImageView) ivStatus.findViewById(R.id.view_welcome_step1);
        step2 = (ImageView) ivStatus.findViewById(R.id.view_welcome_step2);
        step3 = (ImageView) ivStatus.findViewById(R.id.view_welcome_step3);
        step4 = (ImageView) ivStatus.findViewById(R.id.view_welcome_step4);
        ivStatus.setOnClickListener(this);
    }

    /**
     * Afterwards, taps at steps 3 and 4 are no longer reported.
     */
    public void removeListener() {
        if (this.listener != null) {
            this.listener = null;
        }
    }

    public void showStep1() {
        showStep = 1;
        step1.setVisibility(View.VISIBLE);
        step2.setVisibility(View.GONE);
        step3.setVisibility(View.GONE);
        step4.setVisibility(View.GONE);
    }

    /**
     * Steps 2 and 3 hide only the previous image, so they rely on being reached in order from
     * showStep1, which hides all the others.
     */
    public void showStep2() {
        showStep = 2;
        step2.setVisibility(View.VISIBLE);
        step1.setVisibility(View.GONE);
    }

    public void showStep3() {
        showStep = 3;
        step3.setVisibility(View.VISIBLE);
        step2.setVisibility(View.GONE);
    }

    /**
     * Step 4 is reached only by this call, never by tapping. The image is pinned 10px in from the
     * parent's right edge, with -1 acting as RelativeLayout.TRUE. Its top margin is hei minus 100,
     * so hei 800 gives 700.
     */
    public void showStep4(int wid, int hei) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = hei - 100;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp.rightMargin = 10;

        showStep = 4;
        step4.setLayoutParams(lp);
        step4.setVisibility(View.VISIBLE);
        step3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View arg0) {
        if (showStep == 1) {
            showStep2();
        } else if (showStep == 2) {
            showStep3();
        } else if (showStep == 3) {
            if (listener != null) {
                listener.onShowStep(showStep);
            }
        } else if (showStep == 4) {
            if (listener != null) {
                listener.onShowStep(showStep);
            }
        }
    }
}
