/*
 * Shows a small order toast inside a layout the caller supplies, and runs two separate countdowns
 * around it. Each setView restarts a one-shot Timer. After the configured number of seconds, that
 * Timer sends message 1 to a Handler, which asks the listener to fetch again. Meanwhile the layer
 * slides in. When that animation ends, a 5-second delayed post of this Runnable slides the layer
 * back out and reports onViewDismiss. The Handler, the Timer pair and the view references are
 * shared state that stopTask, dismissView and destoryView tear down.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.goodsdetails.GoodsNerSpellBullks;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.Timer;
import java.util.TimerTask;

public class GoodsNewOrderToastView implements Runnable {
    private RelativeLayout layer;
    private Context context;
    /**
     * Gets getSpellAgain when the Timer fires and onViewDismiss when the layer leaves. It may be
     * null, and every call to it is guarded.
     */
    private GoodsNewOrderToastView.GoodsNerOrderToastViewListener listener;
    private Handler myHandler;
    private int layerWid;
    /**
     * Delay in milliseconds before the refetch message. Zero turns the Timer off in startTask.
     */
    private long timeNeed;
    private TimerTask task;
    private Timer timer;
    private GoodsNerSpellBullks spellBullks;
    private SimpleDraweeView icon;
    private TextView name;
    private TextView nameDes;


    public GoodsNewOrderToastView(Context context, RelativeLayout layer, GoodsNerSpellBullks spellBullks,
                                  GoodsNewOrderToastView.GoodsNerOrderToastViewListener listener) {
        this.layer = layer;
        this.context = context;
        this.listener = listener;
        // Seconds from RunTimeData scaled to milliseconds, for example 8 becomes 8000.
        timeNeed = RunTimeData.getInstance().getNew_spell_bulk_second() * 1000;
        // Two thirds of the screen width. A 1080 px screen gives 720, so the title below is capped
        // at 570 px, leaving 150 px of the layer for the rest of the row.
        layerWid = RunTimeData.getInstance().getmScreenWidth() * 2 / 3;
        icon = (SimpleDraweeView) layer.findViewById(R.id.goodsdetails_neworder_toast_icon);
        name = (TextView) layer.findViewById(R.id.goodsdetails_neworder_toast_name);
        nameDes = (TextView) layer.findViewById(R.id.goodsdetails_neworder_toast_name_right);
        name.setMaxWidth(layerWid-150);
        // The Handler is created here because the no-argument Handler binds to the Looper of the
        // constructing thread, and both the Timer and the delayed dismissal post to it later.
        initMyHandler();
        setView(spellBullks);
    }

    /**
     * Can be called again with a new order: it restarts the refetch Timer, rebinds the texts and
     * replays the slide-in.
     */
    public void setView(GoodsNerSpellBullks spellBullks) {
        this.spellBullks = spellBullks;
        init();
    }

    private void initMyHandler() {
        // Messages sent from the Timer's background thread are handled on this Handler's Looper
        // thread, not on the Timer thread.
        myHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    if(listener!=null){
                        listener.getSpellAgain();
                    }
                }
            }
        };
    }

    private void init(){
        // The refetch countdown starts at bind time, not when the slide-in finishes.
        startTask();
        Uri uri = Uri.parse(spellBullks.getOrder().getPic());
        icon.setImageURI(uri);
        name.setText(spellBullks.getOrder().getTitle());
        nameDes.setText(","+spellBullks.getOrder().getTitle_suffix());
        // The layer stays INVISIBLE during the slide-in and is made VISIBLE only in
        // onAnimationEnd.
        layer.setVisibility(View.INVISIBLE);

        Animation anim_to_right = AnimationUtils.loadAnimation(context,R.anim.anim_left_come);
        // Fill-after holds the final frame until the end callback makes the layer visible and
        // clears the animation, which leaves the layer at its laid-out position.
        anim_to_right.setFillAfter(true);
        layer.startAnimation(anim_to_right);
        anim_to_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layer.setVisibility(View.VISIBLE);
                layer.clearAnimation();
                animation.cancel();
                // The 5-second stay starts counting only after the slide-in completes.
                startCount();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void run() {
        // Runs through the Handler 5000 ms after the slide-in ended, and starts the exit
        // animation.
        startAnimToDismis();
    }

    private void startCount() {
        if(myHandler==null){
            initMyHandler();
        }
        // Posts this same Runnable reference, which is how stopTask, onAnimalEnd and dismissView
        // find it and remove it.
        myHandler.postDelayed(this,5000);
    }

    private void startAnimToDismis() {
        Animation anim_to_right = AnimationUtils.loadAnimation(context,R.anim.anim_left_go);
        anim_to_right.setFillAfter(true);
        layer.startAnimation(anim_to_right);
        anim_to_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
                layer.clearAnimation();
                // After the exit animation the layer is GONE. onAnimalEnd then drops any
                // still-pending post of this Runnable and tells the listener.
                layer.setVisibility(View.GONE);
                onAnimalEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void onAnimalEnd() {
        if(myHandler!=null){
            myHandler.removeCallbacks(this);
        }
        if(listener!=null){
            listener.onViewDismiss();
        }
    }

    /**
     * Hides the layer at once with no animation, drops pending Handler work, nulls the view and
     * data references, and calls onViewDismiss before discarding the listener. It does not touch
     * timer or task, so destoryView cancels those first.
     */
    public void dismissView() {
        if (layer != null)
            layer.setVisibility(View.GONE);

        if(myHandler!=null){
            // The first call drops anything posted with this as token. removeCallbacks drops the
            // delayed dismissal. removeMessages(1) drops a refetch message the Timer has already
            // sent.
            myHandler.removeCallbacksAndMessages(this);
            myHandler.removeCallbacks(this);
            myHandler.removeMessages(1);
        }

        if(context!=null){
            context = null;
        }

        if(layer!=null){
            layer = null;
        }
        if(icon!=null){
            icon = null;
        }
        if(name!=null){
            name = null;
        }
        if(nameDes!=null){
            nameDes = null;
        }
        if(myHandler!=null){
            myHandler =null;
        }
        if (spellBullks != null)
            spellBullks = null;
        if(listener!=null){
            listener.onViewDismiss();
            listener = null;
        }
    }

    public void destoryView() {
        stopTask();
        dismissView();
    }

    public void startTask() {
        // With no order bound or a zero delay, no countdown is scheduled.
        if (spellBullks != null && timeNeed != 0) {
            if(myHandler==null){
                initMyHandler();
            } if (timer != null || task != null) {
                stopTask();
            }

            if (timer == null)
                timer = new Timer();

            if (task == null) {
                task = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        myHandler.sendMessage(message);
                    }
                };
            }

            // One-shot: the task runs once, timeNeed ms from now.
            timer.schedule(task, timeNeed);
        }
    }

    /**
     * Besides cancelling the Timer pair, this also removes the pending dismissal Runnable and any
     * undelivered message 1. A rebind through startTask therefore also cancels the current
     * 5-second stay.
     */
    public void stopTask() {
        if (task != null) {

            // 将原任务从队列中移除
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if(myHandler!=null){
            myHandler.removeCallbacks(this);
            myHandler.removeMessages(1);
        }
    }

    public interface GoodsNerOrderToastViewListener {
        public void getSpellAgain();

        public void onViewDismiss();
    }
}
