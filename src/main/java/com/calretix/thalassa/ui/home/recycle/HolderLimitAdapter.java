/*
 * Feeds a horizontal RecyclerView of time-limited offers. Each card shows the product picture, a
 * sold-out overlay, the activity price and a status label worked out from the entry's start and
 * end times. A tap on a card opens goods details by spu_id. The list is held by reference and
 * never changed here, and a null or empty list yields no items.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlow;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderLimitAdapter extends RecyclerView.Adapter<HolderLimitAdapter.ViewHolder> {
    private List<MHomeBeanBase> carouselList;
    private LayoutInflater mInflater;
    private Context mContext;

    public HolderLimitAdapter(Context con, List<MHomeBeanBase> carouselList) {
        mContext = con;
        this.carouselList = carouselList;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return null == carouselList || carouselList.size() == 0 ? 0 : carouselList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each card is sized from the screen width: 300/750 wide and 440/750 tall, so a 750px screen
     * gives a 300x440 card. Child views are looked up once here and kept in the holder for every
     * later bind.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.item_home_limit_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(convertView);
        holder.rootView = (LinearLayout) convertView.findViewById(R.id.item_root_view);
        holder.name = (TextView) convertView.findViewById(R.id.items_home_limit_title);
        holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.items_home_limit_icon);
        holder.iconNull = (SimpleDraweeView) convertView.findViewById(R.id.items_home_limit_icon_null);
        holder.price = (TextView) convertView.findViewById(R.id.items_home_limit_icon_more_price);
        holder.state = (TextView) convertView.findViewById(R.id.items_home_limit_icon_text);
        int width = RunTimeData.getInstance().getmScreenWidth() * 300 / 750;
        int height = RunTimeData.getInstance().getmScreenWidth() * 440 / 750;
        convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(width, height));
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MHomeBeanBase item = carouselList.get(position);
        Uri uri = Uri.parse(item.getProfile_img());
        holder.icon.setImageURI(uri);
        // A stock of zero or less shows the klm_none drawable over the picture. Otherwise the
        // overlay is cleared and hidden, so a recycled card does not keep an old sold-out mark.
        if (item.getStock() <= 0){
            holder.iconNull.setBackgroundResource(R.drawable.klm_none);
            holder.iconNull.setVisibility(View.VISIBLE);
        }else{
            holder.iconNull.setImageURI("");
            holder.iconNull.setVisibility(View.GONE);
        }
        holder.name.setText(item.getSpu_name());
        holder.icon.setVisibility(View.VISIBLE);
        // The price shown is activity_price, formatted by ComFunc.get2Double and prefixed with ￥.
        holder.price.setText("￥" + ComFunc.get2Double(String.valueOf(item.getActivity_price())));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GoodsDetailsActivity.class);
                intent.putExtra("SPU_ID", item.getSpu_id());
                mContext.startActivity(intent);
            }
        });
        // Times are compared in seconds: start_time and end_time are parsed as whole seconds, and
        // the clock is divided by 1000. Long.parseLong throws NumberFormatException when either
        // string is not a plain integer, so the bind fails for such an entry.
        long startTime = Long.parseLong(item.getStart_time());
        long endTime = Long.parseLong(item.getEnd_time());
        long currentTime = System.currentTimeMillis() / 1000;
        // Only a time strictly between start and end counts as running and gets the red label. At
        // exactly the start second, before the start, or after the end, the yellow start-time
        // label is shown, including for offers that have already ended.
        if (startTime < currentTime && currentTime < endTime) {
            holder.state.setText("进行中");
            holder.state.setBackgroundResource(R.drawable.bg_right_bottom_corner_red);
        } else {
            holder.state.setBackgroundResource(R.drawable.bg_right_bottom_corner_yellow);
            String currentDay = ComFunc.transferLongToDate("MM月dd日", System.currentTimeMillis() / 1000);
            String startDay = ComFunc.transferLongToDate("MM月dd日", Long.parseLong(item.getStart_time()));
            // Days are compared as MM月dd日 text only, without the year. If today matches the start
            // day the label reads 今日 plus HH:mm; otherwise it is the start day followed by HH:mm.
            if (currentDay.equals(startDay)) {
                holder.state.setText("今日" + ComFunc.transferLongToDate("HH:mm", Long.parseLong(item.getStart_time())));
            } else {
                holder.state.setText(startDay + ComFunc.transferLongToDate("HH:mm", Long.parseLong(item.getStart_time())));
            }
        }
    }

    /**
     * The holder's fields are filled in by onCreateViewHolder, not by this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView state;
        public TextView name;
        public SimpleDraweeView icon;
        public SimpleDraweeView iconNull;
        public TextView price;
        public LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
