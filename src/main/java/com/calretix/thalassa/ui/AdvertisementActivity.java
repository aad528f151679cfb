/*
 * Shows a pager of advertisement images, then moves on to MainActivity. onCreate copies the image
 * list from the intent into urls, which backs the pager adapter, and posts the activity itself as
 * a Runnable on handler, to run after showTime milliseconds. run is the only exit, reached either
 * by that timer or by the skip button. It forwards any "check" extra and then finishes, and
 * onDestroy drops the pending callback.
 */
package com.calretix.thalassa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Splash advertisement, started by LoadingActivity when the server has a cartoon: shows the image
 * urls of extra "list" in a pager, then opens MainActivity (at once on "跳过", else after
 * showTime), passing on the version check of extra "check" when LoadingActivity had one.
 */
public class AdvertisementActivity extends BaseActivity implements Runnable {

    @InjectView(id = R.id.adv_pager)
    private ViewPager adv_pager;
    @InjectView(id = R.id.adv_skip, click = "btnClick")
    private TextView adv_skip;

    //广告显示的时间
    private int showTime = 3000;

    private Handler handler = new Handler();
    private List<String> urls = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "list" extra leaves urls empty, so the pager shows no pages, but the timer
        // still runs.
        List<String> list = (List<String>) getIntent().getSerializableExtra("list");
        if (list != null) {
            urls.addAll(list);
        }
        adv_pager.setAdapter(new AdPagerAdapter());
        handler.postDelayed(this, showTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, leaving the screen early, for example with Back, would still fire run
        // after showTime and open MainActivity.
        handler.removeCallbacks(this);
    }

    public void btnClick(View v) {
        if (v.getId() == R.id.adv_skip) {
            run();
        }
    }

    @Override
    public void run() {
        // run can be reached from the skip button before the timer fires, and removing the posted
        // callback first keeps MainActivity from being started a second time.
        handler.removeCallbacks(this);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Only a non-null check is passed on, under the same key, so MainActivity gets no "check"
        // extra at all when none came in.
        Serializable check = getIntent().getSerializableExtra("check");
        if (check != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("check", check);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    private class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView that is added to the container and returned as its own
            // key, which is what the identity test in isViewFromObject and the removal in
            // destroyItem expect.
            ImageView image = new ImageView(AdvertisementActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(AdvertisementActivity.this).load(ComConst.mapUrl(urls.get(position))).into(image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
