/*
 * Builds the whole screen in code: a ViewPager whose inline adapter creates one ImageView per url
 * on demand and removes it when the pager destroys that page. Each image is loaded by Glide from
 * the url after ComConst.mapUrl has rewritten it, scaled to fit on a black background.
 */
package com.calretix.talk.v2.pictures.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretix.thalassa.utils.ComConst;

import java.util.ArrayList;

/**
 * Full-screen pager over the pictures whose urls the "pic" extra holds, one per page, opened at "pos".
 */
public class KLMPicturesBigSourceActivity extends Activity {

    private ArrayList<String> pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pics = getIntent().getStringArrayListExtra("pic");
        // A missing extra becomes an empty list, so getCount returns 0 and the pager shows no page
        // instead of throwing.
        if (pics == null) {
            pics = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(KLMPicturesBigSourceActivity.this);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setBackgroundColor(Color.BLACK);
                Glide.with(KLMPicturesBigSourceActivity.this).load(ComConst.mapUrl(pics.get(position))).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter, and ViewPager clamps the index to the pages it has, e.g.
        // pos 5 with 3 pictures opens page 2.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        setContentView(pager);
    }
}
