/*
 * Binds a row of recommended goods, under a title, inside a list item. initData pulls the goods
 * list and title out of the detail model. initViewFlow turns each goods entry into a GridItem
 * holding its display name, formatted price and source record. setLinlayout then inflates one
 * fixed-size cell per GridItem into the LinearLayout linGrid, replacing whatever an earlier bind
 * left there. Tapping a cell opens the goods details screen for that cell's own item.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsRecomend;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class HolderHengRecommend extends BaseViewHolder {
    private Context context;
    private View CurView;
    private List<MGoodsRecomend> homePic;
    private List<GridItem> itemList;
    private GridView gridView;
    private MGoodDetailsMain hengItem;
    private LinearLayout linGrid;
    private TextView txtRecommedTitle;

    public HolderHengRecommend(View clickView, Context context) {
        super(clickView, context);
        this.context = context;
        CurView = clickView;
        linGrid = (LinearLayout) clickView.findViewById(R.id.linGrid);
        txtRecommedTitle = (TextView) clickView.findViewById(R.id.txtRecommedTitle);
        // The whole item is sized to full screen width by 230 dp, which is 30 dp taller than the
        // 200 dp cells added later.
        clickView.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), ComFunc.DipToPixels(context, 230)));
    }

    @Override
    public void initData(Object itemData) {
        LogUtils.i("vvvv", "initData");
        hengItem = (MGoodDetailsMain) itemData;
        // This line and the next walk the same recommend_content chain, so the bound model must
        // carry it non-null.
        homePic = hengItem.getRecommend_content().getRecommend_goods().getGoods();
        txtRecommedTitle.setText(hengItem.getRecommend_content().getRecommend_goods().getTitle());
        initViewFlow(homePic);
    }

    private void initViewFlow(List<MGoodsRecomend> homepiclist) {
        LogUtils.i("vvvv", "initViewFlow");
        // With an empty list, linGrid is cleared of the cells from any earlier bind.
        if (homepiclist.size() != 0) {
            itemList = new ArrayList<>();
            for (int i = 0; i < homepiclist.size(); i++) {
                GridItem tmp = new GridItem();
                tmp.setName(homepiclist.get(i).getSpu_name());
                // The price text is the stored vip_price with the yuan sign in front, built once
                // here rather than in the cell.
                tmp.setPrice("￥" + homepiclist.get(i).getVip_price());
                tmp.setGoodsinfo(homepiclist.get(i));
                itemList.add(tmp);
            }
            setLinlayout(linGrid, itemList);
        } else {
            linGrid.removeAllViews();
        }
    }

    private void setLinlayout(LinearLayout gridView, List<GridItem> gitems) {
        // Cleared first so that rebinding a recycled holder does not append to the old cells.
        gridView.removeAllViews();
        for (int i = 0; i < gitems.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_recommend_goods_info, null);
            // Each cell is one third of the screen width. For example, 1080 px gives 360 px cells,
            // so three cells span the width.
            int wid = RunTimeData.getInstance().getmScreenWidth() / 3;
            view.setLayoutParams(new LinearLayout.LayoutParams(wid, ComFunc.DipToPixels(context, 200)));
            TextView tvCity = (TextView) view.findViewById(R.id.txtName);
            TextView tvPrice = (TextView) view.findViewById(R.id.items_goods_price1);
            KLMImageView imgGood = (KLMImageView) view.findViewById(R.id.imgGood);
            SimpleDraweeView imgnull = (SimpleDraweeView) view.findViewById(R.id.imgnull);
            // Final so the click listener captures this iteration's item and not the last one.
            final GridItem city = gitems.get(i);
            tvCity.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            // The image URL is set only when it is non-empty. The cell is freshly inflated, so
            // there is no earlier image left on it.
            if (city.getGoodsinfo().getCover_pic() != null && !city.getGoodsinfo().getCover_pic().equals("")) {
                imgGood.setImageUrl(city.getGoodsinfo().getCover_pic());
            }
            imgGood.setBackgroundDrawable(null);
            tvCity.setText(city.getName());
            tvPrice.setText(city.getPrice());
            // The out-of-stock overlay shows for a stock count of zero or below.
            if (city.getGoodsinfo().getStock_num() <= 0) {
                imgnull.setVisibility(View.VISIBLE);
            } else {
                imgnull.setVisibility(View.GONE);
            }
            view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailsActivity.class);
                    // spu_id is passed as a String under SPU_ID, converted with String.valueOf.
                    intent.putExtra("SPU_ID", String.valueOf(city.getGoodsinfo().getSpu_id()));
                    context.startActivity(intent);
                }
            });
            gridView.addView(view);
        }
    }


    /**
     * Plain holder pairing the display strings with the goods record they came from, so the click
     * handler can reach the record.
     */
    public class GridItem {
        private String name;
        private String price;
        private MGoodsRecomend goodsinfo;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public MGoodsRecomend getGoodsinfo() {
            return goodsinfo;
        }

        public void setGoodsinfo(MGoodsRecomend goodsinfo) {
            this.goodsinfo = goodsinfo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
