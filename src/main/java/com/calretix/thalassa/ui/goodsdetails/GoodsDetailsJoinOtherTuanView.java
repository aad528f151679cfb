/*
 * Shows up to two open group-buy groups for a product, each with an avatar, a name, how many
 * people are still missing and a live countdown, and opens a group's detail screen on tap.
 * initData cancels any running countdown, stores the list and, if the list is non-empty, fills
 * both items and starts a Timer. Each second the timer thread posts message 1 to a Handler. The
 * Handler refreshes the countdown texts and calls cleanTask once every shown group has ended.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.goodsdetails.MGSspellBulkGroupsItem;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 参团view，包括拼团信息
 */
public class GoodsDetailsJoinOtherTuanView extends BaseViewHolder {

    private Context context;

    private LinearLayout item1;
    private TextView name1;
    private TextView time1;
    private TextView count1;
    private SimpleDraweeView head1;

    private LinearLayout item2;
    private TextView name2;
    private TextView time2;
    private TextView count2;
    private SimpleDraweeView head2;

    /**
     * Groups from the last initData; only indices 0 and 1 are shown.
     */
    private List<MGSspellBulkGroupsItem> spell_bulk_groups;

    /**
     * Timer, task and handler are created together by startTime and released together by
     * cleanTask.
     */
    private Timer timer;
    private TimerTask task;
    private Handler handler;

    public GoodsDetailsJoinOtherTuanView(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        item1 = (LinearLayout) itemView.findViewById(R.id.view_gs_join_tuan_item_1);
        name1 = (TextView) item1.findViewById(R.id.view_gs_join_tuam_item_name);
        time1 = (TextView) item1.findViewById(R.id.view_gs_join_tuam_item_time);
        count1 = (TextView) item1.findViewById(R.id.view_gs_join_tuam_item_count);
        head1 = (SimpleDraweeView) item1.findViewById(R.id.view_gs_join_tuam_item_icon);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(0);
            }
        });

        item2 = (LinearLayout) itemView.findViewById(R.id.view_gs_join_tuan_item_2);
        name2 = (TextView) item2.findViewById(R.id.view_gs_join_tuam_item_name);
        time2 = (TextView) item2.findViewById(R.id.view_gs_join_tuam_item_time);
        count2 = (TextView) item2.findViewById(R.id.view_gs_join_tuam_item_count);
        head2 = (SimpleDraweeView) item2.findViewById(R.id.view_gs_join_tuam_item_icon);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(1);
            }
        });
    }

    /**
     * Ignores taps on an index the list does not have; otherwise starts PintuanDetail with the
     * group id as a string extra named pintuanID.
     */
    private void onItemClick(int position) {
        if (position < spell_bulk_groups.size()) {
            Intent intent = new Intent();
            intent.setClass(context, PintuanDetail.class);
            intent.putExtra("pintuanID", String.valueOf(spell_bulk_groups.get(position).getId()));
            context.startActivity(intent);
        }
    }

    @Override
    public void initData(Object data) {
        // Cancelling first keeps a rebind from leaving the previous list's timer running; an empty
        // or null list then leaves the views as they were.
        cleanTask();
        spell_bulk_groups = (List<MGSspellBulkGroupsItem>) data;
        if (spell_bulk_groups == null || spell_bulk_groups.size() == 0) 
            return;
        initView();
    }

    /**
     * 将秒数转换为00:00:00的格式
     */
    private String getStringDateLeftByTime(long limitTime) {
        String showDateStr = "";
        if (limitTime <= 0) {
            showDateStr = "00:00:00";
        } else {
            int hour = 0;
            // For example, 3725 seconds gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 5
            // seconds, shown as 01:02:05; hours are not capped at two digits.
            hour = (int) (limitTime / 60 / 60);
            int minuts = (int) ((limitTime - hour * 3600) / 60);
            int second = (int) (limitTime - hour * 3600 - minuts * 60);
            showDateStr = unitFormat(hour) + ":" + unitFormat(minuts) + ":" + unitFormat(second);
        }

        return showDateStr;
    }

    // 不足两位时前面补0
    private String unitFormat(int i) {
        String retStr = null;
        // Negative numbers are not padded; getStringDateLeftByTime only passes zero or more.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * The time texts are not set here; they first appear on the first timer tick, one second after
     * startTime.
     */
    private void initView() {
        showItem1();
        showItem2();
        startTime();
    }

    // 展示第一个
    private void showItem1() {

        // Index 0 is present because initData returns on an empty list.
        MGSspellBulkGroupsItem item1 = spell_bulk_groups.get(0);
        this.head1.setImageURI(Uri.parse(item1.getUser_big_face()));
        this.name1.setText(item1.getScreen_name());
        this.count1.setText(String.format("还差%s人", item1.getLack_of_people()));
    }

    // 展示第二个
    private void showItem2() {
        // With one group the second item is hidden, and it is shown again when a later list has
        // two or more.
        if (spell_bulk_groups.size() == 1) {
            item2.setVisibility(View.GONE);
        } else {
            MGSspellBulkGroupsItem item1 = spell_bulk_groups.get(1);
            this.head2.setImageURI(Uri.parse(item1.getUser_big_face()));
            this.name2.setText(item1.getScreen_name());
            this.count2.setText(String.format("还差%s人", item1.getLack_of_people()));
            item2.setVisibility(View.VISIBLE);
        }
    }

    private void showTimeViewChanged() {

        showItem1Time();

        // The second countdown is refreshed only when there are at least two groups.
        if (spell_bulk_groups.size() >= 2) {
            showItem2Time();
        }

        if (doesNeedStopTime()) {
            cleanTask();
        }
    }

    // 第一个显示时间
    private void showItem1Time() {
        // Remaining time is the group's real end time minus the current time in seconds, so the
        // end time is compared as epoch seconds.
        long nowTime = System.currentTimeMillis() / 1000;
        MGSspellBulkGroupsItem item = spell_bulk_groups.get(0);
        long endTime = item.getReal_end_time();

        this.time1.setText("还剩：" + getStringDateLeftByTime(endTime - nowTime));
    }

    // 第二个显示时间
    private void showItem2Time() {
        long nowTime = System.currentTimeMillis() / 1000;
        MGSspellBulkGroupsItem item = spell_bulk_groups.get(1);
        long endTime = item.getReal_end_time();

        this.time2.setText("还剩：" + getStringDateLeftByTime(endTime - nowTime));
    }

    private void initTask() {
        // Runs on the Timer's background thread, so it only posts message 1 and leaves view
        // updates to the handler.
        task = new TimerTask() {

            @Override
            public void run() {
                // 推送一个消息
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that calls startTime, so
        // showTimeViewChanged runs there rather than on the timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 处理消息
                switch (msg.what) {
                    case 1:
                        showTimeViewChanged();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Stops only after the first group has ended and, when a second group exists, after that one
     * has ended too. With end times 100 and 200, now 150 keeps running and now 201 stops.
     */
    private boolean doesNeedStopTime() {
        boolean needStop = false;
        long nowTime = System.currentTimeMillis() / 1000;
        long endTime = spell_bulk_groups.get(0).getReal_end_time();
        if (nowTime > endTime)
            needStop = true;
        if (spell_bulk_groups.size() >= 2){
            long endTime2 = spell_bulk_groups.get(1).getReal_end_time();
            if (!needStop || nowTime <= endTime2)
                needStop = false;
        }
        return needStop;
    }

    /**
     * 启动时间
     */
    private void startTime() {
        timer = new Timer();
        initHandler();
        initTask();
        timer.schedule(task, 1000, 1000); // 每隔一秒发布一个事件
    }

    /**
     * 停止时间
     */
    public void cleanTask() {
        // Each part is checked for null, so a repeated call, or a call before startTime, does
        // nothing more.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // Removing queued messages drops ticks posted just before the timer was cancelled.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
    }
}
