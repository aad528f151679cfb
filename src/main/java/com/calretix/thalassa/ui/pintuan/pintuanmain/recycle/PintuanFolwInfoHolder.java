/*
 * Builds an endless image carousel inside a list row that advances on a timer. initData casts the
 * row data to a list of carousel items and hands it to initViewFlow, which creates the image views
 * and one indicator bar per item, then sets the adapter and page listener. The adapter reports
 * Integer.MAX_VALUE pages and maps each position onto the image array by modulo, so paging never
 * reaches an end. A Handler message loop steps the shared index forward every PHOTO_CHANGE_TIME
 * ms, and onPageSelected re-syncs index and restarts the delay. Attach and detach callbacks start
 * and cancel that loop, and while a global runtime flag is false the loop waits in AUTO_MSG_STOP
 * instead of paging.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain.recycle;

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
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanBulkCarousel;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class PintuanFolwInfoHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener {
    private Context context;
    /**
     * Set by initViewFlow when it restarts a multi-image carousel, and cleared by the first
     * instantiateItem call that reads it.
     */
    private boolean resumeResult = false;
    private CustomViewPager viewPager; // 展示图片的ViewPager控件
    /**
     * Holds one view per item, or four views when there are exactly two items, so positions p-1, p
     * and p+1 modulo the length always pick distinct views.
     */
    private KLMImageView[] mImageViews; // 要展示的图片加入这个ImageView数组中
    private LinearLayout viewPagerLinLayer; //viewpager轮播导航小圆点
    /**
     * Holds one bar per real item, so with two items there are two bars even though there are four
     * image views.
     */
    private ImageView[] tips;                //存放小圆点的图片数组

    /**
     * Keeps the last non-empty list, so a later empty list leaves the previous images in place.
     */
    List<MPintuanBulkCarousel> homePic; //广告的图片数组,加成员变量用于图片的刷新

    private static final int PHOTO_CHANGE_TIME = 5000; //更换广告图片的时间

    private final int AUTO_MSG = 0x01;
    private final int AUTO_MSG_STOP = 0x02;

    private MyAdapter adapter;
    /**
     * Raw pager position, not reduced by modulo, reused by initViewFlow to return to the same page
     * after a refresh.
     */
    private int chosePosition;//现在滚动到了第几位

    private int index = 0;
    private boolean refresh; // 是否刷新数据

    private int width;
    private int hei;

    private List<MPintuanBulkCarousel> focusItems;

    public PintuanFolwInfoHolder(View itemView, Context context) {
        super(itemView, context);

        LogUtils.i("vvvv", "PintuanFolwInfoHolder");

        this.context = context;
        viewPager = (CustomViewPager)itemView.findViewById(R.id.view_home_viewflow_pager);
        viewPagerLinLayer = (LinearLayout)itemView.findViewById(R.id.view_home_viewflow_pager_layer);
        width = RunTimeData.getInstance().getmScreenWidth();
        // The multiply is done before the divide to keep integer precision, e.g. width 1080 gives
        // 1080*350/750 = 504 px.
        hei = 350 * width / 750;
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, hei));
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Autoplay resumes only when there is more than one image view.
                if (mImageViews != null && mImageViews.length > 1) {
                    mHandler.removeMessages(AUTO_MSG);
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing both message kinds stops the carousel from paging while the row is off
                // screen.
                mHandler.removeMessages(AUTO_MSG);
                mHandler.removeMessages(AUTO_MSG_STOP);
            }
        });
    }

    @Override
    public void initData(Object data) {

        LogUtils.i("vvvv", "initData");

        // If data is not a List, the exception is caught and focusItems keeps its previous value,
        // which the call below then uses.
        try {
            focusItems = (List<MPintuanBulkCarousel>)data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        refresh = true;
        initViewFlow(focusItems);
    }

    /**
     * 初始化ViewPager的相关信息
     */
    private void initViewFlow(List<MPintuanBulkCarousel> _homePic) {

        LogUtils.i("vvvv", "initViewFlow");

        // On an empty list, focusItems is pointed back at the list whose images are still shown,
        // so the click handlers keep reading the matching items.
        if (_homePic.size() == 0) {
            focusItems = homePic;
            return;
        }
        homePic = _homePic;
        if (homePic.size() == 1) {
            // With a single image, swiping is turned off.
            viewPager.setScanScroll(false);
        } else {
            viewPager.setScanScroll(true);
        }

        if (homePic.size() == 2) {
            // Two items produce the order A, B, A, B, with the copies filled in by the loop below.
            mImageViews = new KLMImageView[4];
        } else {
            mImageViews = new KLMImageView[homePic.size()];
        }

        for (int i = 0;i < homePic.size();i++) {
            KLMImageView imageView = new KLMImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViews[i] = imageView;
            mImageViews[i].setImageUrl(homePic.get(i).getUrl());
        }
//        如果图片个数为两个，则在原来图片两个的基础上再加两个
        if (homePic.size() == 2) {
            for (int i = 0;i < homePic.size();i++) {
                KLMImageView imageView = new KLMImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The duplicates sit in slots 2 and 3, and instantiateItem maps them back to items
                // 0 and 1.
                mImageViews[i + 2] = imageView;
                mImageViews[i + 2].setImageUrl(homePic.get(i).getUrl());
            }
        }
        tips = new ImageView[homePic.size()];
        // Clears the old bars so that repeated initData calls do not stack indicators.
        viewPagerLinLayer.removeAllViews();
        for (int i = 0;i < tips.length;i++) {
            ImageView imageView = new ImageView(context);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.selected_gray_new);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white_new);
            }
            int wid = 50;
            if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getmScreenWidth() != 0) {
                // Spreads the bars across the screen minus 100 px, e.g. 1080 px and three items
                // give 980/3 = 326 px each, 5 px tall.
                wid = (RunTimeData.getInstance().getmScreenWidth() - 100) / tips.length;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(wid, 5));

            viewPagerLinLayer.addView(imageView, layoutParams);
        }
        LogUtils.i("vvvv", "ViewFolwInfoHolder initViewFlow");
        if (homePic.size() == 1) {
            // A single image shows no indicator and schedules no autoplay.
            viewPagerLinLayer.setVisibility(View.GONE);
            viewPager.setCurrentItem(chosePosition);
            setImageBackground(chosePosition % mImageViews.length);
        } else {
            viewPagerLinLayer.setVisibility(View.VISIBLE);

            if (refresh) {
                resumeResult = true;
                viewPager.setCurrentItem(chosePosition);
                // Uses the item count rather than the view count, so with four views position 3
                // maps to bar 3 % 2 = 1.
                setImageBackground(chosePosition % homePic.size());
                mHandler.removeMessages(AUTO_MSG);
                mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
            } else {
                resumeResult = false;
                mHandler.removeMessages(AUTO_MSG);
            }
        }
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        // Setting the adapter again makes the pager rebuild its pages from the new mImageViews.
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Runs for both manual swipes and handler steps, so a swipe pushes the next automatic step
        // back by a full period.
        chosePosition = arg0;
        index = arg0;
        setImageBackground(arg0 % homePic.size());

        if (mImageViews.length > 1) {
            mHandler.removeMessages(AUTO_MSG);
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
        }
    }

    /**
     * viewFlow根据选择到位置修改当前显示图片的白点
     *
     * @param selectItems 当前图片位置
     */
    private void setImageBackground(int selectItems) {
        // A selectItems value outside the bar range leaves every bar white.
        for (int i = 0;i < tips.length;i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.selected_gray_new);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white_new);
            }
        }
    }

    /**
     * 定义viewFlow适配器
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The huge count makes paging effectively endless, and every position is folded onto
            // mImageViews by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // 添加视图时出现的异常直接忽略
            try {
                // The first instantiation after a refresh also adds the views on either side of
                // the page; at position 0 there is no left neighbour to add.
                if (resumeResult) {
                    resumeResult = false;
                    if (position > 0) {
                        ((ViewPager)container).addView(mImageViews[(position - 1) % mImageViews.length], 0);
                    }
                    ((ViewPager)container).addView(mImageViews[(position + 1) % mImageViews.length], 0);
                }
                ((ViewPager)container).addView(mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {
            }
            // For example, with two items, position 7 gives 7 % 4 = 3, and its click opens
            // focusItems.get(1).
            final int index = position % mImageViews.length;
            LogUtils.i("vvvv", "instantiateItem index = " + index);
            if (homePic.size() == 2 && index > 1) {
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MPintuanBulkCarousel item = focusItems.get(index - 2);
                        ComFunc.goToWhereByUrl(context, item.getLink());
                    }
                });
            } else {
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MPintuanBulkCarousel item = focusItems.get(index);
                        ComFunc.goToWhereByUrl(context, item.getLink());
                    }
                });
            }
            // This view is the key object that isViewFromObject compares against the page.
            return mImageViews[index];
        }
    }

    /**
     * 每五秒自动更换图片
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    if (mImageViews.length > 1) {
                        if (RunTimeData.getInstance() != null) {
                            // When the flag is false, control moves at once to the AUTO_MSG_STOP
                            // loop.
                            if (RunTimeData.getInstance().isStartHwtViewFlow() == false) {
                                mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, 0);
                            } else {
                                // Pre-increment: the pager goes one page past the page shown.
                                // onPageSelected resets index to the page shown.
                                mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                                viewPager.setCurrentItem(++index);
                            }
                        } else {
                            // Without RunTimeData, the flag check is skipped and paging continues.
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                            viewPager.setCurrentItem(++index);
                        }
                    }
                    break;
                case AUTO_MSG_STOP:
                    // Rechecks the flag every PHOTO_CHANGE_TIME ms, and returns to AUTO_MSG after
                    // one more delay once the flag is true.
                    if (RunTimeData.getInstance().isStartHwtViewFlow() == false) {
                        mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, PHOTO_CHANGE_TIME);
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
