/*
 * Binds one group-buy goods record (MPTGoods) to a list item view: price, image, supplier icon,
 * stock overlay, group size, and a live countdown to the group's start or end. initData casts the
 * bound object and hands it to initViewFlow. initViewFlow stores it in item, fills the views
 * through the cached ViewHolder, wires a click that opens the goods detail screen, and starts a
 * one-second Timer. Each tick posts message 1 to mHandler, whose handleMessage calls ShowTime to
 * redraw the countdown from item. The attach-state listener restarts the timer when the view is
 * attached again and cancels it on detach; isTimerRun is shared by both start paths, so only one
 * timer is started at a time.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain.recycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.haiwaitao.recycle.Holder4ViewFolwInfo;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PintuanGoodsHolder extends BaseViewHolder {

    private boolean resumeResult = false;
    private GridView gridView;
    private int chosePosition;
    private List<PintuanHolder4GridViewImg.GridItem> items;
    private MPTGoods homePic;
    private Context context;
    private Holder4ViewFolwInfo.MyAdapter adapter;

    LinearLayout linGrid;
    private View currView;
    private int imgwidth;
    private int hei;
    private View vBottomSpace;


    /**
     * Holds the looked-up child views; it is null when the constructor runs, so the constructor
     * fills it once and every later bind and tick reuses it.
     */
    ViewHolder holder = null;

    /**
     * Caches the child views of the item layout so that binding and the per-second countdown
     * update them without repeated findViewById calls.
     */
    private class ViewHolder {
        ImageView ivKaituan;
        ImageView imvNoticeNull;
        SimpleDraweeView imvNoticeImage;
        TextView txtTimeEnd;
        TextView txtTimeSecond2;
        TextView txtTimeSecond1;
        TextView txtTimeBody;
        TextView txtTimeMinute2;
        TextView txtTimeMinute1;
        TextView txtTimeBegin;
        TextView txtTimeHour2;
        TextView txtTimeHour1;
        TextView txtTimeTop;
        LinearLayout linItemBottom;
        LinearLayout llTime;
        LinearLayout llKaiTuanAtOnce;
        TextView txtKaituanSoon;
        RelativeLayout rlKaituanBottom;
        LinearLayout linBoby;

        View imvNoticeImage_icon_view;
        RelativeLayout imvNoticeImage_icon_lcayer;
        SimpleDraweeView imvNoticeImage_icon;


        TextView txtY;
        TextView txtMoney;
        TextView itemMoney_qi;

        TextView txtNoticeTitle;
        TextView txtNoticeContent;
        TextView txtOldMoney;
        TextView txtPeopleSize;

    }

    public PintuanGoodsHolder(View view, Context context) {
        super(view, context);
        LogUtils.i("vvvv", "PintuanHolder4GridViewImg");
        this.context = context;
        currView = view;
        // Ties the countdown timer to window attachment so no ticks are posted while the view is
        // detached.
        currView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Starts ticking only if no timer is running and a goods record has already been
                // bound, because ShowTime reads item and needs it non-null; the first tick comes
                // after 1000 ms, then every 1000 ms.
                if (!isTimerRun && item != null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    }, 1000, 1000);
                    isTimerRun = true;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancels the timer, drops any tick already queued in the handler, and clears the
                // flag so the next attach or bind builds a fresh Timer, since a cancelled Timer
                // cannot be scheduled again.
                timer.cancel();
                mHandler.removeMessages(1);
                isTimerRun = false;
            }
        });
        // Always true here because the field starts null, so the lookups below run exactly once
        // per holder.
        if (holder == null) {
            holder = new ViewHolder();
            holder.txtY = (TextView) currView.findViewById(R.id.txtY);
            holder.txtMoney = (TextView) currView.findViewById(R.id.itemMoney);
            holder.itemMoney_qi = (TextView) currView.findViewById(R.id.itemMoney_qi);

            holder.imvNoticeImage = (SimpleDraweeView) currView.findViewById(R.id.imvNoticeImage);
            holder.imvNoticeNull = (ImageView) currView.findViewById(R.id.imvNoticeNull);
            holder.txtNoticeTitle = (TextView) currView.findViewById(R.id.txtNoticeTitle);
            holder.txtNoticeContent = (TextView) currView.findViewById(R.id.txtNoticeContent);
            holder.txtOldMoney = (TextView) currView.findViewById(R.id.txtOldMoney);
            holder.txtPeopleSize = (TextView) currView.findViewById(R.id.txtPeopleSize);


            holder.txtTimeTop = (TextView) currView.findViewById(R.id.txtTimeTop);
            holder.txtTimeHour1 = (TextView) currView.findViewById(R.id.txtTimeHour1);
            holder.txtTimeHour2 = (TextView) currView.findViewById(R.id.txtTimeHour2);
            holder.txtTimeBegin = (TextView) currView.findViewById(R.id.txtTimeBegin);
            holder.txtTimeMinute1 = (TextView) currView.findViewById(R.id.txtTimeMinute1);
            holder.txtTimeMinute2 = (TextView) currView.findViewById(R.id.txtTimeMinute2);
            holder.txtTimeBody = (TextView) currView.findViewById(R.id.txtTimeBody);
            holder.txtTimeSecond1 = (TextView) currView.findViewById(R.id.txtTimeSecond1);
            holder.txtTimeSecond2 = (TextView) currView.findViewById(R.id.txtTimeSecond2);
            holder.txtTimeEnd = (TextView) currView.findViewById(R.id.txtTimeEnd);
            holder.linItemBottom = (LinearLayout) currView.findViewById(R.id.linItemBottom);
            holder.llTime = (LinearLayout) currView.findViewById(R.id.llTime);
            holder.llKaiTuanAtOnce = (LinearLayout) currView.findViewById(R.id.llKaiTuanAtOnce);
            holder.txtKaituanSoon = (TextView) currView.findViewById(R.id.txtKaituanSoon);
            holder.ivKaituan = (ImageView) currView.findViewById(R.id.ivKaituan);
            holder.rlKaituanBottom = (RelativeLayout) currView.findViewById(R.id.rlKaituanBottom);
            holder.linBoby = (LinearLayout) currView.findViewById(R.id.linBoby);

            holder.imvNoticeImage_icon_view = currView.findViewById(R.id.imvNoticeImage_icon_view);
            holder.imvNoticeImage_icon_lcayer = (RelativeLayout) currView.findViewById(R.id.imvNoticeImage_icon_lcayer);
            holder.imvNoticeImage_icon = (SimpleDraweeView) currView.findViewById(R.id.imvNoticeImage_icon);

        }


        imgwidth = RunTimeData.getInstance().getmScreenWidth() / 4 - ComFunc.DipToPixels(context, 10);

        hei = imgwidth - ComFunc.DipToPixels(context, 0);
        hei = hei * 90 / 162;
        hei = hei + ComFunc.DipToPixels(context, 10);


    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        // Throws ClassCastException if the bound object is not an MPTGoods; a null passes the cast
        // and initViewFlow ignores it.
        homePic = (MPTGoods) data;
        initViewFlow(homePic);
    }

    /**
     * Shared by the attach listener and initViewFlow; whichever starts a timer sets it, and only
     * detach clears it.
     */
    Boolean isTimerRun = false;
    /**
     * Replaced with a new Timer each time ticking starts, because a cancelled Timer cannot be
     * rescheduled.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * The record currently bound; ShowTime, the click listener and the attach listener all read
     * this field.
     */
    MPTGoods item;

    /**
     * Created without an explicit Looper, so handleMessage runs on the thread that constructed the
     * holder; this moves each tick off the Timer's own background thread before ShowTime touches
     * the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Only message code 1 is handled; the TimerTasks in the attach listener and in
        // initViewFlow both post it.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    ShowTime();
                    break;
            }
        }

    };

    private void initViewFlow(MPTGoods homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        // A null record leaves every view as it was from the previous bind.
        if (homePic == null) {
            return;
        }

        try {

            item = (MPTGoods) homePic;
            try {
                // The bottom strip is shown only when getLastIndex() is true and getCanAddMore()
                // is false; if either getter throws, the exception is swallowed and the strip
                // keeps its previous visibility.
                if (item.getLastIndex() && !item.getCanAddMore()) {
                    holder.rlKaituanBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.rlKaituanBottom.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            holder.txtMoney.setText(item.getGroup_price());
            holder.linBoby.getLayoutParams();


            ViewGroup.LayoutParams para = holder.imvNoticeImage.getLayoutParams();
            // Image height follows screen width at a 7:15 ratio, e.g. a 1080 px wide screen gives
            // 1080 * 7 / 15 = 504 px.
            para.height = RunTimeData.getInstance().getmScreenWidth() * 7 / 15;
            holder.imvNoticeImage.setLayoutParams(para);

            try {
                // The tag remembers the URL last loaded into this view, so rebinding the same
                // goods skips a new image request; an exception while parsing or loading leaves
                // the old image and tag in place.
                if (holder.imvNoticeImage.getTag() == null || !holder.imvNoticeImage.getTag().toString().equals(item.getImg_url())) {
                    Uri uri = Uri.parse(item.getImg_url());
                    holder.imvNoticeImage.setImageURI(uri);
                    holder.imvNoticeImage.setTag(item.getImg_url());
                }
            } catch (Exception e) {

            }

            //供应商图标
            if (TextUtils.isEmpty(item.getSupplier_icon())) {
                // A null or empty supplier icon URL hides both the icon view and its layer;
                // otherwise both are shown and the icon is loaded.
                holder.imvNoticeImage_icon_view.setVisibility(View.GONE);
                holder.imvNoticeImage_icon_lcayer.setVisibility(View.GONE);
            } else {
                holder.imvNoticeImage_icon_view.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(item.getSupplier_icon());
                holder.imvNoticeImage_icon.setImageURI(uri);
                holder.imvNoticeImage_icon_lcayer.setVisibility(View.VISIBLE);
            }

            // Stock of zero or below shows the imvNoticeNull overlay.
            if (item.getGoods_stock() <= 0) {
                holder.imvNoticeNull.setVisibility(View.VISIBLE);
            } else {
                holder.imvNoticeNull.setVisibility(View.GONE);
            }

            holder.txtNoticeTitle.setText(item.getTitle());
            // The activity description is hidden when null or empty.
            if (item.getAct_desc() == null || item.getAct_desc().equals("")) {
                holder.txtNoticeContent.setVisibility(View.GONE);
            } else {
                holder.txtNoticeContent.setVisibility(View.VISIBLE);
                holder.txtNoticeContent.setText(item.getAct_desc());
            }
            holder.txtOldMoney.setText("￥" + ComFunc.get2Double(item.getOriginal_price()));
            // setFlags replaces the paint's flags with strike-through plus anti-aliasing rather
            // than adding them to the existing ones.
            holder.txtOldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Equal minimum and maximum show one size, e.g. 3 and 3 gives 3人成团; otherwise a range
            // such as 3~5人成团 is shown.
            if (item.getPeople_number_limit() == item.getMax_people_number_limit()) {
                holder.txtPeopleSize.setText(item.getPeople_number_limit() + "人成团");
            } else {
                holder.txtPeopleSize.setText(item.getPeople_number_limit() + "~" + item.getMax_people_number_limit() + "人成团");
                holder.itemMoney_qi.setVisibility(View.VISIBLE);
            }
            // This decides the final visibility of itemMoney_qi, overriding the VISIBLE set in the
            // range branch above; INVISIBLE keeps the view's space in the layout.
            if (!item.getGroup_price().equals(item.getMax_group_price())) {
                holder.itemMoney_qi.setVisibility(View.VISIBLE);
            } else {
                holder.itemMoney_qi.setVisibility(View.INVISIBLE);
            }

            // Draws the countdown at once instead of waiting one second for the first tick.
            ShowTime();
            currView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs a non-empty SPU list whose first entry is non-null and non-empty;
                    // otherwise a toast is shown and nothing opens.
                    if (item.getSpu_sns() == null || item.getSpu_sns().size() <= 0) {
                        T.showShort(context, "抱歉，未找到该商品。");
                        return;
                    }
                    String spuidString = item.getSpu_sns().get(0);
                    if (spuidString == null || spuidString.equals("")) {
                        T.showShort(context, "抱歉，未找到该商品。");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailsActivity.class);
                    // Only the first SPU is passed on, under the extra key SPU_ID.
                    intent.putExtra("SPU_ID", item.getSpu_sns().get(0));
                    context.startActivity(intent);
                }
            });
            // Skipped when the attach listener or an earlier bind already started a timer, so
            // rebinding a recycled holder does not add a second ticking timer.
            if (!isTimerRun) {
                timer = new Timer();
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }

                };
                timer.schedule(timerTask, 1000, 1000);
                isTimerRun = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Forces the item to full screen width with content height.
        currView.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Redraws the start or end state from item and the current clock; item must be set, and
     * start_time and end_time must be numeric strings of epoch seconds, since they are compared
     * with System.currentTimeMillis() / 1000.
     */
    public void ShowTime() {
        // Before the start time the countdown row is hidden and the formatted opening time is
        // shown instead.
        if (Long.parseLong(item.getStart_time()) > System.currentTimeMillis() / 1000) {
            // Both branches apply the same getHidetop rule to the bottom row, so it stays right on
            // every tick.
            if (item.getHidetop()) {
                holder.linItemBottom.setVisibility(View.GONE);
            } else {
                holder.linItemBottom.setVisibility(View.VISIBLE);
            }
            holder.llTime.setVisibility(View.GONE);
            holder.llKaiTuanAtOnce.setVisibility(View.VISIBLE);
            holder.txtKaituanSoon.setVisibility(View.VISIBLE);
            holder.ivKaituan.setVisibility(View.VISIBLE);
            String DateString = ComFunc.transferLongToDate("MM月dd日 HH:mm开团", Long.parseLong(item.getStart_time()));
            holder.txtKaituanSoon.setText(DateString);
        } else {
            if (item.getHidetop()) {
                holder.linItemBottom.setVisibility(View.GONE);
            } else {
                holder.linItemBottom.setVisibility(View.VISIBLE);
            }
            holder.llTime.setVisibility(View.VISIBLE);
            holder.llKaiTuanAtOnce.setVisibility(View.GONE);
            holder.txtKaituanSoon.setVisibility(View.GONE);
            holder.ivKaituan.setVisibility(View.GONE);
            // Remaining seconds until end_time, clamped to zero once the end has passed.
            Double fixTimeDouble = Double.parseDouble(item.getEnd_time()) - System.currentTimeMillis() / 1000;
            if (fixTimeDouble < 0) {
                fixTimeDouble = 0.0;
            }
            // Split into days, hour of day, minute and second, e.g. 90061 s gives 1 day, 1 h, 1
            // min, 1 s.
            int fixDay = (int) (fixTimeDouble / (24 * 3600));
            int fixHour = (int) (fixTimeDouble % (24 * 3600) / 3600);
            int fixMinute = (int) (fixTimeDouble % 3600 / 60);
            int fixSecond = (int) (fixTimeDouble % 60);

            // At one day or more the digit slots are reused as DD天HH时: the hour slots and the
            // first label are hidden, the minute slots carry the days and the second slots carry
            // the hours.
            if (fixTimeDouble >= 24 * 3600) {//天 时分秒
                holder.txtTimeHour1.setVisibility(View.GONE);
                holder.txtTimeHour2.setVisibility(View.GONE);
                holder.txtTimeBegin.setVisibility(View.GONE);
                holder.txtTimeSecond1.setText(String.valueOf(fixHour / 10));
                holder.txtTimeSecond2.setText(String.valueOf(fixHour % 10));
                // A one-digit day count hides the tens slot, e.g. 5 days shows 5天; 100 days or
                // more is shown as the fixed text 99天24时.
                if (fixDay < 100) {
                    if (fixDay >= 10) {
                        holder.txtTimeMinute1.setVisibility(View.VISIBLE);
                        holder.txtTimeMinute1.setText(String.valueOf(fixDay / 10));
                    } else {
                        holder.txtTimeMinute1.setVisibility(View.GONE);
                    }
                    holder.txtTimeMinute2.setText(String.valueOf(fixDay % 10));
                } else {
                    holder.txtTimeMinute1.setVisibility(View.VISIBLE);
                    holder.txtTimeMinute1.setText(String.valueOf(9));
                    holder.txtTimeMinute2.setText(String.valueOf(9));
                    holder.txtTimeSecond1.setText(String.valueOf(2));
                    holder.txtTimeSecond2.setText(String.valueOf(4));
                }
                holder.txtTimeBody.setText("天");
                holder.txtTimeEnd.setText("时");
            } else if (fixTimeDouble >= 0) {//时分秒
                holder.txtTimeHour1.setVisibility(View.VISIBLE);
                holder.txtTimeHour2.setVisibility(View.VISIBLE);
                holder.txtTimeBegin.setVisibility(View.VISIBLE);
                holder.txtTimeMinute1.setVisibility(View.VISIBLE);
                holder.txtTimeHour1.setText(String.valueOf(fixHour / 10));
                holder.txtTimeHour2.setText(String.valueOf(fixHour % 10));
                holder.txtTimeBegin.setText("时");
                holder.txtTimeMinute1.setText(String.valueOf(fixMinute / 10));
                holder.txtTimeMinute2.setText(String.valueOf(fixMinute % 10));
                holder.txtTimeBody.setText("分");
                holder.txtTimeSecond1.setText(String.valueOf(fixSecond / 10));
                holder.txtTimeSecond2.setText(String.valueOf(fixSecond % 10));
                holder.txtTimeEnd.setText("秒");

            }

        }
    }

}
