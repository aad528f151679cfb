/*
 * Binds a list of goods into a horizontally paged carousel inside a list row, with four goods per
 * page shown as two rows of two cells and one indicator dot per page. initData takes the list, and
 * initViewFlow builds every page view up front, with setLinlayout filling each page's grid. It
 * then hands the prebuilt views array to MyAdapter, which only attaches and detaches those views
 * as the ViewPager asks. The page-change callback stores the selected page in chosePosition and
 * recolours the dots, and the next bind reads chosePosition to reopen the same page.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.CircleImageView;
import com.calretix.thalassa.model.haiwaitao.MHWTHengGoods;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder registers itself as the listener of its own pager in initViewFlow, so page selection
 * state lives in these fields across rebinds.
 */
public class Holder4ViewFolwInfo extends BaseViewHolder implements ViewPager.OnPageChangeListener {
    /**
     * The last page the user selected. initViewFlow reduces it modulo the current page count, so a
     * value from an earlier, longer list still lands on a valid page.
     */
    private int chosePosition;//图片轮播的位置
    private int index = 0;


    private List<GridItem> items;
    private GridItem selectItem;
    SimpleDraweeView[] mImageViews;

    private ViewPager viewPager;
    /**
     * Parallel to views: tips[i] is the dot for page i.
     */
    private CircleImageView[] tips;
    private List<MHWTHengGoods> homePic;

    /**
     * One inflated view per page, built in full by initViewFlow. MyAdapter serves these same
     * instances and never inflates its own.
     */
    private View[] views;
    private MyAdapter adapter;
    private LinearLayout viewPagerLinLayer;

    private int width = 0;
    private int hei = 0;

    private Context context;

    private static final int PHOTO_CHANGE_TIME = 5000;

    private final int AUTO_MSG = 1;


    private boolean refresh;

    private boolean resumeResult = false;

    public Holder4ViewFolwInfo(View view, Context context) {
        super(view, context);
        LogUtils.i("vvvv", "ViewFolwInfoHolder");
        this.context = context;
        viewPager = (ViewPager) view.findViewById(R.id.view_home_viewflow_pager);
        viewPagerLinLayer = (LinearLayout) view.findViewById(R.id.view_home_viewflow_pager_layer);
        width = RunTimeData.getInstance().getmScreenWidth();
        // hei is 420dp in pixels, and the pager itself gets 5dp less than that. The RelativeLayout
        // params type expects the pager's parent to be a RelativeLayout.
        hei = ComFunc.DipToPixels(context, 420);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, hei - ComFunc.DipToPixels(context, 5)));
    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        // The data must be a non-null List of MHWTHengGoods: size() is called on it at once, and
        // its elements are read as MHWTHengGoods.
        homePic = (List<MHWTHengGoods>) data;
        refresh = true;
        initViewFlow(homePic);
    }


    private void initViewFlow(List<MHWTHengGoods> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        // An empty list returns here before anything is rebuilt, so the pages, dots and adapter
        // from the previous bind stay as they were.
        if (homePic.size() == 0) {
            return;
        } else {
            // The page count is the goods count divided by four, rounded up. For example, 9 goods
            // gives 9/4 = 2 plus one page for the remainder, so 3 pages, while 8 goods gives
            // exactly 2.
            int lengthSize =  homePic.size() / 4;

            if( homePic.size() % 4 > 0) {
                lengthSize ++;
            }

            views = new View[lengthSize];

            for (int i = 0; i < views.length; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_hwt_xuanchuan_shu, null);
                GridView gridView = (GridView) view.findViewById(R.id.grid);
                LinearLayout linGrid = (LinearLayout) view.findViewById(R.id.linGrid);
                views[i] = view;

                // The items field is replaced for each page, so after the loop it holds only the
                // last page's items. That list is what setGridView reads.
                items = new ArrayList<>();
                // j walks the four slots of page i. The break below stops right after the last
                // goods element, so the final page can be short. With 6 goods, page 1 takes j = 4
                // and 5 and breaks at 5.
                for (int j = i * 4 + 0; j < i * 4 + 4; j++) {
                    GridItem item = new GridItem();
                    item.setName(homePic.get(j).getName());
                    item.setPrice(homePic.get(j).getShow_price());
                    item.setGoodsinfo(homePic.get(j));
                    items.add(item);

                    if(j >= homePic.size() - 1) {
                        break;
                    }
                }
                // This fills the page's LinearLayout with two-cell rows built from this page's up
                // to four items.
                setLinlayout(linGrid, items);
            }

            tips = new CircleImageView[views.length];
            // The old dots are cleared first so that they don't pile up when the holder is bound
            // again.
            viewPagerLinLayer.removeAllViews();

            for (int i = 0; i < tips.length; i++) {
                CircleImageView imageView = new CircleImageView(context);
                // Dot size is 10 by 10 raw pixels, not dp.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
                imageView.setLayoutParams(params);
                tips[i] = imageView;
                // The first dot starts as the selected colour. When refresh is set,
                // setImageBackground below recolours the dots to match the restored page.
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.selected_gray);
                } else {
                    tips[i].setBackgroundResource(R.drawable.selected_white);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                layoutParams.bottomMargin = 20;

                // indicator dots are only shown when there is more than one page
                if(lengthSize > 1) {
                    viewPagerLinLayer.addView(imageView, layoutParams);
                }
            }
            LogUtils.i("vvvv", "ViewFolwInfoHolder initViewFlow");
            LogUtils.i("vvvv", "ViewFolwInfoHolder refresh = " + refresh);
            // initData always sets refresh to true before calling this, so the saved position and
            // its dot are restored on every bind. views.length is at least 1 here because an empty
            // list has already returned.
            // One adapter is kept for the holder's life. Its getCount and page lookups read the
            // views field, so it follows whatever page array was built last.
            if (adapter == null) {
                adapter = new MyAdapter();
            }
            // Setting the adapter again makes the pager re-read getCount and the pages after views
            // has been replaced.
            viewPager.setAdapter(adapter);
            if (refresh) {
                resumeResult = true;
                // For example, if page 3 was selected before and the new list gives 2 pages, 3 % 2
                // reopens page 1.
                viewPager.setCurrentItem(chosePosition % views.length);
                // The dots are set here directly because on the first bind the page listener isn't
                // registered yet, so setCurrentItem can't recolour them.
                setImageBackground(chosePosition % views.length);
            } else {
                resumeResult = false;
            }
            viewPager.setOnPageChangeListener(this);
        }
    }


    /**
     * A plain holder carrying one cell's display name and price, plus the source goods record that
     * its click handler opens.
     */
    public class GridItem {
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        private String name;
        private String price;

        private MHWTHengGoods goodsinfo;

        public MHWTHengGoods getGoodsinfo() {
            return goodsinfo;
        }

        public void setGoodsinfo(MHWTHengGoods goodsinfo) {
            this.goodsinfo = goodsinfo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * A two-column grid adapter over GridItem, bound only by setGridView. Each getView call
     * inflates a new row and wires a click that opens the product by its spu id.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<GridItem> list;
        Context context;

        public RelativeLayout ivLastSelected;
        int lastSelectIndex;

        public GridViewAdapter(Context _context, List<GridItem> _list) {
            list = _list;
            context = _context;
            lastSelectIndex = 0;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_hwt_goods_info_xuanchan, null);
            TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
            TextView items_goods_price1 = (TextView) convertView.findViewById(R.id.items_goods_price1);
            ImageView imgGood = (ImageView) convertView.findViewById(R.id.imgGood);
            SimpleDraweeView imgnull = (SimpleDraweeView) convertView.findViewById(R.id.imgnull);

            final GridItem city = list.get(position);
            items_goods_price1.setText("￥" + city.getPrice());
            // The image URL is parsed into a Uri and loaded through ImageView.setImageURI.
            Uri uri = Uri.parse(city.getGoodsinfo().getImg_url());
            imgGood.setImageURI(uri);
            tvCity.setText(city.getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MHWTHengGoods item = city.getGoodsinfo();
                    ComFunc.goToHaiWaiTao(context, "product", "", -1, item.getSpu_id(), -1, "");
                }
            });
            return convertView;
        }
    }


    /**
     * The page keys are the page views themselves, which is why isViewFromObject compares by
     * identity.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // This reads the views field at call time, so it follows the latest page array built
            // by initViewFlow.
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

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(views[position]);
            } catch (Exception e) {
            }
            // The prebuilt page view is returned as its own key for isViewFromObject.
            return views[position];
        }

    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
        LogUtils.i("vvvv", "onPageScrollStateChanged arg0 = " + arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        LogUtils.i("vvvv", "onPageSelected arg0 = " + arg0);
        chosePosition = arg0;
        index = arg0;
        // The dot index is taken modulo the page count, as in initViewFlow.
        setImageBackground(arg0 % views.length);
    }


    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Exactly one dot, the one at selectItems, gets the selected drawable; all the others get
        // the unselected one.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.selected_gray);
            } else {
                tips[i].setBackgroundResource(R.drawable.selected_white);
            }
        }
    }

    /**
     * Sizes the grid to the screen width with two columns of half that width each (a 1080 px
     * screen gives 540 px columns), then binds the current items field.
     */
    private void setGridView(GridView gridView) {
        int size = items.size();
        int gridviewWidth = RunTimeData.getInstance().getmScreenWidth();

        int itemWidth = gridviewWidth / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的重要作用
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setNumColumns(2);

        GridViewAdapter cityAdapter = new GridViewAdapter(context, items);
        gridView.setAdapter(cityAdapter);
    }

    private void setLinlayout(LinearLayout linGrid, List<GridItem> gitems) {
        // The row count is the item count divided by two, rounded up. Three items give 2 rows, and
        // the fourth cell is left blank.
        int size = gitems.size() / 2;

        if(gitems.size() % 2 != 0) {
            size = size + 1;
        }
        linGrid.removeAllViews();

        for(int i = 0; i < size; i++) {
            LinearLayout lLayout = new LinearLayout(context);
            // Rows get ids 10, 11 and so on in order.
            lLayout.setId(i+10);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lLayout.setLayoutParams(lLayoutlayoutParams);
            for(int j = 0; j < 2; j++) {
                // Both cells have MATCH_PARENT width and equal weight 1, so each takes half the
                // row. Each cell is 200dp high.
                ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ComFunc.DipToPixels(context, 200), 1);


                View view = null;
                view = LayoutInflater.from(context).inflate(R.layout.row_hwt_goods_info_xuanchan, null);

                view.setLayoutParams(param);
                TextView tvCity = (TextView) view.findViewById(R.id.txtName);
                TextView items_goods_price1 = (TextView) view.findViewById(R.id.items_goods_price1);
                KLMImageView imgGood = (KLMImageView) view.findViewById(R.id.imgGood);
                SimpleDraweeView imgnull = (SimpleDraweeView) view.findViewById(R.id.imgnull);


                // The cell at row i, column j maps to item i*2+j.
                if(i * 2 + j < gitems.size()) {

                    final GridItem city = gitems.get(i * 2 + j);
                    items_goods_price1.setText("￥" + city.getPrice());

                    // The image URL is set only when it is non-null and non-empty; otherwise the
                    // image view keeps its layout default.
                    if(city.getGoodsinfo().getImg_url()!=null && !city.getGoodsinfo().getImg_url().equals("")) {
                        imgGood.setImageUrl(city.getGoodsinfo().getImg_url());
                    }

                    tvCity.setText(city.getName());

                    // A stock of zero or less shows the imgnull overlay on the cell.
                    if(city.getGoodsinfo().getStock() <= 0) {
                        imgnull.setVisibility(View.VISIBLE);
                    } else {
                        imgnull.setVisibility(View.GONE);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MHWTHengGoods item = city.getGoodsinfo();
                            // Opens the product page for this cell's goods, passing its spu id.
                            ComFunc.goToHaiWaiTao(context, "product", "", -1, item.getSpu_id(), -1, "");
                        }
                    });
                } else {
                    // A padding cell keeps its slot, so a lone last item still takes half the row.
                    // It shows no image or name and gets no click listener.
                    imgGood.setVisibility(View.GONE);
                    tvCity.setText("");
                }
                lLayout.addView(view);
            }
            linGrid.addView(lLayout);
        }
    }

}
