/*
 * Drives an endlessly scrolling banner of MHWTFocusItem images with a row of indicator bars,
 * moving on by itself every five seconds. initData casts the bound data and calls initViewFlow,
 * which builds the page views, the bars and the adapter, then starts the timer. The adapter
 * reports Integer.MAX_VALUE pages and maps page p to view p % mImageViews.length, so paging never
 * ends. mHandler messages advance the shared index field, onPageSelected resynchronizes index and
 * the bars after a swipe, and the pager's attach and detach start and stop the timer. A
 * RunTimeData flag can pause the timer, which then polls until it is set again.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.viewpager.CustomViewPager;
import com.calretix.thalassa.model.haiwaitao.MHWTFocusItem;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HaiWaiTaoViewFolwInfoHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener {
    private Context context;
    private CustomViewPager viewPager;//图片
    private LinearLayout viewPagerLinLayer;//点布局
    private ImageView[] tips;
    /**
     * Last selected page, kept raw (not reduced by the picture count) and reused as the starting
     * page on the next bind.
     */
    private int chosePosition;
    private int width;//宽度
    private int hei;//高度
    private MyAdapter adapter;
    /**
     * Last non-empty list shown; restored into focusItems when an empty list arrives.
     */
    List<MHWTFocusItem> homePic;
    private List<MHWTFocusItem> focusItems;
    /**
     * Page views: four for a two-picture list, otherwise one per picture.
     */
    private KLMImageView[] mImageViews;
    private boolean refresh;

    public HaiWaiTaoViewFolwInfoHolder(View view, Context context) {
        super(view, context);
        LogUtils.i("vvvv", "HaiWaiTaoViewFolwInfoHolder");
        this.context = context;

        viewPager = (CustomViewPager) view.findViewById(R.id.view_home_viewflow_pager);
        viewPagerLinLayer = (LinearLayout) view.findViewById(R.id.view_home_viewflow_pager_layer);
        width = RunTimeData.getInstance().getmScreenWidth();
        // The banner keeps a 750:350 ratio to screen width; a 1080-pixel screen gives 1080 * 350 /
        // 750 = 504 pixels high.
        hei = width * 350 / 750;

        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, hei));
        // The timer restarts when the pager returns to a window and both message types are
        // cancelled when it leaves, so no page changes are posted while detached.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mImageViews != null) {
                    mHandler.removeMessages(AUTO_MSG);
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeMessages(AUTO_MSG);
                mHandler.removeMessages(AUTO_MSG_STOP);
            }
        });
    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        try {
            // A value that is not a List throws ClassCastException, which is printed and leaves
            // focusItems unchanged; element types are not checked here.
            focusItems = (List<MHWTFocusItem>) data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh = true;
        initViewFlow(focusItems);
    }


    /**
     * 初始化流动广播
     */
    private void initViewFlow(List<MHWTFocusItem> _homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        // An empty list keeps the previous pictures on screen and points focusItems back at them
        // so taps still find their items.
        if (_homePic.size() == 0) {
            focusItems = homePic;
            return;
        }
        homePic = _homePic;
        if (homePic.size() != 0) {
            // With a single picture swiping is turned off.
            if (homePic.size() == 1) {
                viewPager.setScanScroll(false);
            } else {
                viewPager.setScanScroll(true);
            }
            // Two pictures are duplicated into slots 2 and 3, because the pager keeps the
            // previous, current and next pages attached and two views would put one view on both
            // sides.
            if (homePic.size() == 2) {
                mImageViews = new KLMImageView[4];
            } else {
                mImageViews = new KLMImageView[homePic.size()];
            }
            for (int i = 0; i < homePic.size(); i++) {
                KLMImageView imageView = new KLMImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImageViews[i] = imageView;
                mImageViews[i].setImageUrl(homePic.get(i).getImg_url());
            }
            if (homePic.size() == 2) {
                for (int i = 0; i < homePic.size(); i++) {
                    KLMImageView imageView = new KLMImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mImageViews[i + 2] = imageView;
                    mImageViews[i + 2].setImageUrl(homePic.get(i).getImg_url());
                }
            }
            // 将点点加入到ViewGroup中
            tips = new ImageView[homePic.size()];
            viewPagerLinLayer.removeAllViews();
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(context);
                tips[i] = imageView;
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.selected_gray_new);
                } else {
                    tips[i].setBackgroundResource(R.drawable.selected_white_new);
                }
                // Bar width is (screen width - 100) / 5, e.g. (1080 - 100) / 5 = 196 pixels, or 50
                // when the width is unknown; height is a fixed 5 pixels.
                int wid = 50;
                if (RunTimeData.getInstance() != null) {
                    if (RunTimeData.getInstance().getmScreenWidth() != 0) {
                        wid = (RunTimeData.getInstance().getmScreenWidth() - 100) / 5;
                    } else {
                        wid = 50;
                    }
                } else {
                    wid = 50;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(wid, 5));
                viewPagerLinLayer.addView(imageView, layoutParams);
            }
            LogUtils.i("vvvv", "ViewFolwInfoHolder initViewFlow");
            // A single picture hides the bars and starts no timer.
            if (homePic.size() == 1) {
                viewPagerLinLayer.setVisibility(View.GONE);
                viewPager.setCurrentItem(chosePosition);
                setImageBackground(chosePosition % mImageViews.length);
            } else {
                viewPagerLinLayer.setVisibility(View.VISIBLE);
                if (refresh) {
                    // resumeResult makes the next instantiateItem also attach the neighbouring
                    // views, so both sides of the first page are ready.
                    resumeResult = true;
                    viewPager.setCurrentItem(chosePosition);
                    setImageBackground(chosePosition % homePic.size());
                    mHandler.removeMessages(AUTO_MSG);//去掉原先的message
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);//5s换一次图片
                } else {
                    resumeResult = false;
                    mHandler.removeMessages(AUTO_MSG);
                }
            }

            if (adapter == null) {
                adapter = new MyAdapter();
            }
            // The adapter object is reused across binds; setting it again makes the pager rebuild
            // its pages from the new mImageViews.
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Following the swipe keeps the next automatic move relative to the page the user chose;
        // the bar is page % picture count, so page 3 of a two-picture banner lights bar 1.
        chosePosition = arg0;
        index = arg0;
        setImageBackground(arg0 % homePic.size());
        // Restarting the delay gives a swiped page a full five seconds before the next automatic
        // move.
        if (mImageViews.length > 1) {
            mHandler.removeMessages(AUTO_MSG);//去掉原先的message
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);//5秒换一次图片
        }
    }

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        // The gray drawable goes to the one bar whose index matches; an index out of range leaves
        // every bar white.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.selected_gray_new);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white_new);
            }
        }
    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;//返回很大的值，使getCount()可以无限循环
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int posiThotion, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // addView throws when a view already has a parent, as a cached view attached earlier
            // does; the empty catch ignores that so the view is still returned below.
            try {
                // Used once per refresh: the previous view (when position > 0) and the next view
                // are attached too, all at child index 0.
                if (resumeResult) {
                    resumeResult = false;
                    if (position > 0) {
                        //添加前一个view
                        ((ViewPager) container).addView(mImageViews[(position - 1) % mImageViews.length], 0);
                    }
                    //添加后一个view
                    ((ViewPager) container).addView(mImageViews[(position + 1) % mImageViews.length], 0);
                }
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);

            } catch (Exception e) {

            }
            int index =  position % mImageViews.length;
            LogUtils.i("vvvv", "instantiateItem index = " + index);
            // Slots 2 and 3 exist only for two-picture lists and are copies, so they map back to
            // items 0 and 1; tapping slot 3 opens item 1.
            if (homePic.size() == 2 && index > 1) {
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MHWTFocusItem item = focusItems.get(index - 2);
                        ComFunc.goToHaiWaiTao(HaiWaiTaoViewFolwInfoHolder.this.context, item.getData_type(),
                                item.getHref_url(), item.getBrand_id(), "-1", 1, "");
                    }
                });
            } else {
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MHWTFocusItem item = focusItems.get(index);
                        ComFunc.goToHaiWaiTao(HaiWaiTaoViewFolwInfoHolder.this.context, item.getData_type(),
                                item.getHref_url(), item.getBrand_id(), "-1", 1, "");
                    }
                });
            }

            // isViewFromObject compares identity, so the returned view is its own page key.
            return mImageViews[index];
        }
    }

    private final static int PHOTO_CHANGE_TIME = 5000;//5秒换一次图片
    private boolean resumeResult = false;
    /**
     * AUTO_MSG moves to the next page; AUTO_MSG_STOP polls while automatic paging is paused.
     */
    private final int AUTO_MSG = 1;
    private final int AUTO_MSG_STOP = 2;
    /**
     * Page the timer moves to; incremented before each automatic move and overwritten by
     * onPageSelected, never wrapped since the page count is Integer.MAX_VALUE.
     */
    private int index = 0;
    /**
     * A no-argument Handler binds to the constructing thread's looper, so timer work and page
     * changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    if (mImageViews.length > 1) {//当仅有一张或没有图片时，不滑动
                        if (RunTimeData.getInstance() != null) {
                            // When RunTimeData reports the flow paused, control passes to the
                            // AUTO_MSG_STOP loop instead of moving a page.
                            if (!RunTimeData.getInstance().isStartHwtViewFlow()) {
                                mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, 0);
                            } else {
                                // Advances index, then shows that page.
                                viewPager.setCurrentItem(++index);
                                // Clearing pending AUTO_MSG first keeps this timer from stacking
                                // with one posted by the attach listener or a swipe.
                                mHandler.removeMessages(AUTO_MSG);
                                mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);//5s换一次图片
                            }
                        } else {
                            // Without a RunTimeData instance the banner keeps moving
                            // unconditionally.
                            viewPager.setCurrentItem(++index);
                            mHandler.removeMessages(AUTO_MSG);
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);//5s换一次图片
                        }
                    }
                    break;
                case AUTO_MSG_STOP:
                    // Re-checks every 5000 ms while paused and hands back to AUTO_MSG once the
                    // flag is set; detaching the pager ends this loop.
                    if (!RunTimeData.getInstance().isStartHwtViewFlow()) {
                        mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, 5000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
