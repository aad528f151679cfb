/*
 * Shows a list of MHWTCateGoods as a two-column grid of product cards built by hand inside the
 * linGrid LinearLayout. initData casts the bound data and initViewFlow rebuilds every row from
 * scratch: one horizontal row per pair of items, each cell an inflated card with price, image,
 * name and a sold-out overlay. Tapping a filled cell opens that product by its spu_sn through
 * ComFunc.goToHaiWaiTao. setGridView, GridViewAdapter and GridItem build the same card inside a
 * two-column GridView instead, with GridItem wrapping each product.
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
import com.calretix.thalassa.model.haiwaitao.cate.MHWTCateGoods;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class Holder2GridView extends BaseViewHolder {
    private Context context;
    private View currView;//根布局
    private LinearLayout linGrid;
    private int width;//宽度
    private int hei;//高度
    private int chosePosition;
    private Holder4ViewFolwInfo.MyAdapter adapter;
    private List<MHWTCateGoods> homePic;
    private List<GridItem> items;
    private GridItem selectItem;

    public Holder2GridView(View view, Context context) {
        super(view, context);
        LogUtils.i("vvvv", "Holder2GridView");
        this.context = context;
        currView = view;
        linGrid = (LinearLayout) view.findViewById(R.id.linGrid);
    }

    @Override
    public void initData(Object data) {
        LogUtils.i("vvvv", "initData");
        // A value that is not a List throws here; null passes the cast and initViewFlow then only
        // clears the grid.
        homePic = (List<MHWTCateGoods>) data;
        initViewFlow(homePic);
    }

    /**
     * 初始化流动广播
     */
    private void initViewFlow(List<MHWTCateGoods> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        // A null or empty list clears the previous rows and leaves the grid empty.
        linGrid.removeAllViews();
        if (homePic != null && homePic.size() != 0) {
            // Rows are the item count halved and rounded up: 5 items give 5 / 2 = 2, plus 1 for
            // the remainder, so 3 rows.
            int index = homePic.size() / 2;
            if (homePic.size() % 2 != 0) {
                index++;
            }
            linGrid.removeAllViews();
            for (int i = 0; i < index; i++) {
                LinearLayout lLayout = new LinearLayout(context);
                // Row ids run from 10 upward, so rows within one grid get distinct ids.
                lLayout.setId(i + 10);
                lLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lLayout.setLayoutParams(lLayoutlayoutParams);
                for (int j = 0; j < 2; j++) {
                    // MATCH_PARENT width with weight 1 in a horizontal row splits the row equally
                    // between the two cards; height is 200 dp converted to pixels.
                    ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ComFunc.DipToPixels(context, 200), 1);
                    // A new card is inflated for every cell; nothing is recycled between binds.
                    View convertView = LayoutInflater.from(context).inflate(R.layout.row_hwt_goods_info_xuanchan, null);
                    convertView.setLayoutParams(param);
                    TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
                    TextView items_goods_price1 = (TextView) convertView.findViewById(R.id.items_goods_price1);
                    KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgGood);
                    SimpleDraweeView imgnull = (SimpleDraweeView) convertView.findViewById(R.id.imgnull);
                    // Cell (i, j) shows item i * 2 + j; with 5 items cell (2, 1) is index 5, past
                    // the end, so it becomes a blank placeholder that keeps the last card at half
                    // width.
                    if (i * 2 + j < homePic.size()) {
                        MHWTCateGoods item = homePic.get(i * 2 + j);
                        items_goods_price1.setText("￥" + item.getVip_price());
                        imgGood.setImageUrl(item.getProfile_img());
                        tvCity.setText(item.getSpu_name());
                        // Stock of zero or less shows the klm_none overlay; otherwise the overlay
                        // image is cleared and hidden.
                        if (item.getStock_num() <= 0) {
                            imgnull.setBackgroundResource(R.drawable.klm_none);
                            imgnull.setVisibility(View.VISIBLE);
                        } else {
                            imgnull.setImageURI("");
                            imgnull.setVisibility(View.GONE);
                        }

                        // Only filled cells get a handler, and item is this cell's own local, so
                        // each card opens its own product.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ComFunc.goToHaiWaiTao(Holder2GridView.this.context, "product", "",
                                        -1, item.getSpu_sn(), -1, "");
                            }
                        });
                    } else {
                        // The placeholder cell gets empty texts, a hidden image and no click
                        // handler.
                        items_goods_price1.setText("");
                        imgGood.setVisibility(View.GONE);
                        tvCity.setText("");
                    }
                    lLayout.addView(convertView);
                }
                linGrid.addView(lLayout);
            }
        }
    }

    /**
     * 设置网格列表的布局和适配器
     */
    private void setGridView(GridView gridView) {
        items.size();

        int gridviewWidth = RunTimeData.getInstance().getmScreenWidth();

        // Columns are half the screen width, e.g. 1080 / 2 = 540 pixels, in a GridView as wide as
        // the screen.
        int itemWidth = gridviewWidth / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        gridView.setLayoutParams(params); // 设置GridView布局参数
        gridView.setColumnWidth(itemWidth);
        gridView.setNumColumns(2); // 设置列数量
        GridViewAdapter adapter = new GridViewAdapter(
                context, items);
        gridView.setAdapter(adapter);
    }

    private boolean resumeResult = false;

    /**
     * BaseAdapter over GridItem wrappers; each position doubles as the item id.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new card is inflated on every call, ignoring convertView, and filled from the
            // wrapped product the same way initViewFlow fills its cells.
            View view = LayoutInflater.from(context).inflate(R.layout.row_hwt_goods_info_xuanchan, null);
            TextView tvCity = (TextView) view.findViewById(R.id.txtName);
            TextView items_goods_price1 = (TextView) view.findViewById(R.id.items_goods_price1);
            ImageView imgGood = (ImageView) view.findViewById(R.id.imgGood);
            SimpleDraweeView imgnull = (SimpleDraweeView) view.findViewById(R.id.imgnull);
            final GridItem city = list.get(position);

            items_goods_price1.setText("￥" + city.getGoodsinfo().getVip_price());

            // This path loads the image through Uri.parse and setImageURI on an ImageView
            // reference rather than setImageUrl.
            Uri uri = Uri.parse(city.getGoodsinfo().getProfile_img());
            imgGood.setImageURI(uri);
            tvCity.setText(city.getGoodsinfo().getSpu_name());
            if (city.getGoodsinfo().getStock_num() <= 0) {
                imgnull.setBackgroundResource(R.drawable.klm_none);
                imgnull.setVisibility(View.VISIBLE);
            } else {
                imgnull.setImageURI("");
                imgnull.setVisibility(View.GONE);
            }


            //item布局的点击监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is read from the wrapper at tap time, so the click opens
                    // whatever the GridItem holds then.
                    MHWTCateGoods item = city.getGoodsinfo();
                    ComFunc.goToHaiWaiTao(context, "product", "",
                            -1, item.getSpu_sn(), -1, "");
                }
            });

            return view;
        }


    }

    /**
     * Mutable holder for one product, set through setGoodsinfo and read by getView through
     * getGoodsinfo.
     */
    public class GridItem {
        private MHWTCateGoods goodsinfo;

        public MHWTCateGoods getGoodsinfo() {
            return goodsinfo;
        }

        public void setGoodsinfo(MHWTCateGoods goodsinfo) {
            this.goodsinfo = goodsinfo;
        }
    }
}
