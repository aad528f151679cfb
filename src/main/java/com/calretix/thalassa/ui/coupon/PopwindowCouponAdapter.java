/*
 * Adapts a list of coupon items to rows of the item_coupons_apply layout, showing each coupon's
 * amount, goods type, condition text and hint. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.calretix.thalassa.ui.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.coupon.MApplyCouponsItem;

import java.util.List;

public class PopwindowCouponAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<MApplyCouponsItem> list;

	public PopwindowCouponAdapter(Context context, List<MApplyCouponsItem> list) {
		this.mContext = context;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is read on every call, so changes to the caller's
		// list show up after the adapter is notified.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the item, so callers that need the coupon must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MApplyCouponsItem item = list.get(position);
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupons_apply, null);
			holder.coupon_left_layout = (RelativeLayout) convertView.findViewById(R.id.item_coupon_layout_left);
			holder.coupon_right_layout = (RelativeLayout) convertView.findViewById(R.id.item_coupon_layout_right);
			holder.coupon_left_price = (TextView) convertView.findViewById(R.id.item_coupon_layout_left_price);
			holder.coupon_left_des = (TextView) convertView.findViewById(R.id.item_coupon_layout_left_des);
			holder.coupon_right_title = (TextView) convertView.findViewById(R.id.item_coupon_layout_right_title);
			holder.coupon_right_des = (TextView) convertView.findViewById(R.id.item_coupon_layout_right_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every shown field is overwritten on each call, so a recycled row never keeps another
		// coupon's text.
		holder.coupon_left_price.setText(item.getAmount());
		holder.coupon_left_des.setText(item.getGoods_type_cn());
		holder.coupon_right_title.setText(item.getCondition_amount_cn());
		holder.coupon_right_des.setText(item.getHint());
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout coupon_left_layout, coupon_right_layout;
		public TextView coupon_left_price, coupon_left_des, coupon_right_title, coupon_right_des;
	}
}
