/*
 * Shows up to two goods side by side in one list row. initData stores the list, and showGoods
 * fills the first or second cell with the image, a sold-out overlay, the name, the price for the
 * user's tier and any bargain markings. The click listeners are attached once in the constructor
 * and read itemList only when tapped, so they act on the latest binding. A cell tap opens the
 * goods detail screen. A cart tap either broadcasts a "cart" intent or, for bargain goods, opens
 * the detail screen instead.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsLineGoodsItem;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.User;

import java.util.List;

public class MarketingToolsTwoGoodsHolder extends MarketingToolsBaseViewHolder {

    /**
     * Activity type that puts a cell in bargain mode: the minimum price is shown, the bargain icon
     * is used, and cart taps go to the detail screen.
     */
    private static final String TYPE_BARGAIN = "bargain";

    private Context context;

    private LinearLayout goodsOneLayer;
    private SimpleDraweeView goodsOneIcon;
    private ImageView goodsOneIconNull;
    private TextView goodsOneTitle;
    private TextView goodsOnePrice;
    private TextView goodsOneLimitPrice;
    private ImageView goodsOneCart;

    private LinearLayout goodsTwoLayer;
    private SimpleDraweeView goodsTwoIcon;
    private ImageView goodsTwoIconNull;
    private TextView goodsTwoTitle;
    private TextView goodsTwoPrice;
    private TextView goodsTwoLimitPrice;
    private ImageView goodsTwoCart;

    /**
     * Goods of the current binding; index 0 feeds the first cell and index 1 the second.
     */
    private List<MMarketingToolsLineGoodsItem> itemList;

    public MarketingToolsTwoGoodsHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;

        goodsOneLayer = (LinearLayout) itemView.findViewById(R.id.item_mt_nyrx_two_goods_item_one);
        // Both cells use the same child IDs, so each child is looked up inside its own cell layer;
        // a lookup on itemView would not tell the two cells apart.
        goodsOneIcon = (SimpleDraweeView) goodsOneLayer.findViewById(R.id.imgGood);
        goodsOneIconNull = (ImageView) goodsOneLayer.findViewById(R.id.imgnull);
        goodsOneTitle = (TextView) goodsOneLayer.findViewById(R.id.txtName);
        goodsOnePrice = (TextView) goodsOneLayer.findViewById(R.id.items_goods_price1);
        goodsOneLimitPrice = (TextView) goodsOneLayer.findViewById(R.id.items_goods_price_limit);
        goodsOneCart = (ImageView) goodsOneLayer.findViewById(R.id.ivCart);

        goodsTwoLayer = (LinearLayout) itemView.findViewById(R.id.item_mt_nyrx_two_goods_item_two);
        goodsTwoIcon = (SimpleDraweeView) goodsTwoLayer.findViewById(R.id.imgGood);
        goodsTwoIconNull = (ImageView) goodsTwoLayer.findViewById(R.id.imgnull);
        goodsTwoTitle = (TextView) goodsTwoLayer.findViewById(R.id.txtName);
        goodsTwoPrice = (TextView) goodsTwoLayer.findViewById(R.id.items_goods_price1);
        goodsTwoLimitPrice = (TextView) goodsTwoLayer.findViewById(R.id.items_goods_price_limit);
        goodsTwoCart = (ImageView) goodsTwoLayer.findViewById(R.id.ivCart);

        // The fixed positions 0 and 1 tie each cell to its list index, and the bounds checks in
        // the click methods handle a row that holds only one item.
        goodsOneLayer.setOnClickListener(v -> clickToDetail(0));
        goodsTwoLayer.setOnClickListener(v -> clickToDetail(1));
        goodsOneCart.setOnClickListener(v -> clickToCart(0));
        goodsTwoCart.setOnClickListener(v -> clickToCart(1));
    }

    private void clickToCart(int position) {
        // With one bound item, a tap on the second cart gives position 1 > size - 1 = 0, so
        // nothing happens.
        if (position <= itemList.size() - 1) {
            if (itemList.get(position).getAct_type().equals(TYPE_BARGAIN)) {
                clickToDetail(position);
            } else {
                Intent intent = new Intent();
                // No cart state changes here; the intent with action "cart" and the spu_sn extra
                // is broadcast for whatever receiver listens for that action.
                intent.setAction("cart");
                intent.putExtra("spu_sn", itemList.get(position).getSpu_sn());
                context.sendBroadcast(intent);
            }
        }
    }

    private void clickToDetail(int position) {
        if (position <= itemList.size() - 1) {
            Intent intent = new Intent();
            intent.setClass(context, GoodsDetailsActivity.class);
            // The detail screen receives the spu_sn as a string under the SPU_ID key.
            intent.putExtra("SPU_ID", String.valueOf(itemList.get(position).getSpu_sn()));
            context.startActivity(intent);
        }
    }

    @Override
    public void initData(Object item) {
        itemList = (List<MMarketingToolsLineGoodsItem>) item;
        // An empty list returns before touching any view, so the cells keep whatever the previous
        // binding showed.
        if (itemList.size() == 0) {
            return;
        }
        showGoods(0);
        if (itemList.size() == 1) {
            // INVISIBLE keeps the second cell's space in the layout, unlike GONE.
            goodsTwoLayer.setVisibility(View.INVISIBLE);
        } else if (itemList.size() == 2) {
            goodsTwoLayer.setVisibility(View.VISIBLE);
            showGoods(1);
        }
    }

    private void showGoods(int position) {
        // Position 0 fills the first cell, and any other value fills the second from index 1; both
        // branches apply the same rules.
        if (position == 0) {
            MMarketingToolsLineGoodsItem item = itemList.get(0);
            Uri uri = Uri.parse(item.getProfile_img());
            goodsOneIcon.setImageURI(uri);
            // Zero or negative stock shows the overlay image over the picture, and positive stock
            // hides it.
            if (item.getStock_num() <= 0) {
                goodsOneIconNull.setVisibility(View.VISIBLE);
            } else {
                goodsOneIconNull.setVisibility(View.INVISIBLE);
            }
            goodsOneTitle.setText(item.getSpu_name());
            // VIP users see vip_price and others see original_price, both prefixed with the
            // currency sign.
            if (User.getInstance().isVip()) {
                goodsOnePrice.setText("￥" + item.getVip_price());
            } else {
                goodsOnePrice.setText("￥" + item.getOriginal_price());
            }
            // Bargain goods also show their minimum price and swap the cart icon. Other goods hide
            // the minimum-price line with GONE so it takes no space.
            if (item.getAct_type().equals(TYPE_BARGAIN)) {
                goodsOneLimitPrice.setText("最低：￥" + item.getMin_price());
                goodsOneLimitPrice.setVisibility(View.VISIBLE);
                goodsOneCart.setBackgroundResource(R.drawable.icon_kanjia);
            } else {
                goodsOneLimitPrice.setVisibility(View.GONE);
                goodsOneCart.setBackgroundResource(R.drawable.img_cart);
            }
        } else {
            MMarketingToolsLineGoodsItem item = itemList.get(1);
            Uri uri = Uri.parse(item.getProfile_img());
            goodsTwoIcon.setImageURI(uri);
            if (item.getStock_num() <= 0) {
                goodsTwoIconNull.setVisibility(View.VISIBLE);
            } else {
                goodsTwoIconNull.setVisibility(View.INVISIBLE);
            }
            goodsTwoTitle.setText(item.getSpu_name());
            if (User.getInstance().isVip()) {
                goodsTwoPrice.setText("￥" + item.getVip_price());
            } else {
                goodsTwoPrice.setText("￥" + item.getOriginal_price());
            }
            if (item.getAct_type().equals(TYPE_BARGAIN)) {
                goodsTwoLimitPrice.setText("最低：￥" + item.getMin_price());
                goodsTwoLimitPrice.setVisibility(View.VISIBLE);
                goodsTwoCart.setBackgroundResource(R.drawable.icon_kanjia);
            } else {
                goodsTwoLimitPrice.setVisibility(View.GONE);
                goodsTwoCart.setBackgroundResource(R.drawable.img_cart);
            }
        }
    }
}
