/*
 * Shows a list of MEJYgoods as rows of two product cards inside linGrid, each card showing a name,
 * price, sales count, image and an overlay when stock runs out. initData casts the bound object
 * and passes it to initViewFlow, which clears the container and inflates one card per cell.
 * Tapping a card opens the product through ComFunc.goToHaiWaiTao using the goods' spu_sn. A second
 * path, setGridView with GridViewAdapter and GridItem, builds the same cards for a GridView from
 * the items list, but reads vip_price where the row path reads show_price.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.net.Uri;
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
import com.calretix.thalassa.model.haiwaitao.erjiye.MEJYgoods;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class Holder2GridViewSubPage extends BaseViewHolder {
    private GridItem selectItem;
    private int chosePosition;
    private boolean resumeResult = false;
    private Context context;
    private List<MEJYgoods> homePic;
    private List<GridItem> items;
    private Holder4ViewFolwInfo.MyAdapter adapter;
    private View currView;
    /**
     * Container that receives one horizontal row per pair of goods.
     */
    private LinearLayout linGrid;

    private GridView gridView;
    private int width, hei;

    public Holder2GridViewSubPage(View itemView, Context context) {
        super(itemView, context);
        LogUtils.i("vvvv", "Holder2GridView");
        this.context = context;
        // Only linGrid and currView are taken here; gridView, width and hei are not set in this
        // constructor.
        linGrid = (LinearLayout) itemView.findViewById(R.id.linGrid);
        currView = itemView;
    }

    @Override
    public void initData(Object info) {
        LogUtils.i("vvvv", "initData");
        // The cast is unchecked, so a list of another type only fails when an element is read as
        // MEJYgoods.
        homePic = (List<MEJYgoods>) info;
        initViewFlow(homePic);
    }

    private void initViewFlow(List<MEJYgoods> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        // An empty or null list returns before the clear, so rows from an earlier bind stay on
        // screen.
        if (homePic == null || homePic.size() == 0) {
            return;
        }

        // two goods per row
        int index = homePic.size() / 2;
        // Rounds up so the odd last item gets its own row, e.g. 3 goods give 2 rows.
        if (homePic.size() % 2 != 0) {
            index++;
        }
        // Removes the previous bind's rows so rebinding doesn't append duplicates.
        linGrid.removeAllViews();
        for (int i = 0; i < index; i++) {
            LinearLayout lLayout = new LinearLayout(context);
            lLayout.setId(i + 10);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lLayout.setLayoutParams(lLayoutlayoutParams);
            for (int j = 0; j < 2; j++) {

                // Each card is 200 dp tall with weight 1, so the two cards of a row split its
                // width evenly.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ComFunc.DipToPixels(context,
                                200), 1);

                LayoutInflater inflater3 = LayoutInflater.from(context);
                View convertView = inflater3.inflate(R.layout.row_hwt_goods_info_subpage, null);
                convertView.setLayoutParams(param);

                TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
                TextView items_goods_price1 = (TextView) convertView.findViewById(R.id.items_goods_price1);
                TextView items_goods_sell = (TextView) convertView.findViewById(R.id.items_goods_sell);
                KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgGood);
                SimpleDraweeView imgnull = (SimpleDraweeView) convertView.findViewById(R.id.imgnull);

                // Cell j of row i maps to element i * 2 + j; with 3 goods, row 1 cell 1 maps to 3,
                // which takes the else branch.
                if (i * 2 + j < homePic.size()) {
                    final MEJYgoods item = homePic.get(i * 2 + j);
                    // The price shows show_price after a yuan sign, and the sales line formats
                    // sale_num through ComFunc.getSaleNumFormat2.
                    items_goods_price1.setText("¥" + item.getShow_price());
                    items_goods_sell.setText("已售:" + ComFunc.getSaleNumFormat2(item.getSale_num()));
                    imgGood.setImageUrl(item.getProfile_img());
                    tvCity.setText(item.getSpu_name());
                    // A stock of zero or less shows the klm_none drawable over the card; otherwise
                    // the overlay is cleared and hidden.
                    if (item.getStock_num() <= 0) {
                        imgnull.setBackgroundResource(R.drawable.klm_none);
                        imgnull.setVisibility(View.VISIBLE);
                    } else {
                        imgnull.setImageURI("");
                        imgnull.setVisibility(View.GONE);
                    }

                    // Opens the product page by spu_sn, with "" and -1 filling the link and id
                    // arguments.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComFunc.goToHaiWaiTao(context, "product", "", -1, item.getSpu_sn(),
                                    -1, "");
                        }
                    });
                } else {
                    // A cell with no goods has its price and name blanked and its image hidden,
                    // but the card is still added to keep the single card at half width.
                    items_goods_price1.setText("");
                    imgGood.setVisibility(View.GONE);
                    tvCity.setText("");
                }
                lLayout.addView(convertView);
            }
            // No height is set on currView here, so the item's height comes from its layout and
            // the 200 dp rows.
            linGrid.addView(lLayout);
        }
    }

    /**
     * Makes the GridView screen-wide with two columns of half the screen and attaches an adapter
     * over items, so items must be filled first.
     */
    private void setGridView(GridView gridView) {
        int size = items.size();
        int gridviewWidth = RunTimeData.getInstance().getmScreenWidth();
        int itemWidth = gridviewWidth / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setNumColumns(2);

        GridViewAdapter adapter = new GridViewAdapter(context, items);
        gridView.setAdapter(adapter);
    }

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
            // Inflates a fresh card each call, without reusing convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.row_hwt_goods_info_subpage, null);

            TextView tvCity = (TextView) view.findViewById(R.id.txtName);
            TextView items_goods_price1 = (TextView) view.findViewById(R.id.items_goods_price1);
            TextView items_goods_sell = (TextView) view.findViewById(R.id.items_goods_sell);
            ImageView imgGood = (ImageView) view.findViewById(R.id.imgGood);
            SimpleDraweeView imgnull = (SimpleDraweeView) view.findViewById(R.id.imgnull);

            final GridItem city = list.get(position);
            // This path prices the card with vip_price, not the show_price used in initViewFlow.
            items_goods_price1.setText("¥" + city.getGoodsinfo().getVip_price());
            items_goods_sell.setText("已售:" + ComFunc.getSaleNumFormat2(city.getGoodsinfo().getSale_num()));
            Uri uri = Uri.parse(city.getGoodsinfo().getProfile_img());
            imgGood.setImageURI(uri);
            tvCity.setText(city.getGoodsinfo().getSpu_name());
            // Same stock rule as the row path: zero or less shows the klm_none overlay.
            if (city.getGoodsinfo().getStock_num() <= 0) {
                imgnull.setBackgroundResource(R.drawable.klm_none);
                imgnull.setVisibility(View.VISIBLE);
            } else {
                imgnull.setImageURI("");
                imgnull.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods are read from the GridItem at tap time, then opened as a product
                    // by spu_sn.
                    MEJYgoods item = city.getGoodsinfo();
                    ComFunc.goToHaiWaiTao(context, "product", "", -1, item.getSpu_sn(), -1, "");
                }
            });
            return view;
        }

    }

    /**
     * Wraps one MEJYgoods so GridViewAdapter can reach its fields.
     */
    public class GridItem {
        private MEJYgoods goodsinfo;

        public MEJYgoods getGoodsinfo() {
            return goodsinfo;
        }

        public void setGoodsinfo(MEJYgoods goodsinfo) {
            this.goodsinfo = goodsinfo;
        }
    }

}
