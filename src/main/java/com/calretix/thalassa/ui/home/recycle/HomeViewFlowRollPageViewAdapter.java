/*
 * Supplies the pages of a looping banner, RollPagerView. The LoopPagerAdapter base gets the real
 * page count from getRealCount and asks getView for each page. Every page is a new
 * SimpleDraweeView that fills the container and center-crops the image of the entry at that
 * position.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.List;

/**
 * The pages of the home banner (focus): one picture per entry, in list order, so a page's
 * position is its index in the list.
 */
public class HomeViewFlowRollPageViewAdapter extends LoopPagerAdapter {

    private List<MHomeBeanBase> homePic;

    public HomeViewFlowRollPageViewAdapter(List<MHomeBeanBase> homePic, RollPagerView viewPager) {
        super(viewPager);
        this.homePic = homePic;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A null image_path leaves the page without a picture rather than being parsed.
        String path = homePic.get(position).getImage_path();
        if (path != null) {
            view.setImageURI(Uri.parse(path));
        }
        return view;
    }

    @Override
    public int getRealCount() {
        // A null list means zero real pages.
        return homePic == null ? 0 : homePic.size();
    }
}
