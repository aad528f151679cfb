/*
 * Fills one list row per confirmed-order goods entry, reusing rows through a view holder kept in
 * each row's tag. getView binds the name, quantity and image, and picks one of three price layouts
 * from the entry's exchange and gift flags. It also sets a click handler that opens the goods
 * details screen, but only for active entries.
 */
package com.calretix.thalassa.ui.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmGoods;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;

import java.util.List;

public class OrderMakeSureItemGoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so getCount and getView always read the caller's current list.
	 */
	private List<COrderConfirmGoods> list;
	/**
	 * Used only to start the details screen when a row is clicked.
	 */
	private Context		mContext;

	public OrderMakeSureItemGoodsAdapter(Context context, List<COrderConfirmGoods> objects ) {
		mContext	= context;
		list = objects;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the goods entry, so callers needing the data must read
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view to reuse; caching the holder
		// in the tag lets later binds skip the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(ApplicationInit.getContext()).inflate(R.layout.row_order_goods_info, null);
			viewHolder = new ViewHolder();
			viewHolder.ivItemSelect = (KLMImageView) convertView.findViewById(R.id.ivItemSelect);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.itemName);
			viewHolder. itemMoney = (TextView) convertView.findViewById(R.id.itemMoney);
			viewHolder.itemMoneyFen = (TextView) convertView.findViewById(R.id.itemMoneyFen);
			viewHolder.itemOrderNumber = (TextView) convertView.findViewById(R.id.itemOrderNumber);
			viewHolder.txtMianFei = (TextView) convertView.findViewById(R.id.txtMianFei);
			viewHolder.txtY = (TextView) convertView.findViewById(R.id.txtY);
			viewHolder.txtHuangou = (TextView) convertView.findViewById(R.id.txtHuangou);
			viewHolder.itemYuanJia = (TextView) convertView.findViewById(R.id.itemYuanJia);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final COrderConfirmGoods item = list.get(position);

		viewHolder.item_name.setText(item.getGoods_name());
		// Reset first because a recycled row may still show these views from an earlier entry.
		viewHolder.txtHuangou.setVisibility(View.GONE);
		viewHolder.itemYuanJia.setVisibility(View.GONE);
		// Exchange is checked before gift, so an entry with both flags gets the exchange layout
		// with its price.
		if (item.is_exchange()) {
			viewHolder.txtHuangou.setVisibility(View.VISIBLE);
			viewHolder.txtY.setVisibility(View.VISIBLE);
			viewHolder.txtMianFei.setVisibility(View.GONE);
			viewHolder.itemMoney.setText(item.getGoods_price());
			viewHolder.itemMoney.setVisibility(View.VISIBLE);
		}
		else if (item.getIs_gift()) {
			viewHolder.txtY.setVisibility(View.GONE);
			viewHolder.itemMoney.setVisibility(View.GONE);
			viewHolder.itemMoneyFen.setVisibility(View.GONE);
			viewHolder.txtMianFei.setVisibility(View.VISIBLE);
			viewHolder.txtMianFei.setText("赠品");
		}
		else {
			viewHolder.txtY.setVisibility(View.VISIBLE);
			viewHolder.itemMoney.setVisibility(View.VISIBLE);
			viewHolder.itemMoneyFen.setVisibility(View.VISIBLE);
			viewHolder.txtMianFei.setVisibility(View.GONE);
			viewHolder.itemMoney.setText(item.getGoods_price());
			// Shown a few lines above and then hidden here, so in this branch the view ends up
			// hidden.
			viewHolder.itemMoneyFen.setVisibility(View.GONE);
		}
		// The quantity gets a multiplication-sign prefix, so a count of 3 shows as "×3".
		viewHolder.itemOrderNumber.setText("×"+item.getGoods_number());
		// An empty or null URL leaves the image view as it was.
		if (item.getImg()!=null&&(!item.getImg().equals(""))) {
			viewHolder.ivItemSelect.setImageUrl(item.getImg());
		}
		// Replaced on every bind, so the handler captures the entry now shown in the row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks on inactive entries do nothing.
				if (item.isActive()) {
					Intent intent = new Intent();
					intent.setClass(mContext,GoodsDetailsActivity.class);
					// The details screen receives the entry's SPU id under the key "SPU_ID".
					intent.putExtra("SPU_ID", item.getSpu_id());
					mContext.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	private class ViewHolder {
		KLMImageView ivItemSelect;
		TextView item_name;
		TextView itemMoney;
		TextView itemYuanJia;
		TextView itemMoneyFen;
		TextView itemOrderNumber;
		TextView txtMianFei;
		TextView txtY;
		TextView txtHuangou;
	}
}
