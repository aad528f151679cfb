/*
 * Shows a list of brands as swipeable pages of up to eight tiles, laid out in rows of four, with a
 * row of dot indicators under the pager. initData casts the bound object to the brand list and
 * passes it to initViewFlow. initViewFlow inflates one page per group of eight and fills each page
 * through setLinlayout. It then sizes the pager from the page and tile counts and rebuilds the
 * dots. MyAdapter serves the prebuilt views array to the ViewPager, and onPageSelected stores the
 * chosen page and recolours the dots. views and tips must be built before the adapter or
 * setImageBackground reads them.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.content.Intent;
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

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.CircleImageView;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTPinPai;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class Holder8ViewFolwInfo extends BaseViewHolder implements ViewPager.OnPageChangeListener {

	private boolean resumeResult = false;
	/**
	 * One dot per page, at the same index as views. The current page's dot uses selected_gray and
	 * the others use selected_white.
	 */
	private CircleImageView[] tips;
    /**
     * Prebuilt page views, one for each group of eight brands. MyAdapter adds and removes these
     * same instances instead of inflating new ones.
     */
    private View[] views;
    private Context context;
    private GridItem selectItem;
    /**
     * The page the user last selected. It is kept across rebinds so initViewFlow can return to it.
     */
    private int chosePosition;
	private boolean refresh;
    private Boolean fromGuojia = false;
    
    private static final int PHOTO_CHANGE_TIME = 5000;
    private final int AUTO_MSG = 1;
    private int index = 0;
    
    /**
     * imgwidth is the tile image width. Every tile and row height is derived from imgwidth*9/16.
     */
    int imgwidth,hei;

	private ViewPager viewPager;
	private LinearLayout viewPagerLinLayer;
    private int width;
    private List<MHWTPinPai> homePic;
    /**
     * Reassigned for each page inside initViewFlow, so after the loop it holds only the last
     * page's items.
     */
    private List<GridItem> items;
    private MyAdapter adapter;
    View vSpaceBottom;
    
	public Holder8ViewFolwInfo(View view, Context _context) {
		super(view, _context);
		
		LogUtils.i("vvvv", "ViewFolwInfoHolder");
		context = _context;
		vSpaceBottom = view.findViewById(R.id.vSpaceBottom);
		viewPager = (ViewPager) view.findViewById(R.id.view_home_viewflow_pager);
		viewPagerLinLayer = (LinearLayout) view.findViewById(R.id.view_home_viewflow_pager_layer);
		width = RunTimeData.getInstance().getmScreenWidth();
		// A quarter of the screen width less 10dp. For example, 1080 px wide with 10dp as 30 px
		// gives 270 - 30 = 240 px.
		imgwidth = (RunTimeData.getInstance().getmScreenWidth()/4) - ComFunc.DipToPixels(context,10);
        hei = ComFunc.DipToPixels(context,265);
        // Starting pager height of 265dp less 5dp. initViewFlow replaces it whenever the list is
        // non-empty.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width,
                hei-ComFunc.DipToPixels(context,5)));
    }

    /**
     * obj must be a List of MHWTPinPai. Setting refresh makes initViewFlow restore chosePosition.
     */
    public void initData(Object obj) {
		LogUtils.i("vvvv", "initData");
		homePic = (List<MHWTPinPai>) obj;
		refresh = true;
    	initViewFlow(homePic);
    }

    private void initViewFlow(List<MHWTPinPai> homePic) {
    	LogUtils.i("vvvv", "initViewFlow");
    	// An empty list returns before anything changes, so the pager keeps the previous pages,
    	// dots and height.
    	if(homePic.size() == 0){
    		return;
    	}
        // Only the first brand's flag decides whether the bottom spacer is shown.
        fromGuojia = homePic.get(0).isFromGuoJia();
        if(fromGuojia){
        	vSpaceBottom.setVisibility(View.VISIBLE);
        }else{
        	vSpaceBottom.setVisibility(View.GONE);
        }
        // The page count is the ceiling of size/8. For 17 brands, 17/8 = 2 and the remainder 1
        // raises it to 3. This local index shadows the field of the same name.
        int index = homePic.size() / 8;
		if (homePic.size() % 8 > 0) {
			index++;
		}
        views = new View[index];

        for (int i = 0; i < views.length; i++) {
        		View view = LayoutInflater.from(context).inflate(R.layout.view_hwt_xuanchuan_shu,
        				null);
        		LinearLayout linGrid = (LinearLayout) view.findViewById(R.id.linGrid);

        		View vSpace = view.findViewById(R.id.vSpace);
        		vSpace.setVisibility(View.VISIBLE);
        		vSpace.setBackgroundColor(context.getResources().getColor(R.color.white));
        		
        		views[i] = view;
        		items = new ArrayList<GridItem>();
        		// Takes brands i*8 through i*8+7. The break stops after the last brand, so the
        		// final page can hold fewer than eight. With 17 brands, page 2 adds j = 16 and
        		// breaks because 16 >= 16.
        		for(int j = i*8+0;j<i*8+8;j++){

        			GridItem item = new GridItem();
        			item.setPinPai(homePic.get(j));
        			items.add(item);
        			if(j>=homePic.size()-1){
        				break;
        			}
        		}
        		setLinlayout(linGrid, items);
        }
        int height ;
        // Each tile row is imgwidth*9/16 plus 40dp tall. More than one page reserves two rows plus
        // 10dp. A single page uses two rows when it has more than four brands, otherwise one. With
        // imgwidth 240 and 40dp as 120 px, three brands give 135 + 120 = 255 px.
        if(index>1){
        	height = (imgwidth*9/16 + ComFunc.DipToPixels(context,40))*2 + ComFunc.DipToPixels(context,10);

        }else{
            if(homePic.size() > 4){
            	height = (imgwidth*9/16 + ComFunc.DipToPixels(context,40))*2 + ComFunc.DipToPixels(context,0);

            }else{
            	height = (imgwidth*9/16 + ComFunc.DipToPixels(context,40)) + ComFunc.DipToPixels(context,0);
            }
        }
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width,
                height));

        // tips always gets one dot per page, so setImageBackground can index it even when the dots
        // are not shown. The old dots are removed from the layer first.
        tips = new CircleImageView[views.length];
        viewPagerLinLayer.removeAllViews();
        for (int i = 0; i < tips.length; i++) {
            CircleImageView imageView = new CircleImageView(context);
            // The 10 by 10 size and the margins below are raw pixels, not dp.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
            	tips[i].setBackgroundResource(R.drawable.selected_gray);
            } else {
            	tips[i].setBackgroundResource(R.drawable.selected_white);

            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.bottomMargin = 20;
            // Dots are added to the layer only when there is more than one page.
            if(index>1){
	            viewPagerLinLayer.addView(imageView, layoutParams);
            }
        }

        LogUtils.i("vvvv", "ViewFolwInfoHolder initViewFlow");
        LogUtils.i("vvvv", "ViewFolwInfoHolder refresh = " + refresh);
        // initData always sets refresh, so from there this restores the last chosen page. The
        // modulo keeps the dot index inside tips when the new list has fewer pages.
        // The adapter is created once and reused; setAdapter is still called each time so the
        // pager rebuilds from the new views array that getCount reads.
        if(adapter == null){
            adapter = new MyAdapter();
        }
		viewPager.setAdapter(adapter);
        if(refresh){
            resumeResult = true;
            viewPager.setCurrentItem(chosePosition % views.length);
    		setImageBackground(chosePosition % views.length);
        }else{
        	resumeResult = false;
        }
		viewPager.setOnPageChangeListener(this);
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
		// chosePosition feeds the restore in the next initViewFlow. The modulo keeps the dot index
		// inside tips.
		chosePosition = arg0;
		index = arg0;
    	setImageBackground(arg0 % views.length);
    }

	/**
	 * Marks only the dot whose index equals selectItems as gray. An index outside tips leaves
	 * every dot white.
	 */
	private void setImageBackground(int selectItems) {
    	for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.selected_gray);
			} else {
				tips[i].setBackgroundResource(R.drawable.selected_white);
			}
		}
    }


    /**
     * getCount reads views at call time. initViewFlow therefore assigns views before calling
     * setAdapter.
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
				((ViewPager) container)
				.removeView(views[position]);
                
			} catch (Exception e) {
			}
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
            	((ViewPager) container).addView(views[position]);
			} catch (Exception e) {
			}
			// The page view is returned as its own key, which isViewFromObject matches by
			// identity.
			return views[position];
    	}
    }
    
    /**
     * Adapts GridItems for a GridView. Each getView inflates a new row without reusing
     * convertView, sizes the image, and opens the brand through goToHaiWaiTao when tapped.
     */
    public class GridViewAdapter extends BaseAdapter {
        int lastSelectIndex;
        List<GridItem> list;
        Context context;
        public RelativeLayout ivLastSelected;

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
            View view = LayoutInflater.from(context).inflate(R.layout.row_hwt_country_img, null);
            TextView tvCity = (TextView) view.findViewById(R.id.txtName);
            ImageView imgGood = (ImageView) view.findViewById(R.id.imgGood);
            
            int imgwidth = (RunTimeData.getInstance().getmScreenWidth()/4) - ComFunc.DipToPixels(context,10);
            ViewGroup.LayoutParams para = imgGood.getLayoutParams();
            // Integer division comes first, so a width of 240 gives 40 * 4 = 160 px.
            para.height = imgwidth/6*4;
            para.width = imgwidth;
            imgGood.setLayoutParams(para);
            
            final GridItem city = list.get(position);
            Uri uri = Uri.parse(city.getPinPai().getSmall_img());
            imgGood.setImageURI(uri);
            tvCity.setText(city.getPinPai().getBrand_name());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MHWTPinPai item = city.getPinPai();
                    ComFunc.goToHaiWaiTao(context,"brand","", item.getId(),"",-1,item.getBrand_name());
                }
            });
            return view;
        }
    }

    /**
     * Holds the one brand shown by a tile.
     */
    public class GridItem{
    	private MHWTPinPai pinPai;

		public MHWTPinPai getPinPai() {
			return pinPai;
		}

		public void setPinPai(MHWTPinPai pinPai) {
			this.pinPai = pinPai;
		}
		
    }
    /**
     * Lays the GridView out as four columns, each a quarter of the screen wide, bound to the
     * current items.
     */
    private void setGridView(GridView gridView){
    	int iSize = items.size();
        int gridviewWidth = RunTimeData.getInstance().getmScreenWidth();
        int itemWidth = gridviewWidth / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, -1);
        gridView.setLayoutParams(params); // 重点
        gridView.setColumnWidth(itemWidth); // 重点
        gridView.setNumColumns(4); // 重点
        GridViewAdapter adapter = new GridViewAdapter(context, items);
        gridView.setAdapter(adapter);
	}
    
    /**
     * Builds rows of four tiles after clearing linGrid. The row count is the ceiling of size/4, so
     * 6 items make 2 rows.
     */
    private void setLinlayout(LinearLayout linGrid,List<GridItem> items){
    	
    	int iSize = items.size()/4;
		if(items.size()%4 != 0){
			iSize = iSize+1;
		}
		linGrid.removeAllViews();
    	for(int i = 0;i<iSize;i++){
    		LinearLayout lLayout = new LinearLayout(context);
    		lLayout.setId(i+10);
    		lLayout.setOrientation(LinearLayout.HORIZONTAL);
    		LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
    		lLayout.setLayoutParams(lLayoutlayoutParams);
    		for(int j = 0;j<4;j++){

        		// Each tile has weight 1, so four tiles share the row width equally. The height
        		// matches the row height used in initViewFlow.
        		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				imgwidth*9/16 + ComFunc.DipToPixels(context,40),
        				1.0f);
        		
    			View convertView = LayoutInflater.from(context).inflate(R.layout.row_hwt_country_img, null);
            	convertView.setLayoutParams(param);
        		TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
        		KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgGood);
                ViewGroup.LayoutParams para = imgGood.getLayoutParams();
                para.height = imgwidth*9/16;
                para.width = imgwidth;
                imgGood.setLayoutParams(para);
                // Slots past the end of the list are still inflated so the columns stay equal.
                // They have a hidden image, empty text and no click listener. With 6 items, row 2
                // fills slots 4 and 5 and blanks slots 6 and 7.
                if(i*4+j<items.size()){
	                final GridItem city = items.get(i*4+j);
	            	imgGood.setImageUrl(city.getPinPai().getSmall_img());
	            	tvCity.setText(city.getPinPai().getBrand_name());
	
	                convertView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        MHWTPinPai item = city.getPinPai();
	                        // Brands with getFromPinPai open MainSearchCategoryActivity with the
	                        // brand id as a string, the title and SEARCH true. Other brands go
	                        // through goToHaiWaiTao with type "brand".
	                        if(item.getFromPinPai()){
								Intent intent = new Intent();
								intent.setClass(context, MainSearchCategoryActivity.class);
								intent.putExtra("PINPAI_ID", String.valueOf(item.getId()));
								intent.putExtra("TITLE_NAME", item.getBrand_name());
								intent.putExtra("SEARCH", true);
								context.startActivity(intent);
	                        }else{
	                        	ComFunc.goToHaiWaiTao(context,"brand","", item.getId(),"",-1,item.getBrand_name());
	                        }
	                    }
	                });     	
                }else{
                	imgGood.setVisibility(View.GONE);
                	tvCity.setText("");
                }
            	lLayout.addView(convertView);
    		}
        	linGrid.addView(lLayout);
    	}
    }
}
