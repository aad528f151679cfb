/*
 * Fills four image tiles from a list of items and opens the tapped item's target. The constructor
 * sizes the whole row to the full screen width, with a height of width * 400 / 370. initData
 * stores the list and loads an image for each tile that has an item. onClick reads the stored list
 * by index, so initData must run before any tap can be handled. Tiles past the end of the list are
 * neither cleared nor hidden, so they keep whatever image they showed before.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.MHWTHengItem;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderXuanChuanUpDown extends BaseViewHolder implements View.OnClickListener{
    private Context context;
    private KLMImageView view_home_cuanchuan1;
    private KLMImageView view_home_cuanchuan2;
    private KLMImageView view_home_cuanchuan3;
    private KLMImageView view_home_cuanchuan4;

    /**
     * Set by initData and read by onClick; null until the first bind.
     */
    private List<MHWTHengItem> xuanchuan;

    public HolderXuanChuanUpDown(View view, Context context) {
        super(view, context);
        this.context = context;
        view_home_cuanchuan1 = (KLMImageView) view.findViewById(R.id.view_home_cuanchuan1);
        view_home_cuanchuan1.setOnClickListener(this);
        view_home_cuanchuan2 = (KLMImageView) view.findViewById(R.id.view_home_cuanchuan2);
        view_home_cuanchuan2.setOnClickListener(this);
        view_home_cuanchuan3 = (KLMImageView) view.findViewById(R.id.view_home_cuanchuan3);
        view_home_cuanchuan3.setOnClickListener(this);
        view_home_cuanchuan4 = (KLMImageView) view.findViewById(R.id.view_home_cuanchuan4);
        view_home_cuanchuan4.setOnClickListener(this);

        int screenWidth = RunTimeData.getInstance().getmScreenWidth();
        // At 1080 px wide the height is 1080 * 400 / 370 = 1167 after truncation, so the row is
        // taller than it is wide.
        view.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 400/370));
    }

    @Override
    public void initData(Object mData) {
        // This is an unchecked cast. Data that is not a list throws ClassCastException, and null
        // data throws at size(); neither is caught here. Each size check below keeps get() within
        // range, so an empty list loads nothing.
        xuanchuan = (List<MHWTHengItem>) mData;
        if (xuanchuan.size() >0) {
            view_home_cuanchuan1.setImageUrl(xuanchuan.get(0).getImg_url());
        }
        if (xuanchuan.size() > 1) {
            view_home_cuanchuan2.setImageUrl(xuanchuan.get(1).getImg_url());
        }
        if (xuanchuan.size() >2) {
            view_home_cuanchuan3.setImageUrl(xuanchuan.get(2).getImg_url());
        }
        if (xuanchuan.size() >3) {
            view_home_cuanchuan4.setImageUrl(xuanchuan.get(3).getImg_url());
        }

    }

    @Override
    public void onClick(View view) {
        // A tile past the end of the list is skipped like a null entry. A null entry at that
        // index is skipped without navigating.
        if (view.getId() == view_home_cuanchuan1.getId()) {
            MHWTHengItem hengli = xuanchuan.size() > 0 ? xuanchuan.get(0) : null;
            if (hengli != null) {
                // The fourth argument is the item's spu_sn; the last two are fixed at -1 and the
                // empty string.
                ComFunc.goToHaiWaiTao(context, hengli.getData_type(), hengli.getHref_url(), hengli.getBrand_id(), hengli.getSpu_sn(), -1, "");
            }
        } else if (view.getId() == view_home_cuanchuan2.getId()) {
            MHWTHengItem hengli = xuanchuan.size() > 1 ? xuanchuan.get(1) : null;
            if (hengli != null) {
                ComFunc.goToHaiWaiTao(context, hengli.getData_type(), hengli.getHref_url(), hengli.getBrand_id(), hengli.getSpu_sn(), -1, "");
            }
        } else if (view.getId() == view_home_cuanchuan3.getId()) {
            MHWTHengItem hengli = xuanchuan.size() > 2 ? xuanchuan.get(2) : null;
            if (hengli != null) {
                ComFunc.goToHaiWaiTao(context, hengli.getData_type(), hengli.getHref_url(), hengli.getBrand_id(), hengli.getSpu_sn(), -1, "");
            }
        } else if (view.getId() == view_home_cuanchuan4.getId()) {
            MHWTHengItem hengli = xuanchuan.size() > 3 ? xuanchuan.get(3) : null;
            if (hengli != null) {
                ComFunc.goToHaiWaiTao(context, hengli.getData_type(), hengli.getHref_url(), hengli.getBrand_id(), hengli.getSpu_sn(), -1, "");
            }
        }
    }
}
