package com.calretix.thalassa.custom.photopicker.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of "image_list" full screen, one per page, starting at
 * "current_img_position": a local file (sourcePath) or an uploaded one (url).
 */
public class ImageZoomActivity extends Activity {
    private List<ImageItem> imageList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("current_img_position", 0);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view = new PhotoView(ImageZoomActivity.this);
                ImageItem item = imageList.get(position);
                if (item != null && !TextUtils.isEmpty(item.sourcePath)) {
                    view.setImageBitmap(BitmapFactory.decodeFile(item.sourcePath));
                } else if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                    Glide.with(ImageZoomActivity.this).load(item.getUrl()).into(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (position >= 0 && position < imageList.size()) {
            pager.setCurrentItem(position);
        }
    }
}
