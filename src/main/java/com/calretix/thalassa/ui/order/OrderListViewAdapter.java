/*
 * Feeds an expandable list where each group is one order and its children are up to two goods rows
 * followed by one summary row. getGroupView shows the order number and a localized status label.
 * getChildView uses the child position to choose between a goods row and the summary; the summary
 * shows the goods count, the total and only those action buttons the order status allows. The pay
 * and review buttons open OrderDetail or EvaluationSelfActivity with the order as an extra, while
 * the receipt button goes back to the listener with the order sn. UpdateOrderListView swaps the
 * list and redraws.
 */
package com.calretix.thalassa.ui.order;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.MOrdersDetail;
import com.calretix.thalassa.ui.evaluation.EvaluationSelfActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor's argument, so it only matters until then.
	 */
	private List<MOrdersDetail> order = new ArrayList<MOrdersDetail>();
	private List<MOrderGoods> goods;
	private Resources res;
	OrderListAapterClickLinseter listener;
	/**
	 * Server time as a string, read in seconds: the review window multiplies it and the confirm
	 * time by 1000 before subtracting.
	 */
	private String serviceTime;

	public OrderListViewAdapter(Context context, List<MOrdersDetail> order, OrderListAapterClickLinseter _listener, String _serviceTime) {
		// The stored context is later used to start activities from the button click handlers.
		setContext(context);
		this.order = order;
		this.inflater = LayoutInflater.from(context);
		this.listener = _listener;
		this.res = context.getResources();
		this.serviceTime = _serviceTime;
	}

	/**
	 * Replaces the order list and redraws every group; the list is kept by reference, not copied.
	 */
	public void UpdateOrderListView(List<MOrdersDetail> order) {
		this.order = order;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return order.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Example: 5 goods gives 3 children (two goods rows plus the summary), 1 good gives 2, and
		// an empty goods list gives 1 (only the summary). A null goods list gives 0, so such an
		// order has no summary row.
		if (order.get(groupPosition).getGoods() == null) {
			return 0;
		} else {
			int size = order.get(groupPosition).getGoods().size();
			if (size > 2) { // 商品大于两个时只显示两个格子
				size = 2;
			}
			return size + 1; // 下面是统计数据
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return order.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return order.get(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder holder;

		// The group row is inflated into the parent with attach set to false, and its holder is
		// cached in the tag for reuse.
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.row_order_list_head,
					parent, false);
			holder.txtOrderID = (TextView) convertView
					.findViewById(R.id.txtOrderID);
			holder.txtOrderType = (TextView) convertView
					.findViewById(R.id.txtOrderType);
			convertView.setTag(holder);
		} else {

			holder = (GroupHolder) convertView.getTag();
		}

		// The emptiness test uses the order id, but the text shown is the order sn.
		if (ComFunc.doesStringIsNull(order.get(groupPosition).getOrder_id())) {
			holder.txtOrderID.setText("");
		} else {
			holder.txtOrderID.setText(order.get(groupPosition).getOrder_sn());
		}

		String status = order.get(groupPosition).getStatus();
		if (ComFunc.doesStringIsNull(status)) {
			holder.txtOrderType.setText("");
		} else {
			// The statuses are distinct strings, so at most one branch sets text. A value matching
			// none leaves the label empty.
			holder.txtOrderType.setText("");
			if (status.equals("unknown")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_unknown));
			}
			if (status.equals("cancel")) {
				holder.txtOrderType.setText(res.getString(R.string.order_cancel));
			}
			if (status.equals("wait_pay")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_wait_pay_s));
			}
			if (status.equals("paying")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_paying));
			}
			if (status.equals("prepare_goods")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_prepare_goods));
			}
			if (status.equals("delivered")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_delivered));
			}
			if (status.equals("confirmed")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_confirmed));
			}
			if (status.equals("refunding")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_refunding));
			}
			if (status.equals("after_sale")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_after_sale));
			}
			if (status.equals("after_sale_complete")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_after_sale_complete));
			}
			if (status.equals("wait_deliver")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_wait_deliver));
			}

			if (status.equals("wait_spell")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_wait_spell));
			}

			if (status.equals("refunded")) {
				holder.txtOrderType.setText(res
						.getString(R.string.order_refunded));
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		// Every child, goods row or summary, uses the same layout; the branches below only switch
		// which of its sections are visible.
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.row_order_list_buttom,
					parent, false);
			holder.rlGoods = (RelativeLayout) convertView
					.findViewById(R.id.rlGoods);
			holder.ivItemSelect = (ImageView) convertView
					.findViewById(R.id.ivItemSelect);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.itemName);
			holder.itemMoney = (TextView) convertView
					.findViewById(R.id.itemMoney);
			holder.itemMoneyFen = (TextView) convertView
					.findViewById(R.id.itemMoneyFen);
			holder.itemOrderNumber = (TextView) convertView
					.findViewById(R.id.itemOrderNumber);
			holder.txtOrderSize = (TextView) convertView
					.findViewById(R.id.txtOrderSize);
			holder.itemMoneySum = (TextView) convertView
					.findViewById(R.id.itemMoneySum);
			holder.itemMoneySumFen = (TextView) convertView
					.findViewById(R.id.itemMoneySumFen);
			holder.txtMianFei = (TextView) convertView
					.findViewById(R.id.txtMianFei);
			holder.txtY = (TextView) convertView
					.findViewById(R.id.txtY);
			holder.rlOperate = (RelativeLayout) convertView
					.findViewById(R.id.rlOperate);
			holder.rlTitle = (RelativeLayout) convertView
					.findViewById(R.id.rlTitle);
			holder.btnPinlun = (ImageView) convertView
					.findViewById(R.id.btnPinlun);
			holder.btnFukuan = (ImageView) convertView
					.findViewById(R.id.btnFukuan);
			holder.btnShouhuo = (ImageView) convertView
					.findViewById(R.id.btnShouhuo);
			holder.vLineGoods = convertView.findViewById(R.id.vLineGoods);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}


		// Final so the click handlers created below can capture this order.
		final MOrdersDetail orderItem = order.get(groupPosition);
		// With 1 good, child 0 is a goods row and child 1 matches size == childPosition. With 5
		// goods, children 0 and 1 are goods rows and child 2 is the summary.
		if (orderItem.getGoods().size() > childPosition && childPosition < 2) {
			// goods
			holder.rlGoods.setVisibility(View.VISIBLE);
			holder.rlOperate.setVisibility(View.GONE);
			holder.rlTitle.setVisibility(View.GONE);

			MOrderGoods item = (MOrderGoods) order.get(groupPosition)
					.getGoods().get(childPosition);
			ImageLoader.getInstance().displayImage(item.getImg(),
					holder.ivItemSelect, ComConst.headOptions);

			holder.itemName.setText(item.getGoods_name());

			// A gift hides the price views and shows the gift label instead.
			if (item.getIs_gift().equals("1")) {
				holder.txtY.setVisibility(View.GONE);
				holder.itemMoney.setVisibility(View.GONE);
				holder.itemMoneyFen.setVisibility(View.GONE);
				holder.txtMianFei.setVisibility(View.VISIBLE);
				holder.txtMianFei.setText("赠品");
			} else {
				holder.txtY.setVisibility(View.VISIBLE);
				holder.itemMoney.setVisibility(View.VISIBLE);
				holder.itemMoneyFen.setVisibility(View.VISIBLE);
				holder.txtMianFei.setVisibility(View.GONE);
				// Example: "12.50" has its dot at index 2, giving "12." and "50". A price without
				// a dot gives indexOf -1, so the integer view is empty and the fraction view holds
				// the whole string. Only a null price reaches the catch, which shows the raw value
				// and hides the fraction view.
				try {
					holder.itemMoney.setText(item.getGoods_price().substring(0,
							item.getGoods_price().indexOf(".") + 1));
					holder.itemMoneyFen.setText(item.getGoods_price()
							.substring(item.getGoods_price().indexOf(".") + 1));
				} catch (Exception e) {
					holder.itemMoney.setText(item.getGoods_price());
					holder.itemMoneyFen.setVisibility(View.GONE);
				}
			}

			holder.itemOrderNumber.setText("×" + item.getGoods_number());
		} else if (orderItem.getGoods().size() == childPosition
				|| childPosition == 2) {
			// order button
			holder.rlGoods.setVisibility(View.GONE);
			holder.rlOperate.setVisibility(View.GONE);
			holder.rlTitle.setVisibility(View.VISIBLE);

			// The count is the order's full number of goods, not the at most two rows shown above
			// it; 5 goods still shows 5.
			holder.txtOrderSize.setText("共"
					+ (orderItem.getGoods().size() + res
							.getString(R.string.order_goods_size)));

			// Split at the dot the same way as the item price. The fraction view is made visible
			// first because an earlier failed bind may have hidden it on this recycled view.
			try {
				holder.itemMoneySumFen.setVisibility(View.VISIBLE);
				holder.itemMoneySum.setText(orderItem.getOrder_amount()
						.substring(0,
								orderItem.getOrder_amount().indexOf(".") + 1));
				holder.itemMoneySumFen.setText(orderItem.getOrder_amount()
						.substring(
								orderItem.getOrder_amount().indexOf(".") + 1));
			} catch (Exception e) {
				holder.itemMoneySum.setText(orderItem.getOrder_amount());
				holder.itemMoneySumFen.setVisibility(View.GONE);
			}

			String status = orderItem.getStatus();

			// All three buttons are hidden before the status checks so a recycled summary row
			// keeps no button from the order it showed before.
			holder.btnFukuan.setVisibility(View.GONE);
			holder.btnPinlun.setVisibility(View.GONE);
			holder.btnShouhuo.setVisibility(View.GONE);

			// Waiting for payment: the pay button opens OrderDetail with the sn and the whole
			// order as extras.
			if (status.equals("wait_pay")) {
				holder.rlOperate.setVisibility(View.VISIBLE);
				holder.btnFukuan.setVisibility(View.VISIBLE);
				holder.btnFukuan.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setClass(context, OrderDetail.class);
						intent.putExtra("ordersn", orderItem.getOrder_sn());
						intent.putExtra("order", orderItem);
						context.startActivity(intent);
					}
				});
			}
			// Delivered: the receipt button only reports the order sn to the listener, which
			// handles the confirmation.
			if (status.equals("delivered")) {
				holder.rlOperate.setVisibility(View.VISIBLE);
				holder.btnShouhuo.setVisibility(View.VISIBLE);
				holder.btnShouhuo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onConfirmShouhuoClick(orderItem.getOrder_sn());
					}
				});
			}
			// Confirmed and after-sale orders can be reviewed within 90 days of confirmation.
			// Example: server time 1000000 and confirm time 222400 differ by 777600 seconds, which
			// is 9 whole days, so the review button appears if there is no appraisal yet.
			if (status.equals("confirmed")
					|| status.equals("after_sale")
					|| status.equals("after_sale_complete")) {
				// If either time fails to parse, the difference stays 0. That counts as day 0 and
				// is always inside the window.
				long dValue1 = 0;
				try {
					dValue1 = Long.parseLong(serviceTime) * 1000
							- Long.parseLong(orderItem.getConfirm_time())
							* 1000;
				} catch (Exception e) {

				}
				// Integer division drops partial days, so 89.9 days counts as 89.
				long dValue2 = dValue1 / (1000 * 60 * 60 * 24);
				// A null, empty or "0" appraisal time all count as not yet reviewed.
				if (dValue2 < 90
						&& (orderItem.getAppraise_time() == null
						|| orderItem.getAppraise_time().equals("") || orderItem
						.getAppraise_time().equals("0"))) {
					holder.rlOperate.setVisibility(View.VISIBLE);
					holder.btnPinlun.setVisibility(View.VISIBLE);
					holder.btnPinlun.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							intent.setClass(context,
									EvaluationSelfActivity.class);
							intent.putExtra("ordersn", orderItem.getOrder_sn());
							intent.putExtra("detail", orderItem);
							context.startActivity(intent);
						}
					});
				}
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds both the goods section and the summary section of the shared child layout;
	 * getChildView toggles their visibility.
	 */
	class ChildHolder {
		RelativeLayout rlGoods;
		ImageView ivItemSelect;
		TextView itemName;
		TextView itemMoney;
		TextView itemMoneyFen;
		TextView txtY;
		TextView txtMianFei;
		TextView itemOrderNumber;
		TextView txtOrderSize; // 统计数量
		TextView itemMoneySum;
		TextView itemMoneySumFen;

		View vLineGoods;
		/**
		 * Shown only when at least one action button is visible for the order.
		 */
		RelativeLayout rlOperate; // 按钮统计
		RelativeLayout rlTitle;
		ImageView btnPinlun;
		ImageView btnFukuan;
		ImageView btnShouhuo;
	}

	class GroupHolder {
		TextView txtOrderID;
		TextView txtOrderType;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
