/*
 * Runs an auto-advancing image carousel in a ViewPager, with a row of indicator bars under it.
 * initData stores the list, rebuilds the image views and indicators, then notifies the adapter.
 * The adapter reports Integer.MAX_VALUE pages and maps each position onto mImageViews by modulo,
 * so paging looks endless. A Handler posts AUTO_MSG every PHOTO_CHANGE_TIME ms to move one page
 * forward, and onPageSelected restarts that delay after any page change. initData must run before
 * setDoesScroll or a page callback, since those read carousel.
 */
package com.calretix.thalassa.ui.pintuan;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.viewpager.CustomViewPager;
import com.calretix.thalassa.model.pintuan.MSpellBulksCarousel;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

/**
 *轮播图
 */
public class PintuanListHeadView implements ViewPager.OnPageChangeListener {
    /**
     * Delay between automatic page changes, in milliseconds.
     */
    private static final int    PHOTO_CHANGE_TIME = 5000;
    private Context             context;
    private CustomViewPager     viewPager;
    private LinearLayout        viewPagerLinLayer;
    private int                 width,hei;
    private MyAdapter           adapter;
    private ImageView[]         tips;
    private SimpleDraweeView[]  mImageViews;
    private List<MSpellBulksCarousel> carousel;
    private boolean             refresh = true;
    /**
     * When true, the next instantiateItem also adds the neighbouring views and then clears this
     * flag; it is set each time the timer is started.
     */
    private boolean             resumeResult=false;
    private final  int AUTO_MSG = 1;
    /**
     * Last selected adapter position; it can grow without bound, so it is reduced by modulo before
     * use as an item index.
     */
    private int chosePosition;
    public PintuanListHeadView(View view, Context context) {
        this.context = context;
        viewPager = (CustomViewPager) view.findViewById(R.id.view_home_viewflow_pager);
        viewPagerLinLayer = (LinearLayout) view.findViewById(R.id.view_home_viewflow_pager_layer);
        // 设置首图区域高度
        width = RunTimeData.getInstance().getmScreenWidth();
        // The banner height is 7/15 of the screen width: 1080 px gives 504 px, and the pager is
        // then made 5 dp shorter than that.
        hei = width * 7/15;
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, hei- ComFunc.DipToPixels(context, 5)));

        adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    public void initData(List<MSpellBulksCarousel> carousel) {
        this.carousel = carousel;
        chosePosition = 0;
        index = 0;
        // With a single item, swiping is turned off through setScanScroll(false).
        if (carousel.size() == 1) {
            viewPager.setScanScroll(false);
        } else {
            viewPager.setScanScroll(true);
        }
        initViewFlow(carousel);
        // This runs after initViewFlow so that mChildCount picks up the new indicator count.
        adapter.notifyDataSetChanged();
    }

    /**
     * True jumps back to chosePosition, redraws the indicators and restarts the timer; false only
     * cancels the pending advance. carousel must be non-empty, because its size is used as a
     * modulo divisor.
     */
    public void setDoesScroll(boolean brefresh) {
        this.refresh = brefresh;
        if (refresh) {
            resumeResult = true;
            viewPager.setCurrentItem(chosePosition);
            setImageBackground(chosePosition%carousel.size());

            mHandler.removeMessages(AUTO_MSG);
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
        } else {
            resumeResult = false;
            mHandler.removeMessages(AUTO_MSG);
        }
    }

    private void initViewFlow(List<MSpellBulksCarousel> carousel) {
        // An empty list leaves the previous image views and indicators as they were.
        if (carousel.size() == 0){
            return;
        }
        // 加载广告图片
        if (carousel.size() == 2) {
            mImageViews = new SimpleDraweeView[4];
        } else {
            mImageViews = new SimpleDraweeView[carousel.size()];
        }
        for (int i = 0; i < carousel.size(); i++) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageViews[i] = imageView;

            Uri uri = Uri.parse(carousel.get(i).getUrl());
            mImageViews[i].setImageURI(uri);
        }
        if (carousel.size() == 2) {
            for (int i = 0; i < carousel.size(); i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImageViews[i + 2] = imageView;
                Uri uri = Uri.parse(carousel.get(i).getUrl());
                mImageViews[i + 2].setImageURI(uri);
            }
        }

        // 显示广告位
        tips = new ImageView[carousel.size()];
        viewPagerLinLayer.removeAllViews();
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(context);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.selected_gray_new);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white_new);
            }

            int wid = 50;
            if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getmScreenWidth() != 0) {
                // Each bar gets an equal share of the screen width minus 100 px, and is 5 px high:
                // 1080 px with 4 bars gives 245 px each; 50 px is used when no width is known.
                wid = (RunTimeData.getInstance().getmScreenWidth() - 100) / tips.length;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(wid, 5));
            viewPagerLinLayer.addView(imageView, layoutParams);
        }
        // A single item is shown without starting the timer.
        if (carousel.size() == 1) {
            viewPager.setCurrentItem(chosePosition);
            setImageBackground(chosePosition%mImageViews.length);
        } else if (refresh) {
            resumeResult = true;
            viewPager.setCurrentItem(chosePosition);
            setImageBackground(chosePosition%mImageViews.length);
            mHandler.removeMessages(AUTO_MSG);
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
        } else {
            resumeResult = false;
            mHandler.removeMessages(AUTO_MSG);
        }
    }

    /**
     * Serves pages from the shared mImageViews array and carousel list rather than creating a new
     * view for each page.
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * Counts how many further getItemPosition calls answer POSITION_NONE after a data change,
         * which makes the pager rebuild its existing pages.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = tips == null ? 0 : tips.length;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The page count is effectively unbounded; each position is folded onto a view slot by
            // modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged sets this to the indicator count, that many calls return
            // POSITION_NONE; later calls fall back to the default answer.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            try {
                // On the first instantiation after the timer starts, the views for the previous
                // position (only when there is one) and the next position are added as well.
                if (resumeResult) {
                    resumeResult = false;
                    if (position > 0) {
                        ((ViewPager) container).addView(mImageViews[(position-1) % mImageViews.length], 0);
                    }
                    ((ViewPager) container).addView(mImageViews[(position+1) % mImageViews.length], 0);
                }
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {
            }

            // View slot for this page: position 7 with four views gives slot 3.
            final int index = position % mImageViews.length;
            // With two items, slots 2 and 3 repeat items 0 and 1, so their link is read from index
            // minus 2: slot 3 opens item 1.
            if (carousel.size() == 2 && index > 1) {
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComFunc.goToWhereByUrl(context, carousel.get(index - 2).getLink());
                    }
                });
            } else {
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps the click within the list bounds.
                        if (index < carousel.size()) {
                            ComFunc.goToWhereByUrl(context, carousel.get(index).getLink());
                        }
                    }
                });
            }
            return mImageViews[index];
        }
    }

    /**
     * Position the timer advances from; initData resets it to 0 and onPageSelected keeps it equal
     * to chosePosition.
     */
    private int index = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    // With one item the message is not posted again, which ends the loop.
                    if (carousel.size() > 1) {
                        // The index is incremented before it is passed.
                        viewPager.setCurrentItem(++index);
                        // While the shared runtime flag is set, it is cleared and the next advance
                        // is posted at once instead of after the usual delay.
                        if (RunTimeData.getInstance() != null && RunTimeData.getInstance().isStartViewFlow()) {
                            RunTimeData.getInstance().setStartViewFlow(false);
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG, 0);
                        } else {
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Swipes also land here, so storing the position lets both the timer and setDoesScroll
        // resume from the page on screen.
        chosePosition = pos;
        index = pos;
        // The indicator index comes from the item count: position 5 with 2 items selects bar 1.
        setImageBackground(pos % carousel.size());
        if (carousel.size() > 1) {
            mHandler.removeMessages(AUTO_MSG);
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
        }
    }

    /**
     * Marks the bar at selectItems gray and every other bar white; an index outside the bars
     * leaves them all white. With one item, the single bar is hidden.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.selected_gray_new);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white_new);
            }
        }
        if (carousel.size() == 1) {
            tips[0].setVisibility(View.INVISIBLE);
        } else {
            tips[0].setVisibility(View.VISIBLE);
        }
    }
}
