/*
 * Lays out four clickable images in one home list row, fills them from a list and opens a link
 * when one is tapped. The constructor sizes each image from the screen width on a 750-unit design
 * grid and places it with RelativeLayout margins. initData loads images from list entries 0 to 3,
 * and onClick reads the link of the same entry. initData must run before any tap, because onClick
 * reads the list that initData stores.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

/**
 * 推荐Holder
 */
public class TuijianHolder extends BaseViewHolder implements View.OnClickListener {


    /** 四张推荐图 */
    private SimpleDraweeView view_home_cuanchuan1;
    private SimpleDraweeView view_home_cuanchuan2;
    private SimpleDraweeView view_home_cuanchuan3;
    private SimpleDraweeView view_home_cuanchuan4;
    /**
     * Set by initData and read by onClick; it is null until initData runs.
     */
    private List<MHomeBeanBase> xuanchuan;
    private Context context;

    public TuijianHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;

        // All sizes scale by width/750 with integer division. At width 1080 the big image is 417 x
        // 604, the upper image 656 x 299 and each lower image 325 x 299.
        int width = RunTimeData.getInstance().getmScreenWidth();

        /** 大图 */
        int pic1Hei = width * 420 / 750;
        int pic1Wid = width * 290 / 750;
        /** 上 */
        int pic2Hei = width * 208 / 750;
        int pic2Wid = width * 456 / 750;
        int pic3Hei = width * 208 / 750;
        int pic3Wid = width * 226 / 750;

        view_home_cuanchuan1 = (SimpleDraweeView) itemView.findViewById(R.id.view_home_cuanchuan1);
        view_home_cuanchuan1.setLayoutParams(new RelativeLayout.LayoutParams(pic1Wid, pic1Hei));
        view_home_cuanchuan1.setOnClickListener(this);

        view_home_cuanchuan2 = (SimpleDraweeView) itemView.findViewById(R.id.view_home_cuanchuan2);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(pic2Wid, pic2Hei);
        // Pushes the upper image against the right edge: 1080 - 656 = 424 at width 1080.
        lp2.leftMargin = width - pic2Wid;
        view_home_cuanchuan2.setLayoutParams(lp2);
        view_home_cuanchuan2.setOnClickListener(this);

        view_home_cuanchuan3 = (SimpleDraweeView) itemView.findViewById(R.id.view_home_cuanchuan3);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(pic3Wid, pic3Hei);
        // Lines up under the upper image's left edge and ends on the big image's bottom line: 604
        // - 299 = 305 down at width 1080.
        lp3.leftMargin = width - pic2Wid;
        lp3.topMargin = pic1Hei - pic3Hei;
        view_home_cuanchuan3.setLayoutParams(lp3);
        view_home_cuanchuan3.setOnClickListener(this);

        view_home_cuanchuan4 = (SimpleDraweeView) itemView.findViewById(R.id.view_home_cuanchuan4);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(pic3Wid, pic3Hei);
        // Right-aligned at 1080 - 325 = 755, leaving a small gap after the third image, which ends
        // at 424 + 325 = 749.
        lp4.leftMargin = width - pic3Wid;
        lp4.topMargin = pic1Hei - pic3Hei;
        view_home_cuanchuan4.setLayoutParams(lp4);
        view_home_cuanchuan4.setOnClickListener(this);
    }

    @Override
    public void initData(Object data) {
        // data must be a List; anything else fails with a ClassCastException here.
        xuanchuan = (List<MHomeBeanBase>) data;
        Uri uri;
        // Each image loads only when its entry exists and has a non-null path. Otherwise that view
        // is not touched, so a shorter list leaves the remaining images as they were.
        if (xuanchuan.size() > 0) {
            if (xuanchuan.get(0).getImage_path() != null) {
                uri = Uri.parse(xuanchuan.get(0).getImage_path());
                view_home_cuanchuan1.setImageURI(uri);
            }
        }
        if (xuanchuan.size() > 1) {
            if (xuanchuan.get(1).getImage_path() != null) {
                uri = Uri.parse(xuanchuan.get(1).getImage_path());
                view_home_cuanchuan2.setImageURI(uri);
            }
        }
        if (xuanchuan.size() > 2) {
            if (xuanchuan.get(2).getImage_path() != null) {
                uri = Uri.parse(xuanchuan.get(2).getImage_path());
                view_home_cuanchuan3.setImageURI(uri);
            }
        }
        if (xuanchuan.size() > 3) {
            if (xuanchuan.get(3).getImage_path() != null) {
                uri = Uri.parse(xuanchuan.get(3).getImage_path());
                view_home_cuanchuan4.setImageURI(uri);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each tile reads the same list index it was filled from. A click on a tile whose index is
        // not in the list does nothing. An unmatched view passes the empty url on.
        String url = "";
        if (v.getId() == view_home_cuanchuan1.getId()) {
            if (xuanchuan.size() < 1) return;
            url = xuanchuan.get(0).getUrl();
        } else if (v.getId() == view_home_cuanchuan2.getId()) {
            if (xuanchuan.size() < 2) return;
            url = xuanchuan.get(1).getUrl();
        } else if (v.getId() == view_home_cuanchuan3.getId()) {
            if (xuanchuan.size() < 3) return;
            url = xuanchuan.get(2).getUrl();
        } else if (v.getId() == view_home_cuanchuan4.getId()) {
            if (xuanchuan.size() < 4) return;
            url = xuanchuan.get(3).getUrl();
        }
        ComFunc.goToWhereByUrl(context, url);
    }
}
