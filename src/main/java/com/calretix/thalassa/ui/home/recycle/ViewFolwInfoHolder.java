/*
 * Shows a home banner carousel that can be swiped endlessly and advances by itself every five
 * seconds. The pager adapter reports Integer.MAX_VALUE pages and maps each position onto the image
 * views by modulo, while a row of bar indicators marks the current picture. initData reads the
 * pictures and a refresh flag, builds the views and indicators in initViewFlow, then has the
 * adapter rebuild its pages. Auto play runs on AUTO_MSG messages in mHandler, which page
 * selection, attach and detach, and initViewFlow cancel or reschedule.
 */
package com.calretix.thalassa.ui.home.recycle;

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
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.model.home.MHomeFocus;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

/**
 * 轮播
 */
public class ViewFolwInfoHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener {

    /**
     * 默认轮播时间
     */
    private static final int PHOTO_CHANGE_TIME = 5000;
    /**
     * 判断是否重启viewFlow
     */
    private boolean resumeResult = false;
    private CustomViewPager viewPager;
    private ImageView[] tips;
    private SimpleDraweeView[] mImageViews;
    /**
     * 自动播放的消息
     */
    private final int AUTO_MSG = 1;
    /**
     * The page position that the next tick advances from; onPageSelected keeps it in step with
     * manual swipes.
     */
    private int index = 0;
    private List<MHomeBeanBase> homePic;
    private LinearLayout viewPagerLinLayer;
    private int chosePosition;
    private Context context;
    /**
     * Each AUTO_MSG moves one page forward and queues the next tick. The loop runs until its
     * messages are removed, or stops by itself when fewer than two pictures remain.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    if (homePic.size() > 1) {
                        // This is a pre-increment: index grows before the page is set, so every
                        // tick advances to the next page.
                        viewPager.setCurrentItem(++index);
                        // When the StartViewFlow flag in RunTimeData is set, the next step fires
                        // at once instead of after five seconds. The flag is cleared so this
                        // happens only once.
                        if (RunTimeData.getInstance() != null && RunTimeData.getInstance().isStartViewFlow()) {
                            RunTimeData.getInstance().setStartViewFlow(false);
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG, 0);
                        } else {
                            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean refresh;
    private int width;
    private int hei;
    private MyAdapter adapter;

    public ViewFolwInfoHolder(View itemView, Context context) {
        super(itemView, context);
        LogUtils.i("vvvv", "ViewFolwInfoHolder");
        this.context = context;
        viewPager = (CustomViewPager) itemView.findViewById(R.id.view_home_viewflow_pager);
        viewPagerLinLayer = (LinearLayout) itemView.findViewById(R.id.view_home_viewflow_pager_layer);
        width = RunTimeData.getInstance().getmScreenWidth();
        // The height is 7/15 of the width, e.g. 504 px at width 1080, and the pager is then made 5
        // dp shorter than that.
        hei = width * 7 / 15;
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, hei - ComFunc.DipToPixels(context, 5)));
        adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Auto play stops while the row is off the window and starts again when it comes back.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarts only when initViewFlow has set resumeResult and there is more than one
                // picture. The first instantiateItem after that clears resumeResult, so later
                // attaches do not restart auto play.
                if (resumeResult && homePic != null && homePic.size() > 1) {
                    mHandler.removeMessages(AUTO_MSG);
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeMessages(AUTO_MSG);
            }
        });
    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        chosePosition = 0;
        index = 0;
        // data must be an MHomeFocus. Its refresh flag later decides in initViewFlow whether auto
        // play starts.
        homePic = ((MHomeFocus) data).getContent();
        refresh = ((MHomeFocus) data).isRefresh();

        /** 只有一张图时禁止滑动*/
        if (homePic.size() == 1) {
            viewPager.setScanScroll(false);
        } else {
            viewPager.setScanScroll(true);
        }

        initViewFlow(homePic);
        // Runs after initViewFlow so that mChildCount in the adapter matches the new indicator
        // count, which makes the pager drop and rebuild its current pages.
        adapter.notifyDataSetChanged();

    }

    /**
     * 初始化viewFlow
     */
    private void initViewFlow(List<MHomeBeanBase> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        if (homePic.size() == 0) {
            return;
        }
        // With two pictures, each picture gets a second, separate view in slots 2 and 3. A view
        // can have only one parent, and the pager holds the current page and its neighbours. With
        // four views, positions p-1, p and p+1 map to three different views (p mod 4). With only
        // two views, p-1 and p+1 would be the same view.
        if (homePic.size() == 2) {
            mImageViews = new SimpleDraweeView[4];
        } else {
            mImageViews = new SimpleDraweeView[homePic.size()];
        }
        for (int i = 0; i < homePic.size(); i++) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageViews[i] = imageView;

            Uri uri = Uri.parse(homePic.get(i).getImage_path());
            mImageViews[i].setImageURI(uri);
        }
        if (homePic.size() == 2) {
            for (int i = 0; i < homePic.size(); i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImageViews[i + 2] = imageView;

                Uri uri = Uri.parse(homePic.get(i).getImage_path());
                mImageViews[i + 2].setImageURI(uri);
            }
        }
        // There is one indicator per picture, not per view, so two pictures give two indicators
        // even though there are four views.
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
            // Each indicator is (screen width - 100) / 5 px wide and 5 px high, e.g. 196 px at
            // width 1080. The width falls back to 50 px when the screen width is unknown.
            int wid = 50;
            if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getmScreenWidth() != 0) {
                wid = (RunTimeData.getInstance().getmScreenWidth() - 100) / 5;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(wid, 5));
            viewPagerLinLayer.addView(imageView, layoutParams);
        }
        LogUtils.i("vvvv", "ViewFolwInfoHolder initViewFlow");
        LogUtils.i("vvvv", "ViewFolwInfoHolder refresh = " + refresh);
        // A single picture gets no timer and its indicator is hidden. With more pictures, auto
        // play starts only when the data asked for a refresh; otherwise pending ticks are dropped.
        if (homePic.size() == 1) {
            viewPager.setCurrentItem(chosePosition);
            setImageBackground(chosePosition % mImageViews.length);
        } else if (refresh) {
            resumeResult = true;
            viewPager.setCurrentItem(chosePosition);
            setImageBackground(chosePosition % mImageViews.length);
            mHandler.removeMessages(AUTO_MSG);
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
        } else {
            resumeResult = false;
            mHandler.removeMessages(AUTO_MSG);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // index follows the swiped page, so the next tick continues from there. The timer also
        // restarts, so a manual swipe delays the next step by a full five seconds.
        chosePosition = position;
        index = position;
        // Indicators count pictures, not views. With two pictures, position 7 is view 7 % 4 = 3
        // and indicator 7 % 2 = 1, and both stand for the same picture.
        setImageBackground(position % homePic.size());
        if (homePic.size() > 1) {
            mHandler.removeMessages(AUTO_MSG);
            mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
        }
    }

    /**
     * 设置小圆点背景
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.selected_gray_new);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white_new);
            }
        }
        // A single picture has only one indicator, so hiding indicator 0 hides them all.
        if (homePic.size() == 1) {
            tips[0].setVisibility(View.INVISIBLE);
        } else {
            tips[0].setVisibility(View.VISIBLE);
        }
    }

    public class MyAdapter extends PagerAdapter {
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Records how many of the following getItemPosition calls must answer POSITION_NONE,
            // one for each indicator.
            mChildCount = tips == null ? 0 : tips.length;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Gives effectively endless paging. Every position is folded onto mImageViews by
            // modulo, so mImageViews must be built before the pager asks for a page.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            int i = 0;
            // After a data change, the next mChildCount calls answer POSITION_NONE so the pager
            // removes and rebuilds those pages. After that, the default answer is used.
            if (mChildCount > 0) {
                mChildCount--;
                i = POSITION_NONE;
            } else {
                i = super.getItemPosition(object);
            }
            return i;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView is swallowed, so the view is still returned and still
            // gets its click listener.
            try {
                // Once initViewFlow has set resumeResult, the first page built also adds its
                // neighbours at position - 1 and position + 1, then clears the flag.
                if (resumeResult) {
                    resumeResult = false;
                    if (position > 0)
                        ((ViewPager) container).addView(mImageViews[(position - 1) % mImageViews.length], 0);
                    ((ViewPager) container).addView(mImageViews[(position + 1) % mImageViews.length], 0);
                }
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {

            }

            final int index = position % mImageViews.length;
            // In a two-picture carousel, slots 2 and 3 hold the second views, so they open picture
            // index - 2; slot 3, for example, opens picture 1.
            if (homePic.size() == 2 && index > 1) {
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComFunc.goToWhereByUrl(context, homePic.get(index - 2).getUrl());
                    }
                });
            } else {
                // Every other slot opens its own picture, and the bounds check makes a click with
                // no picture behind it do nothing.
                mImageViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index < homePic.size()) {
                            ComFunc.goToWhereByUrl(context, homePic.get(index).getUrl());
                        }
                    }
                });
            }
            return mImageViews[index];
        }
    }


}
