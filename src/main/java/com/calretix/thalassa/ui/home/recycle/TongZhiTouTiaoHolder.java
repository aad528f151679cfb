/*
 * Binds a headline notice row. The entries of the MTongZhiTiao go into an XMarqueeView through
 * MarqueeViewAdapter, and the headline image goes into imgTu. The adapter is created on the first
 * bind and only handed the new list afterwards, so a recycled holder keeps one adapter. Flipping
 * depends on the entry count. The shared stopFlipRunnable is cancelled on each bind before
 * deciding, so a stop queued by an earlier bind cannot act on the new data.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.model.home.MTongZhiTiao;
import com.calretix.thalassa.utils.LogUtils;
import com.stx.xmarqueeview.XMarqueeView;

import java.util.List;

public class TongZhiTouTiaoHolder extends BaseViewHolder {
    private Context context;
    private XMarqueeView txtContent;
    MarqueeViewAdapter adapter;
    private ImageView imgTu;

    private List<MHomeBeanBase> homePic;
    private MTongZhiTiao tongzhi;

    private int hei, width;
    private LinearLayout linGrid;
    private View currView;

    /**
     * Posted on the marquee view, so it runs on the UI thread. Both flipping branches use this
     * same instance so removeCallbacks can find it.
     */
    private final Runnable stopFlipRunnable = new Runnable() {
        @Override
        public void run() {
            txtContent.setFlipInterval(10000000);
            txtContent.stopFlipping();
        }
    };

    public TongZhiTouTiaoHolder(View convertView, Context context) {
        super(convertView, context);
        LogUtils.i("vvvv", "TongZhiTouTiaoHolder");
        this.context = context;
        txtContent = (XMarqueeView) convertView.findViewById(R.id.txtContent);
        imgTu = (ImageView) convertView.findViewById(R.id.imgTu);
        currView = convertView;
    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        tongzhi = (MTongZhiTiao) data;
        homePic = tongzhi.getData();
        initViewFlow(homePic);
    }

    private void initViewFlow(List<MHomeBeanBase> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        // An empty list returns before the marquee or image is touched. That leaves the headline
        // image from any earlier bind as well.
        if (homePic == null || homePic.size() == 0) {
            return;
        }
        if (adapter == null) {
            adapter = new MarqueeViewAdapter(homePic, context);
            txtContent.setAdapter(adapter);
        } else {
            System.out.println("adapter.updateDataList(homePic);");
            adapter.updateDataList(homePic);
        }
        // 如果只有一个通知停止通知滚动
        if (homePic.size() <= 1) {
            // With one entry, flipping is stopped after 2.5 s on the UI thread. The very long
            // interval keeps it from flipping again.
            txtContent.removeCallbacks(stopFlipRunnable);
            txtContent.postDelayed(stopFlipRunnable, 2500);
        } else {
            // Cancels a stop queued by an earlier single-entry bind. Without this, a multi-entry
            // marquee would halt 2.5 s later. Entries then flip every 3000 ms.
            txtContent.removeCallbacks(stopFlipRunnable);
            txtContent.setFlipInterval(3000);
            txtContent.startFlipping();
        }
        // When BaseComFunc.isNull reports no image URL, the default drawable is set, so a recycled
        // row does not keep an old picture.
        if (BaseComFunc.isNull(tongzhi.getHeadlines_img())) {
            imgTu.setImageDrawable(context.getResources().getDrawable(R.drawable.klm_default_iamge));
        } else {
            // An exception thrown while starting the load is printed and imgTu keeps its current
            // image.
            try {
                Glide.with(context).load(tongzhi.getHeadlines_img()).into(imgTu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
