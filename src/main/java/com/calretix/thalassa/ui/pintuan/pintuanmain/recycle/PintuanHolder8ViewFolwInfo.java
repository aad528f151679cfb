/*
 * Renders a focus section as a ViewPager of image-grid pages. initData trims the MPintuanFocus
 * list to its first eight entries and builds one page view per group of eight. setLinlayout fills
 * each page with rows of four cells. The pager height is recomputed from the item count. One dot
 * per page goes into tips, but the dots are attached to the indicator layout only when there are
 * several pages. The views array is shared by MyAdapter, which serves the pages, and by
 * onPageSelected, which stores chosePosition and recolours the dots.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain.recycle;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.CircleImageView;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanFocus;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class PintuanHolder8ViewFolwInfo extends BaseViewHolder implements ViewPager.OnPageChangeListener {
    private List<MPintuanFocus> homePic;

    private boolean refresh;
    /**
     * Last page reported by onPageSelected, starting at 0; it survives later initData calls, so a
     * rebind returns the pager to that page.
     */
    private int chosePosition;
    /**
     * One dot per page, with the same index as its page; gray marks the selected page and white
     * marks the others.
     */
    private CircleImageView[] tips;
    private ViewPager viewPager;
    /**
     * Page views built by initViewFlow; MyAdapter serves them by position, so the page count
     * equals this array's length.
     */
    private View[] views;
    private LinearLayout viewPagerLinLayer;

    private int width;
    private int hei;
    private boolean resumeResult = false;
    private MyAdapter adapter;
    private Context context;
    View vSpaceBottom;
    private Boolean fromGuojia = false;

    int imgwidth;

    public PintuanHolder8ViewFolwInfo(View view, Context _context) {
        super(view, _context);
        LogUtils.i("vvvv", "ViewFolwInfoHolder");

        context = _context;
        vSpaceBottom = view.findViewById(R.id.vSpaceBottom);
        viewPager = (ViewPager) view.findViewById(R.id.view_home_viewflow_pager);
        viewPagerLinLayer = (LinearLayout) view.findViewById(R.id.view_home_viewflow_pager_layer);
        width = RunTimeData.getInstance().getmScreenWidth();
        // Cell image width is a quarter of the screen width minus 10dp, e.g. a 1080px screen at
        // density 3 gives 270 - 30 = 240px.
        imgwidth = RunTimeData.getInstance().getmScreenWidth() / 4 - ComFunc.DipToPixels(_context, 10);
        hei = ComFunc.DipToPixels(context, 265);
        // Provisional size of full width by 260dp; initViewFlow replaces it once data arrives.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, hei - ComFunc.DipToPixels(context, 5)));
    }

    @Override
    public void initData(Object data) {

        LogUtils.i("vvvv", "initData");

        homePic = (List<MPintuanFocus>) data;

        // Set before every build, so initViewFlow always takes the branch that restores
        // chosePosition.
        refresh = true;
        initViewFlow(homePic);
    }

    private void initViewFlow(List<MPintuanFocus> homePic) {

        LogUtils.i("vvvv", "initViewFlow");
        // An empty list leaves the pages, dots and adapter as they were.
        if (homePic.size() != 0) {
            // 只保留前 8 个
            for (int i = 0; i < homePic.size(); i++) {
                // Removing at index i shifts the next entry into i, so i steps back; 11 entries
                // lose index 8 three times and end at 8. The list passed to initData is changed in
                // place.
                if (i > 7) {
                    homePic.remove(i);
                    i = i - 1;
                }
            }

            // Page count is the ceiling of size/8; with at most eight entries left, 8 gives 1 and
            // 5 gives 1 + 0 = 1.
            int size = homePic.size() / 8;
            if (homePic.size() % 8 > 0) {
                size = size + 1;
            }

            views = new View[size];

            for (int i = 0; i < views.length; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_hwt_xuanchuan_shu, null);
                LinearLayout linGrid = (LinearLayout) view.findViewById(R.id.linGrid);

                View vSpace = view.findViewById(R.id.vSpace);
                vSpace.setVisibility(View.VISIBLE);
                vSpace.setBackgroundColor(context.getResources().getColor(R.color.white));

                views[i] = view;
                items = new ArrayList<>();
                // Each page takes up to eight entries starting at i*8; the break stops at the
                // list's last index, so 5 entries give j = 0..4.
                for (int j = i * 8 + 0; j < i * 8 + 8; j++) {
                    GridItem item = new GridItem();

                    item.setPinPai(homePic.get(j));
                    items.add(item);
                    if (j >= homePic.size() - 1)
                        break;
                }

                setLinlayout(linGrid, items);
            }

            // Each grid row is imgwidth*90/160 plus 40dp tall; more than four items need two rows,
            // and the multi-page case adds 10dp. With imgwidth 240 at density 3 a row is 135 + 120
            // = 255px, so two rows are 510px.
            int height;
            if (size > 1) {
                height = (imgwidth * 90 / 160 + ComFunc.DipToPixels(context, 40)) * 2 + ComFunc.DipToPixels(context, 10);
            } else if (homePic.size() > 4) {
                height = (imgwidth * 90 / 160 + ComFunc.DipToPixels(context, 40)) * 2 + ComFunc.DipToPixels(context, 0);
            } else {
                height = imgwidth * 90 / 160 + ComFunc.DipToPixels(context, 40) + ComFunc.DipToPixels(context, 0);
            }

            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            tips = new CircleImageView[views.length];
            // Clears dots from an earlier bind so they don't stack up.
            viewPagerLinLayer.removeAllViews();
            for (int i = 0; i < tips.length; i++) {
                CircleImageView imageView = new CircleImageView(context);
                imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(10, 10));
                tips[i] = imageView;
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.selected_gray);
                } else {
                    tips[i].setBackgroundResource(R.drawable.selected_white);
                }

                android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                // These margins are raw pixels, not dp.
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                layoutParams.bottomMargin = 20;
                // Every page gets a dot in tips, so setImageBackground can index it, but a single
                // page shows no dots.
                if (size > 1) {
                    viewPagerLinLayer.addView(imageView, layoutParams);
                }
            }

            LogUtils.i("vvvv", "ViewFolwInfoHolder initViewFlow");
            LogUtils.i("vvvv", "ViewFolwInfoHolder refresh = " + refresh);
            if (refresh) {
                resumeResult = true;
                viewPager.setCurrentItem(chosePosition);
                // The modulo keeps the index inside tips if the page count shrank; chosePosition 3
                // with one page selects dot 0.
                setImageBackground(chosePosition % views.length);
            } else {
                resumeResult = false;
            }
            // Built once and reused; setting it again makes the pager read the new views.
            if (adapter == null) {
                adapter = new MyAdapter();
            }

            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);

        }

    }

    /**
     * Entries for the page being built; recreated for each page before setLinlayout.
     */
    private List<GridItem> items;

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int arg0) {
        LogUtils.i("vvvv", "onPageScrollStateChanged arg0 = " + arg0);
    }

    // 当前页面被滑动时调用
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int arg0) {

        LogUtils.i("vvvv", "onPageSelected arg0 = " + arg0);
        // Kept so the next initData reopens this page.
        chosePosition = arg0;
        // 设置底部小点选中状态
        setImageBackground(arg0 % views.length);
    }

    /**
     * Pages are prebuilt views; instantiateItem adds the view and returns that same view as the
     * key, which is why isViewFromObject compares identity.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            try {
                ((ViewPager) container).removeView(views[position]);
            } catch (Exception e) {
            }

        }

        /**
         * 添加并返回指定位置的页面
         *
         * @param position
         * @param container
         * @return
         */
        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(views[position]);
            } catch (Exception e) {
            }
            return views[position];

        }
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // An index outside tips leaves every dot white.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.selected_gray);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white);
            }
        }
    }

    private void setLinlayout(LinearLayout linGrid, List<GridItem> gitems) {
        // Row count is the ceiling of n/4, e.g. 5 entries give 2 rows.
        int size = gitems.size() / 4;
        if (gitems.size() % 4 != 0) {
            size = size + 1;
        }

        linGrid.removeAllViews();

        for (int i = 0; i < size; i++) {
            LinearLayout lLayout = new LinearLayout(context);
            lLayout.setId(i + 10);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lLayout.setLayoutParams(lLayoutlayoutParams);

            // Each row always gets four equal-weight cells, so columns keep one width even when
            // the last row is short.
            for (int j = 0; j < 4; j++) {
                // Cell height is imgwidth*90/162 plus 40dp, e.g. 240 gives 133 + 120 = 253px at
                // density 3.
                ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (imgwidth * 90 / 162 + ComFunc.DipToPixels(context, 40)),
                        1.0F);


                View convertView = LayoutInflater.from(context).inflate(R.layout.row_pintuan_heng_img, null);
                convertView.setLayoutParams(param);
                final KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgGood);

                ViewGroup.LayoutParams para;
                para = imgGood.getLayoutParams();
                para.height = (imgwidth * 90 / 162);
                para.width = imgwidth;
                imgGood.setLayoutParams(para);

                // Entry index is row*4 + column, e.g. row 1, column 2 is entry 6.
                if (i * 4 + j < gitems.size()) {
                    final GridItem city = gitems.get(i * 4 + j);
                    imgGood.setImageUrl(city.getPinPai().getImg_url());

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            MPintuanFocus item = city.getPinPai();

                            // A null data_type makes equals throw inside the click; "web" opens
                            // the web view with the href as SEARCH_URL, and other types go to
                            // goToWhereByUrl.
                            if (item.getData_type().equals("web")) {

                                Intent intent = new Intent();
                                intent.setClass(context, MainWebViewActivity.class);
                                intent.putExtra("other", "other");
                                intent.putExtra("SEARCH_URL", item.getHref_url());
                                context.startActivity(intent);


                            } else {
                                ComFunc.goToWhereByUrl(context, city.getPinPai().getHref_url());
                            }

                        }
                    });
                } else {
                    // Cells past the end keep their space but show no image and get no click
                    // listener.
                    imgGood.setVisibility(View.GONE);
                }
                lLayout.addView(convertView);
            }

            linGrid.addView(lLayout);

        }

    }

    /**
     * Wraps one MPintuanFocus so a cell's click listener can read it back.
     */
    public class GridItem {

        private MPintuanFocus pinPai;


        public MPintuanFocus getPinPai() {
            return pinPai;
        }

        public void setPinPai(MPintuanFocus pinPai) {
            this.pinPai = pinPai;
        }
    }
}
