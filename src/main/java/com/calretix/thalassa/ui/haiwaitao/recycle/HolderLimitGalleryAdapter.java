/*
 * Binds time-limited sale items into fixed-size cards for a RecyclerView. Each card shows the
 * product image, name, price and a sold-out overlay, and opens the goods detail screen when
 * tapped. Card size comes from the screen width when the holder is created. All per-item content
 * is rewritten on every bind, so a recycled holder keeps nothing from its last item. A status
 * label checks the item's start and end times, in seconds, against the current clock and shows
 * either a running marker or the scheduled start.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlow;
import com.calretix.thalassa.model.haiwaitao.MHWTTimeLimit;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderLimitGalleryAdapter extends RecyclerView.Adapter<HolderLimitGalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The list is kept by reference and not copied; getItemCount treats null as empty.
     */
    private List<MHWTTimeLimit.ContentBean> carouselList;

    public HolderLimitGalleryAdapter(Context context, List<MHWTTimeLimit.ContentBean> carouselList) {
        this.mContext = context;
        this.carouselList = carouselList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return carouselList != null && carouselList.size() != 0 ? carouselList.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public HolderLimitGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_home_limit_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        holder.rootView = (LinearLayout) convertView.findViewById(R.id.item_root_view);
        holder.name = (TextView) convertView.findViewById(R.id.items_home_limit_title);
        holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.items_home_limit_icon);
        holder.iconNull = (SimpleDraweeView) convertView.findViewById(R.id.items_home_limit_icon_null);
        holder.price = (TextView) convertView.findViewById(R.id.items_home_limit_icon_more_price);
        holder.state = (TextView) convertView.findViewById(R.id.items_home_limit_icon_text);

        // Sizes scale from a 750-unit-wide design. On a 1080px screen the card is 1080*300/750 =
        // 432 wide and 1080*440/750 = 633 tall, since integer division drops the .6. Both come
        // from the width, so the card keeps its proportions on any screen.
        int width = RunTimeData.getInstance().getmScreenWidth() * 300 / 750;
        int allHeight = RunTimeData.getInstance().getmScreenWidth() * 440 / 750;
        convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(width, allHeight));
        // The holder is also stored as the view's tag, but binding reads its fields straight from
        // the holder.
        convertView.setTag(holder);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public TextView name;
        public SimpleDraweeView icon;
        public SimpleDraweeView iconNull;
        public TextView price;
        public TextView state;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MHWTTimeLimit.ContentBean item = carouselList.get(position);

        Uri uri = Uri.parse(item.getProfile_img());
        holder.icon.setImageURI(uri);

        // Zero or negative stock shows the sold-out overlay. The else branch must hide it again,
        // because a recycled holder may still show it from an earlier item.
        if (item.getStock() <= 0) {
            holder.iconNull.setBackgroundResource(R.drawable.klm_none);
            holder.iconNull.setVisibility(View.VISIBLE);
        } else {
            holder.iconNull.setImageURI("");
            holder.iconNull.setVisibility(View.GONE);
        }
        holder.icon.setVisibility(View.VISIBLE);

        holder.name.setText(item.getSpu_name());
        // The price goes through ComFunc.get2Double in string form and gets the yuan sign in
        // front.
        holder.price.setText("￥" + ComFunc.get2Double(String.valueOf(item.getActivity_price())));
        // A new listener is attached on each bind, so a tap opens the item shown now and not one
        // from an earlier binding.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, GoodsDetailsActivity.class);
                intent.putExtra("SPU_ID", item.getSpu_id());
                mContext.startActivity(intent);
            }
        });

        // A missing start or end time defaults to 0. A non-empty value must be a decimal string,
        // or Long.parseLong throws NumberFormatException.
        long st = 0;
        if (!TextUtils.isEmpty(item.getStart_time())) {
            st = Long.parseLong(item.getStart_time());
        }
        long et = 0;
        if (!TextUtils.isEmpty(item.getEnd_time())) {
            et = Long.parseLong(item.getEnd_time());
        }
        // Milliseconds are divided down to seconds to match the units of the start and end times.
        long nowTime = System.currentTimeMillis() / 1000;

        // Both bounds are strict. With st=100 and et=200, the item counts as running only while
        // now is 101 to 199. A missing end time leaves et=0, so such an item is never shown as
        // running.
        if (st < nowTime && nowTime < et) {
            holder.state.setText("进行中");
            holder.state.setBackgroundResource(R.drawable.bg_right_bottom_corner_red);
        } else {
            holder.state.setBackgroundResource(R.drawable.bg_right_bottom_corner_yellow);
            // Both dates use the same month-day pattern, so equal strings mean the start falls on
            // today's calendar day. In that case the label is a today prefix plus hour and minute;
            // otherwise it is the date followed by the time.
            String today = ComFunc.transferLongToDate("MM月dd日", System.currentTimeMillis() / 1000);
            // With no start time the label is cleared, so a recycled binding cannot leave its old
            // text behind.
            if (TextUtils.isEmpty(item.getStart_time())) {
                holder.state.setText("");
            } else {
                String itemDay = ComFunc.transferLongToDate("MM月dd日", Long.parseLong(item.getStart_time()));
                if (today.equals(itemDay)) {
                    holder.state.setText("今日" + ComFunc.transferLongToDate("HH:mm", Long.valueOf(Long.parseLong(item.getStart_time()))));
                } else {
                    holder.state.setText(itemDay + ComFunc.transferLongToDate("HH:mm", Long.valueOf(Long.parseLong(item.getStart_time()))));
                }
            }
        }
    }

}
