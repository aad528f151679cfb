/*
 * Backs an AdapterView list of limited-time goods, where each row shows an image, name, activity
 * price, struck-through VIP price, sold count, progress bar and a status line. getView recycles
 * rows through a ViewHolder stored as the row's tag and resets the visibilities. It then puts the
 * row in one of four states: sold out, ended, not yet started with a countdown to start, or
 * running with a countdown to end. The time_type string passed to the constructor or setList
 * decides whether zero stock counts as sold out. Countdown text comes from formatSeconds, which
 * pads each part through timeFormat, and tapping a row opens the goods details screen for its SPU
 * id.
 */
package com.calretix.thalassa.ui.marketingtools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.marketingtools.MTimeLimitActivities;
import com.calretix.thalassa.model.marketingtools.MTimeLimitGoods;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;

import java.util.List;

public class TimeLimitAdapter extends BaseAdapter {

	private Context mContext; // Context
	private List<MTimeLimitGoods> goods; // 商品列表
	private List<MTimeLimitActivities> activities;
	private LayoutInflater mInflater;
	/**
	 * Compared only against "about_to_start" in getView; with any other value, zero stock shows
	 * the sold-out state.
	 */
	private String time_type;

	public TimeLimitAdapter(Context mContext,
							List<MTimeLimitActivities> activities, List<MTimeLimitGoods> goods,
							String time_type) {
		super();
		this.mContext = mContext;
		this.goods = goods;
		this.activities = activities;
		this.time_type = time_type;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the goods and the time type together and redraws; the activities list from the
	 * constructor is kept.
	 */
	public void setList(List<MTimeLimitGoods> goods, String time_type) {
		this.goods = goods;
		this.time_type = time_type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null goods list shows an empty list rather than failing.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Read before the holder is set up so the click listener below can capture this row's
		// item.
		final MTimeLimitGoods item = goods.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.item_goods_time_limit_ex, null);

			holder.icon = (KLMImageView) convertView
					.findViewById(R.id.items_goods_icon);
			holder.iconNull = (KLMImageView) convertView
					.findViewById(R.id.items_goods_icon_null);
			holder.name = (TextView) convertView
					.findViewById(R.id.items_goods_name);
			holder.status = (TextView) convertView
					.findViewById(R.id.items_goods_status);
			holder.vipPrice = (TextView) convertView
					.findViewById(R.id.item_goods_vip_price);
			holder.nomalPrice = (TextView) convertView
					.findViewById(R.id.item_goods_normal_price);
			holder.saleNum = (TextView) convertView
					.findViewById(R.id.items_goods_sale);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.items_goods_progress);
			holder.nullBack = convertView
					.findViewById(R.id.items_goods_null);
			holder.rootView = (RelativeLayout) convertView
					.findViewById(R.id.items_goods_root);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is set again on every bind, because a recycled row would otherwise open the
		// goods of the item it showed before.
		holder.rootView.setOnClickListener(v -> {
			Intent intent = new Intent();
			intent.setClass(mContext, GoodsDetailsActivity.class);
			intent.putExtra("SPU_ID", item.getSpu_id());
			mContext.startActivity(intent);
		});

		holder.icon.setImageUrl(item.getProfile_img());
		holder.name.setText(String
				.valueOf(item.getSpu_name()));
		holder.vipPrice.setText("¥" + " " + item.getActivity_price());
		holder.nomalPrice.setText(String.valueOf(item.getVip_price()));
		// Paint.setFlags replaces the whole flag set, so only the strike-through flag stays on
		// this text's paint.
		holder.nomalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.saleNum.setText(String.format("已售%s件", item.getGoods_sale_number()));
		// With stock left, progress is the sold share of sold plus stock as a whole percent: 30
		// sold and 70 in stock give 3000 / 100 = 30. Integer division rounds down. With no stock
		// the bar is full.
		if (item
				.getStock() > 0) {

			holder.progress.setProgress((item
					.getGoods_sale_number() * 100)
					/ (item
					.getStock() + item
					.getGoods_sale_number()));
		} else {
			holder.progress.setProgress(100);
		}
		// Recycled rows keep the visibilities set for their previous item, so everything optional
		// starts hidden here and each branch below shows only what its state needs.
		holder.iconNull.setVisibility(View.GONE);
		holder.nullBack.setVisibility(View.GONE);
		holder.saleNum.setVisibility(View.INVISIBLE);
		holder.progress.setVisibility(View.INVISIBLE);

		// Zero or negative stock marks the row sold out, except in the about_to_start list, where
		// the time checks below decide instead.
		if (!time_type.equals("about_to_start") && (item
				.getStock() <= 0)) {
			holder.status.setVisibility(View.INVISIBLE);

			// already out
			holder.saleNum.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.VISIBLE);

			// Shows the sold-out image over the icon together with the nullBack view, and leaves
			// the status line hidden.
			holder.iconNull.setImageUrl(R.drawable.img_sold_out);
			holder.iconNull.setVisibility(View.VISIBLE);
			holder.nullBack.setVisibility(View.VISIBLE);
		} else {
			// start_time and end_time hold epoch seconds as strings and are compared with the
			// current time in seconds; a non-numeric value makes Long.parseLong throw
			// NumberFormatException.
			if (Long.parseLong(item.getEnd_time()) <= System
					.currentTimeMillis() / 1000) {

				holder.status.setText("秒杀结束");
				// Resource 0 clears any background left on a recycled row by a countdown state.
				holder.status.setBackgroundResource(0);
				holder.status.setTextColor(mContext.getResources()
						.getColor(R.color.klm_333));
				holder.status.setVisibility(View.VISIBLE);
				holder.saleNum.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.VISIBLE);
				holder.nullBack.setVisibility(View.VISIBLE);
			} else {

				// Not started yet: a red badge counts down to the start, and the sales text and
				// progress stay hidden.
				if (Long.parseLong(item.getStart_time()) > System
						.currentTimeMillis() / 1000) {
					holder.status
							.setBackgroundResource(R.drawable.corners_bg_red_10);
					holder.status.setVisibility(View.VISIBLE);

					holder.saleNum.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);

					long startTime = Long.parseLong(item.getStart_time())
							- System.currentTimeMillis() / 1000;
					holder.status.setText(formatSeconds(startTime) + "后开始");
					holder.status.setTextColor(mContext.getResources()
							.getColor(R.color.buy_red));

				} else {
					// Running: a grey badge counts down to the end, with the sales text and
					// progress shown.
					holder.status
							.setBackgroundResource(R.drawable.corners_bg_ccc);
					holder.status.setVisibility(View.VISIBLE);

					// when it in time status
					holder.saleNum.setVisibility(View.VISIBLE);
					holder.progress.setVisibility(View.VISIBLE);

					// At least 1 here, since reaching this branch means the end time is still
					// later than now.
					long endTime = Long.parseLong(item.getEnd_time())
							- System.currentTimeMillis() / 1000;
					holder.status.setText(formatSeconds(endTime) + "后结束");
					holder.status.setTextColor(mContext.getResources()
							.getColor(R.color.klm_333));

				}
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; it is kept as
	 * the row view's tag.
	 */
	private class ViewHolder {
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
	}

	/**
	 * Formats a number of seconds as hours, minutes and seconds,
	 * with a leading day count when more than 24 hours remain.
	 */
	private String formatSeconds(long moon) {
		String timeString = moon + "秒";
		// Splits the seconds into parts: 3725 s gives second 5, minute 2 and hour 1, shown as
		// 01小时02分05秒.
		long second = moon % 60;
		long minute = moon / 60 % 60;
		long hour = moon / 60 / 60;
		timeString = timeFormat(hour) + "小时"
				+ timeFormat(minute) + "分" + timeFormat(second)
				+ "秒";

		// Above 24 hours a day count is split off. 90061 s has hour 25, which becomes 1 day and
		// hour 25 % 24 = 1, giving 1天01小时01分01秒. Exactly 24 hours still shows 24小时 because the
		// test is strict.
		if (hour > 24) {
			hour = moon / 60 / 60 % 24;
			long day = moon / 60 / 60 / 24;
			timeString = day + "天" + timeFormat(hour) + "小时"
					+ timeFormat(minute) + "分" + timeFormat(second) + "秒";
		}
		return timeString;
	}

	private String timeFormat(long num) {
		String retStr = null;
		// Pads values below 10 to two digits, so 7 becomes 07; larger values, including hours
		// above 99, are printed as they are.
		if (num < 10) {
			retStr = "0" + num;
		} else {
			retStr = String.valueOf(num);
		}
		return retStr;
	}
}
