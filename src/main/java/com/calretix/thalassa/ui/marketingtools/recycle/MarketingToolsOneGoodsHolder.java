/*
 * Binds one exchange or gift goods row: the image, a sold-out overlay, and the name and price
 * texts, chosen by the item's type. The adapter calls initData with an
 * MMarketingToolsLineGoodsItem. That item is kept so a tap on the row can open the goods details
 * screen for its SPU id.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsLineGoodsItem;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;

/**
 * 换购商品的holder
 */
public class MarketingToolsOneGoodsHolder extends MarketingToolsBaseViewHolder {

    /**
     * 图片
     */
    private SimpleDraweeView icon;
    /**
     * 售罄图
     */
    private ImageView iconNull;
    /**
     * 标题
     */
    private TextView title;
    /**
     * 换购价
     */
    private TextView priceName;
    /**
     * 价格
     */
    private TextView price;
    /**
     * 原价
     */
    private TextView nonePrice;

    private Context context;

    /**
     * Set by initData and read by the click handler, so it holds whichever item was last bound to
     * this recycled row.
     */
    private MMarketingToolsLineGoodsItem item;

    public MarketingToolsOneGoodsHolder(View itemView, Context mContext) {
        super(itemView, mContext);
        this.context = mContext;
        icon = (SimpleDraweeView) itemView.findViewById(R.id.ivItemSelect);
        iconNull = (ImageView) itemView.findViewById(R.id.ivItemNull);
        title = (TextView) itemView.findViewById(R.id.itemName);
        priceName = (TextView) itemView.findViewById(R.id.txtHuangou);
        price = (TextView) itemView.findViewById(R.id.itemMoney);
        nonePrice = (TextView) itemView.findViewById(R.id.itemYuanJia);
        itemView.setOnClickListener(v -> onViewClick());
    }

    private void onViewClick() {
        Intent intent = new Intent();
        intent.setClass(context, GoodsDetailsActivity.class);
        // The SPU id is passed as a String extra under the SPU_ID key.
        intent.putExtra("SPU_ID", String.valueOf(item.getSpu_id()));
        context.startActivity(intent);
    }

    @Override
    public void initData(final Object data) {
        // The cast throws ClassCastException if the adapter binds any other payload to this
        // holder.
        item = (MMarketingToolsLineGoodsItem) data;
        Uri uri = Uri.parse(item.getImg_url());
        icon.setImageURI(uri);
        // Zero or negative stock shows the sold-out image over the goods image.
        if (item.getStock_num() > 0) {
            iconNull.setVisibility(View.GONE);
        } else {
            iconNull.setVisibility(View.VISIBLE);
        }

        // Default title; both known types below replace it with the SKU name.
        title.setText(item.getSpu_name());
        // The type must be non-null, since equals is called on it. For a type other than exchange
        // or gift, the price views keep their earlier contents, which on a recycled row are the
        // previous item's values.
        if (item
                .getType().equals("exchange")) {
            priceName.setText("换购价");
            price.setText(item
                    .getExchange_price());
            nonePrice.setText(item
                    .getOriginal_price());
            nonePrice.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's flags with strike-through alone.
            nonePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            title.setText(item
                    .getSku_name());
        } else if (item
                .getType().equals("gift")) {
            priceName.setText("原价");
            price.setText(item
                    .getOriginal_price());
            // INVISIBLE keeps the original price's space in the layout.
            nonePrice.setVisibility(View.INVISIBLE);
            title.setText(item
                    .getSku_name());
        }
    }
}
