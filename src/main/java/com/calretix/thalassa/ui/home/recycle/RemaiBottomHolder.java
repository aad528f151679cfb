/*
 * Binds one row of up to two product cards from a List<MHomeBeanBase>, with item 0 in the left
 * card and item 1 in the right. The constructor looks up each card's child views inside its own
 * container, sizes both images from the screen width, and wires each card to open
 * GoodsDetailsActivity with its item's SPU_ID. The click handlers read homeView, which only
 * initData assigns, so initData must run before any card is tapped.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;

import java.util.List;

public class RemaiBottomHolder extends BaseViewHolder {
    private RelativeLayout baseview;
    private RelativeLayout baseview2;
    private Context context;
    private User user;
    private RunTimeData runTimeData;
    private SimpleDraweeView icon;
    private SimpleDraweeView icon2;
    private SimpleDraweeView iconnull;
    private SimpleDraweeView iconnull2;
    private TextView price;
    private TextView price2;
    private TextView numTv;
    private TextView numTv2;
    private TextView name;
    private TextView name2;
    /**
     * Holds the list from the last initData call; the card listeners read index 0 or 1 from it
     * when tapped.
     */
    private List<MHomeBeanBase> homeView;


    public RemaiBottomHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;

        baseview = (RelativeLayout) itemView.findViewById(R.id.remai_bottom_view1);
        baseview2 = (RelativeLayout) itemView.findViewById(R.id.remai_bottom_view2);

        // Both cards use the same child ids, so each lookup is scoped to its own container rather
        // than to itemView.
        icon = (SimpleDraweeView) baseview.findViewById(R.id.item_view_home_goods_icon);
        iconnull = (SimpleDraweeView) baseview.findViewById(R.id.item_view_home_goods_null);
        name = (TextView) baseview.findViewById(R.id.item_view_home_goods_name);
        price = (TextView) baseview.findViewById(R.id.item_view_home_goods_prica_normal);
        numTv = (TextView) baseview.findViewById(R.id.item_view_home_goods_shou);

        //图片宽度取屏幕宽度的一半
        int picwidth = RunTimeData.getInstance().getmScreenWidth() / 2;
        // Example: a 1080 px wide screen gives picwidth 540 and a 530 × 530 px image. The new
        // LayoutParams replace any RelativeLayout rules the icon had from XML.
        icon.setLayoutParams(new RelativeLayout.LayoutParams(picwidth - 10, picwidth - 10));

        icon2 = (SimpleDraweeView) baseview2.findViewById(R.id.item_view_home_goods_icon);
        iconnull2 = (SimpleDraweeView) baseview2.findViewById(R.id.item_view_home_goods_null);
        name2 = (TextView) baseview2.findViewById(R.id.item_view_home_goods_name);
        price2 = (TextView) baseview2.findViewById(R.id.item_view_home_goods_prica_normal);
        numTv2 = (TextView) baseview2.findViewById(R.id.item_view_home_goods_shou);
        icon2.setLayoutParams(new RelativeLayout.LayoutParams(picwidth - 10, picwidth - 10));

        baseview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailsActivity.class);
                // The item is read when tapped, so the card opens whatever item the most recent
                // initData put at index 0.
                intent.putExtra("SPU_ID", homeView.get(0).getSpu_id());
                context.startActivity(intent);
            }
        });
        baseview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailsActivity.class);
                intent.putExtra("SPU_ID", homeView.get(1).getSpu_id());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void initData(Object info) {
        // Unchecked cast: info must be a List of MHomeBeanBase. Lists of any size are accepted,
        // and a card is hidden when its index is missing or holds null.
        homeView = (List<MHomeBeanBase>) info;
        if (homeView.size() > 0 && homeView.get(0) != null) {
            // With a null or empty image URL, the icon is cleared.
            if (homeView.get(0).getProfile_img() != null && !"".equals(homeView.get(0).getProfile_img())) {
                Uri mUri = Uri.parse(homeView.get(0).getProfile_img());
                icon.setImageURI(mUri);
            } else {
                icon.setImageURI((Uri) null);
            }
            name.setText(homeView.get(0).getSpu_name());
            if (runTimeData == null) {
                runTimeData = RunTimeData.getInstance();
            }
            if (user == null) {
                user = User.getInstance();
            }
            // The VIP price is turned into a string, passed through ComFunc.get2Double, and
            // prefixed with ￥.
            price.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(homeView.get(0).getVip_price()))));
            // A stock of zero or less shows the sold-out overlay. Otherwise the overlay's image is
            // cleared and it is made invisible, so it keeps its space.
            if (homeView.get(0).getStock_num() <= 0) {
                iconnull.setBackgroundResource(R.drawable.klm_none);
                iconnull.setVisibility(View.VISIBLE);
            } else {
                iconnull.setImageURI("");
                iconnull.setVisibility(View.INVISIBLE);
            }
            // The sale count is formatted by ComFunc.formatSellerNum before the 已售 label is added.
            String num = ComFunc.formatSellerNum(homeView.get(0).getSale_num());
            numTv.setText("已售:" + num);
            numTv.setVisibility(View.VISIBLE);
            // Visibility is set in both branches so that a card hidden by an earlier initData call
            // shows again once a later list fills it.
            baseview.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the empty card's space, so the other card stays in
            // place.
            baseview.setVisibility(View.INVISIBLE);
        }
        // The right card repeats the left card's steps with index 1; a one-item list leaves it
        // invisible.
        if (homeView.size() > 1 && homeView.get(1) != null) {
            if (homeView.get(1).getProfile_img() != null && !"".equals(homeView.get(1).getProfile_img())) {
                Uri mUri = Uri.parse(homeView.get(1).getProfile_img());
                icon2.setImageURI(mUri);
            } else {
                icon2.setImageURI((Uri) null);
            }
            name2.setText(homeView.get(1).getSpu_name());
            if (runTimeData == null) {
                runTimeData = RunTimeData.getInstance();
            }
            if (user == null) {
                user = User.getInstance();
            }
            price2.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(homeView.get(1).getVip_price()))));
            if (homeView.get(1).getStock_num() <= 0) {
                iconnull2.setBackgroundResource(R.drawable.klm_none);
                iconnull2.setVisibility(View.VISIBLE);
            } else {
                iconnull2.setImageURI("");
                iconnull2.setVisibility(View.INVISIBLE);
            }
            String num = ComFunc.formatSellerNum(homeView.get(1).getSale_num());
            numTv2.setText("已售:" + num);
            numTv2.setVisibility(View.VISIBLE);
            baseview2.setVisibility(View.VISIBLE);
        } else {
            baseview2.setVisibility(View.INVISIBLE);
        }
    }
}
