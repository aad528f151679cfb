/*
 * Binds one item of a time-limited sale in the home list: the product image, name, activity price,
 * struck-through VIP price, sold count and a sales progress bar, plus a status line chosen from
 * stock and the item's start and end times. A click on the root view opens the goods details
 * screen with the item's SPU id. initData has to run before the first click, because the listener
 * reads the item field that initData sets.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;

public class HolderLimitViewEx extends BaseViewHolder {

    private Context context;

    private KLMImageView icon;
    private KLMImageView iconNull;
    private TextView name;
    private TextView status;
    private TextView vipPrice;
    private TextView nomalPrice;
    private TextView saleNum;
    private ProgressBar progress;
    private View nullBack;
    private RelativeLayout rootView;

    public HolderLimitViewEx(View itemView, Context context) {
        super(itemView, context);
        this.context = context;

        icon = (KLMImageView) itemView.findViewById(R.id.items_goods_icon);
        iconNull = (KLMImageView) itemView.findViewById(R.id.items_goods_icon_null);
        name = (TextView) itemView.findViewById(R.id.items_goods_name);
        status = (TextView) itemView.findViewById(R.id.items_goods_status);
        vipPrice = (TextView) itemView.findViewById(R.id.item_goods_vip_price);
        nomalPrice = (TextView) itemView.findViewById(R.id.item_goods_normal_price);
        saleNum = (TextView) itemView.findViewById(R.id.items_goods_sale);
        progress = (ProgressBar) itemView.findViewById(R.id.items_goods_progress);
        nullBack = itemView.findViewById(R.id.items_goods_null);

        rootView = (RelativeLayout) itemView.findViewById(R.id.items_goods_root);
        // The listener reads the item field only when clicked, so a reused holder opens whichever
        // item was bound to it last.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailsActivity.class);
                intent.putExtra("SPU_ID", item.getSpu_id());
                context.startActivity(intent);
            }
        });
    }

    private MHomeBeanBase item;

    @Override
    public void initData(Object data) {
        // The data must be an MHomeBeanBase; any other object makes this cast throw
        // ClassCastException.
        item = (MHomeBeanBase) data;
        // The image is reloaded only when the profile image URL differs from the one stored as
        // the root view's tag. The status block below runs on every bind.
        if (rootView.getTag() == null || !rootView.getTag().equals(item.getProfile_img())) {
            icon.setImageUrl(item.getProfile_img());
            rootView.setTag(item.getProfile_img());
        }
        name.setText(String.valueOf(item.getSpu_name()));
        vipPrice.setText("¥ " + item.getActivity_price());
        nomalPrice.setText(String.valueOf(item.getVip_price()));
        nomalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
        saleNum.setText(String.format("已售%s件", item.getGoods_sale_number() + ""));
        // A stock of zero or below fills the bar, which also avoids dividing by zero when nothing
        // has sold.
        if (item.getStock() <= 0) {
            progress.setProgress(100);
        } else {
            // Percentage sold uses integer division: 30 sold with 70 left gives 3000 / 100 = 30.
            progress.setProgress(item.getGoods_sale_number() * 100 / (item.getStock() + item.getGoods_sale_number()));
        }
        // Every bind first hides the sold-out image, overlay, sale count and bar, because the
        // views may still hold another item's state.
        iconNull.setVisibility(View.GONE);
        nullBack.setVisibility(View.GONE);
        saleNum.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        // 非即将开始且库存为0
        if (!(item.getTime_type().equals("about_to_start")) && item.getStock() <= 0) {
            status.setVisibility(View.INVISIBLE);
            saleNum.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            iconNull.setImageUrl(R.drawable.img_sold_out);
            iconNull.setVisibility(View.VISIBLE);
            nullBack.setVisibility(View.VISIBLE);
        } else {
            // Start and end times are parsed as epoch seconds and compared with the current time
            // in seconds. An end time that has passed shows the ended text with no background and
            // the overlay.
            if (Long.parseLong(item.getEnd_time()) <= (System.currentTimeMillis() / 1000)) {
                status.setBackgroundResource(0);
                status.setText("秒杀结束");
                status.setTextColor(context.getResources().getColor(R.color.klm_333));
                status.setVisibility(View.VISIBLE);
                saleNum.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                nullBack.setVisibility(View.VISIBLE);
            } else if (Long.parseLong(item.getStart_time()) > (System.currentTimeMillis() / 1000)) {
                status.setBackgroundResource(R.drawable.corners_bg_red_10);
                status.setVisibility(View.VISIBLE);
                saleNum.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
                long s = Long.parseLong(item.getStart_time()) - (System.currentTimeMillis() / 1000);
                status.setText(formatSeconds(s) + "后开始");
                status.setTextColor(context.getResources().getColor(R.color.buy_red));
            } else {
                // Between the start and end times, the sale is running, and the countdown is to
                // the end time.
                status.setBackgroundResource(R.drawable.corners_bg_ccc);
                status.setVisibility(View.VISIBLE);
                saleNum.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);

                long s = Long.parseLong(item.getEnd_time()) - (System.currentTimeMillis() / 1000);

                status.setText(formatSeconds(s) + "后结束");
                status.setTextColor(context.getResources().getColor(R.color.klm_333));
            }
        }
    }

    /**
     * Splits a number of seconds into zero-padded hours, minutes and seconds. A day count is added
     * only when the hours exceed 24, so exactly 24 hours stays in hours. For example, 90061 gives
     * 25 hours, which becomes "1天01小时01分01秒", while 3725 gives "01小时02分05秒".
     */
    private String formatSeconds(long time) {
        String str = time + "秒";
        long s = time % 60;
        long m = time / 60;
        long miniute = time / 60 % 60;
        long h = time / 60 / 60;
        String result = timeFormat(h) + "小时" + timeFormat(miniute) + "分" + timeFormat(s) + "秒";
        if (h > 24) {
            h = time / 60 / 60 % 24;
            long day = time / 60 / 60 / 24;
            result = day + "天" + timeFormat(h) + "小时" + timeFormat(miniute) + "分" + timeFormat(s) + "秒";
        }
        return result;
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    private String timeFormat(long t) {
        return t < 10 ? "0" + t : t + "";
    }
}
