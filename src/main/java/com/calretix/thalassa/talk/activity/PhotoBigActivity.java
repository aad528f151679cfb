/*
 * Full-screen image pager fed by the launching intent. onCreate reads the url list and the start
 * position. It then installs an adapter that builds one image page per url and loads it through
 * the shared ImageLoader. A page-change listener keeps the "n/total" label in step with the pager.
 */
package com.calretix.thalassa.talk.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.utils.RunTimeData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A chat picture full size: the pictures of extra "image_list", opened at "current_img_position";
 * a tap closes it.
 */
public class PhotoBigActivity extends BaseActivity {

    @InjectView(id = R.id.talk_photo_big_pager)
    private ViewPager pager;
    @InjectView(id = R.id.talk_photo_big_index)
    private TextView index;

    /**
     * Never null once onCreate has run; getCount, instantiateItem and showIndex all read it
     * without checks.
     */
    private ArrayList<String> images;

    @Override
    public int getLayoutId() {
        return R.layout.talk_photo_big;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra("image_list");
        // With no list in the intent the pager is simply empty and the label blank, instead of
        // failing on images.size().
        if (images == null) {
            images = new ArrayList<String>();
        }
        int current = getIntent().getIntExtra("current_img_position", 0);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a fresh ImageView; none is reused, and destroyItem takes it out
                // of the container when the pager drops the page.
                ImageView image = new ImageView(PhotoBigActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(images.get(position), image, RunTimeData.getInstance().talkPicOptions);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range start position is ignored and the pager stays on page 0; e.g. current 7
        // with 5 images shows the first image labelled "1/5".
        if (current >= 0 && current < images.size()) {
            pager.setCurrentItem(current);
        }
        // Called directly because staying on page 0 fires no onPageSelected, so the label would
        // otherwise stay unset.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 2 of 5 images shows "3/5"; an empty list shows an
        // empty label.
        index.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }
}
