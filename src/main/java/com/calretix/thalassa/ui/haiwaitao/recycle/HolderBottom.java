/*
 * Footer row whose text, height and button depend on a string list passed to initData. By default
 * it is a 40dp line with the end-of-list text and no button. A list of at least three strings
 * starting with "getSubPage" makes a 120dp footer whose button opens MainSearchCategoryActivity.
 * The button uses element 1 as the category and element 2 as the title. A first element of "-100"
 * stretches the row toward the screen bottom. Any exception while reading data is swallowed, which
 * leaves the defaults.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.CHWTTitle;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;

public class HolderBottom extends BaseViewHolder {
    private Context context;
    private CHWTTitle mTitle;
    private TextView txtHWTTitleName;
    LinearLayout linMain;
    private Button home_bottom_all_goods;
    public HolderBottom(View view, Context _context) {
        super(view, _context);
        context = _context;
        txtHWTTitleName = (TextView) view.findViewById(R.id.txtHWTTitleName);
        linMain = (LinearLayout) view.findViewById(R.id.linMain);
        home_bottom_all_goods = (Button) view.findViewById(R.id.home_bottom_all_goods);
        int width = RunTimeData.getInstance().getmScreenWidth();
        linMain.setLayoutParams(new LinearLayout.LayoutParams(width,ComFunc.DipToPixels(context,40)));
        linMain.setBackgroundColor(context.getResources().getColor(R.color.content_back));
    }

    public void initData(Object data) {
    	// Resets the height, text, button and listener first so a recycled holder does not keep the
    	// previous footer's state.
    	linMain.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), ComFunc.DipToPixels(context,40)));
    	txtHWTTitleName.setText("没有啦");
    	home_bottom_all_goods.setOnClickListener(null);
    	home_bottom_all_goods.setVisibility(View.GONE);
    	try{
    		// A data object that is not a list fails this cast. The catch at the end absorbs that,
    		// and the defaults stay.
    		final ArrayList<String> aList = (ArrayList<String>) data;
    		// More than two elements are needed because the button reads indexes 1 and 2. "-100"
    		// is honoured with three or more elements or with exactly one. A two-element list
    		// matches neither branch.
    		if(aList != null && aList.size()>2){
				String strData = aList.get(0);
				if(strData.equals("getSubPage")){
					int width = RunTimeData.getInstance().getmScreenWidth();
					linMain.setLayoutParams(new LinearLayout.LayoutParams(width, ComFunc.DipToPixels(context,120)));
					txtHWTTitleName.setText("推荐商品看完了");
					home_bottom_all_goods.setVisibility(View.VISIBLE);
					home_bottom_all_goods.setText("查看全部商品");
					home_bottom_all_goods.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// If element 1 is not a number, cate_id stays -1.
							int cate_id = -1;
							try{
								cate_id = Integer.parseInt(aList.get(1));
							}catch(Exception e){
							}
							Intent intent = new Intent();
							intent.setClass(context, MainSearchCategoryActivity.class);
							intent.putExtra("CATEGORY_ID", cate_id);
							intent.putExtra("TITLE_NAME", aList.get(2));
							intent.putExtra("SEARCH", true);
							context.startActivity(intent);
						}
					});
					
				}else if(strData.equals("-100")){
					int width = RunTimeData.getInstance().getmScreenWidth();
					int location[] = new int[2];
					// Height is the screen height minus the row's on-screen top, minus 41dp, minus
					// 200 px. With a 1920 px screen, a top of 1000 and 41dp as 123 px, this is
					// 1920 - 1123 - 200 = 597.
					linMain.getLocationOnScreen(location);
					int fromY = location[1]+ComFunc.DipToPixels(context,41);
					int heightSrcoll = RunTimeData.getInstance().getmScreenHeight()-fromY-200;
					linMain.setLayoutParams(new LinearLayout.LayoutParams(width, heightSrcoll));
					
				}
    		}else if(aList != null && aList.size()==1 && aList.get(0).equals("-100")){
				int width = RunTimeData.getInstance().getmScreenWidth();
				int location[] = new int[2];
				linMain.getLocationOnScreen(location);
				int fromY = location[1]+ComFunc.DipToPixels(context,41);
				int heightSrcoll = RunTimeData.getInstance().getmScreenHeight()-fromY-200;
				linMain.setLayoutParams(new LinearLayout.LayoutParams(width, heightSrcoll));
				
			}
		}catch(Exception e){
    		
    	}
    }
}
