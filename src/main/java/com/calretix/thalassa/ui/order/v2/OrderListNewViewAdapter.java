/*
 * Feeds an expandable list of orders: each group is one MOrderListDetail drawn as a header, and
 * each child is one entry of that order's items, drawn through a nested
 * OrderListNewItemGoodsAdapter. The header shows either a creation time or a merge number, plus a
 * status label. Only the last child of a group shows the count, the total and the action buttons.
 * Those buttons are chosen by the order status, or by a fixed set in recycle-bin mode. Taps either
 * start other activities with order numbers as extras or call the OrderListNewAapterClickLinseter
 * given to the constructor. UpdateOrderListView swaps the whole list and redraws.
 */
package com.calretix.thalassa.ui.order.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.orderv2.MOrderListDetail;
import com.calretix.thalassa.ui.custservice.CusCancelOrder;
import com.calretix.thalassa.ui.custservice.JumpToActivity;
import com.calretix.thalassa.ui.evaluation.EvaluationSelfActivity;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.ui.order.OrderIDCardModifyActivity;
import com.calretix.thalassa.ui.order.OrderLogistics;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;

import java.util.ArrayList;
import java.util.List;

public class OrderListNewViewAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Replaced by reference in the constructor and UpdateOrderListView, not copied. Every count
	 * and getter indexes straight into it, so the caller must not change it without telling the
	 * adapter.
	 */
	private List<MOrderListDetail> order = new ArrayList<>();
	private Context context ;
	private List<MOrderGoods> goods;
	/**
	 * Receives buy-again, delete and confirm-receipt taps. Only the buy-again handler checks it
	 * for null, so the delete and confirm handlers need it set whenever those buttons can appear.
	 */
	OrderListNewAapterClickLinseter listener;
    private Resources res;
	/**
	 * Server time in seconds, as a string. It is compared with an item's confirm_time to get whole
	 * days since receipt. If either value fails Long.parseLong, that day count stays zero.
	 */
	private String serviceTime;

	/**
	 * isHuiShou_ is later unboxed in a plain if test on the last child row, so a null Boolean
	 * there would throw when that row is drawn.
	 */
	public OrderListNewViewAdapter(Context context_, List<MOrderListDetail> order_, OrderListNewAapterClickLinseter instance, String serviceTime_, Boolean isHuiShou_, Boolean isSearch_) {
        setContext(context_);
		this.order = order_;
		inflater = LayoutInflater.from(context_);
		listener = instance;
        // res and inflater come from the constructor's context; setContext later changes only the
        // context field, not these two.
        res = context_.getResources();
	    serviceTime = serviceTime_;
        isHuiShou = isHuiShou_;
        isSearch = isSearch_;
    }
    
    /**
     * Group and child counts are read fresh from the new list on the redraw that
     * notifyDataSetChanged triggers.
     */
    public void UpdateOrderListView(List<MOrderListDetail> orderAll){
        this.order = orderAll;
        this.notifyDataSetChanged();
    }

    /**
     * Field initializers run before the constructor body, so these defaults are always overwritten
     * by the constructor arguments.
     */
    private Boolean isHuiShou = false;// 是否是回收站
    /**
     * Forwarded as the isSearch extra when a goods row opens OrderDetail.
     */
    private Boolean isSearch = false;//是否是搜索过来的

	/**
	 * Stored in the header view's tag, so a recycled header skips the findViewById lookups.
	 */
	class GroupHolder {
		TextView txtOrderID;
		TextView txtOrderType;
		View vKongBai;
	}
	/**
	 * Same tag-caching scheme for the item row layout, which holds the goods list, totals and
	 * every action button.
	 */
	class ChildHolder {
		RelativeLayout rlGoods;     //商品模块
		RelativeLayout rlTitle;		//显示标签
		TextView txtDeleteTime;		//指定订单是否被进入回收站之后的删除时间
		TextView txtOrderSize;		//多少件商品
		RelativeLayout rlOperate;		//操作区域
		View bottom_line;
		TextView btnFukuan;		//付款按钮
		TextView btnShouhuo;	//确认收货按钮
		TextView btnDelete;		//删除按钮
		TextView btnBuyAgain;	//再次购买按钮
		TextView btnPinlun;		//评论按钮
		TextView btnWuliu;		//物流按钮
		TextView btnSHJD;		//售后详情
		TextView btnShenQingSH;		//申请售后按钮
		ListView rlGoods_list;
		View vLineGoods;
		TextView itemMoneySum;	//总共钱数
		RelativeLayout order_error_idcard_tishi_layout;    //订单错误身份证提示的layout
	}
	
	@Override
	public int getGroupCount() {
		return order.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        // A null items list counts as zero children, so that order shows only its header.
        return order.get(groupPosition).getItems() == null ? 0 : order.get(groupPosition).getItems().size();
    }

	@Override
	public Object getGroup(int groupPosition) {
		return order.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return order.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as IDs, and hasStableIds is false, so the list view does not rely on
		// them across data changes. Child IDs repeat across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

    /**
     * 头部视图
     */
	@Override
	public View getGroupView(final int groupPosition, boolean b, View convertView, ViewGroup parent) {
		
		final GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.row_order_list_head, parent, false);
            groupHolder.txtOrderID = (TextView) convertView.findViewById(R.id.txtOrderID);
            groupHolder.txtOrderType = (TextView) convertView.findViewById(R.id.txtOrderType);
			groupHolder.vKongBai = convertView.findViewById(R.id.vKongBai);
			convertView.setTag(groupHolder);
		}else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The spacer is hidden only for the first group, so the list starts with no gap but every
		// later header is separated.
		if (groupPosition == 0) {
			groupHolder.vKongBai.setVisibility(View.GONE);
		}else {
			groupHolder.vKongBai.setVisibility(View.VISIBLE);
		}
        // Merged orders show created_time parsed as a long and formatted by ComFunc. Nothing here
        // catches a NumberFormatException from a non-numeric value. Non-merged orders show
        // merge_sn, or a blank when it is empty.
        if (order.get(groupPosition).getOrder_info().is_merge()) {
            groupHolder.txtOrderID.setText("下单时间:" + ComFunc.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(order.get(groupPosition).getOrder_info().getCreated_time())));
        } else {
	        if (ComFunc.doesStringIsNull(order.get(groupPosition).getOrder_info().getMerge_sn())) {
		        groupHolder.txtOrderID.setText("");
	        } else {
		            groupHolder.txtOrderID.setText(order.get(groupPosition).getOrder_info().getMerge_sn());
	        }
        }
		String status = order.get(groupPosition).getOrder_info().getStatus();
		// An empty status clears the label. Otherwise each known status string selects its own
		// label resource through separate checks, for example "wait_pay" selects
		// R.string.order_wait_pay_s.
		if (ComFunc.doesStringIsNull(status)) {
			groupHolder.txtOrderType.setText("");
		}else {
			if (status.equals("unknown")) {//状态未知
				groupHolder.txtOrderType.setText(res.getString(R.string.order_unknown));
			}
			if (status.equals("cancel")) {//已取消
				groupHolder.txtOrderType.setText(res.getString(R.string.order_cancel));
			}
			if (status.equals("wait_pay")) {//待付款
				groupHolder.txtOrderType.setText(res.getString(R.string.order_wait_pay_s));
			}
			if (status.equals("paying")) {//正在支付
				groupHolder.txtOrderType.setText(res.getString(R.string.order_paying));
			}
			if (status.equals("prepare_goods")) {//待配货
				groupHolder.txtOrderType.setText(res.getString(R.string.order_prepare_goods));
			}
			if (status.equals("delivered")) {//已发货
				groupHolder.txtOrderType.setText(res.getString(R.string.order_delivered));
			}
			if (status.equals("confirmed")) {//已收货
				groupHolder.txtOrderType.setText(res.getString(R.string.order_confirmed));
			}
			if (status.equals("refunding")) {//退款中
				groupHolder.txtOrderType.setText(res.getString(R.string.order_refunding));
			}
			if (status.equals("after_sale")) {//售后
				groupHolder.txtOrderType.setText(res.getString(R.string.order_after_sale));
			}
			if (status.equals("after_sale_complete")) {//售后已完成
				groupHolder.txtOrderType.setText(res.getString(R.string.order_after_sale_complete));
			}
			if (status.equals("wait_deliver")) {//待发货
				groupHolder.txtOrderType.setText(res.getString(R.string.order_wait_deliver));
			}
			if (status.equals("wait_spell")) {//待成团
				groupHolder.txtOrderType.setText(res.getString(R.string.order_wait_spell));
			}
			if (status.equals("refunded")) {//退款成功
				groupHolder.txtOrderType.setText(res.getString(R.string.order_refunded));
			}
		}
		
		
		return convertView;
	}

    /**
     * 商品信息视图
     */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.row_order_list_new_buttom, parent, false);
			holder.rlGoods = (RelativeLayout) convertView.findViewById(R.id.rlGoods);
			holder.txtDeleteTime = (TextView) convertView.findViewById(R.id.txtDeleteTime);
			holder.txtOrderSize = (TextView) convertView.findViewById(R.id.txtOrderSize);
			holder.rlOperate = (RelativeLayout) convertView.findViewById(R.id.rlOperate);
			holder.rlTitle = (RelativeLayout) convertView.findViewById(R.id.rlTitle);
			holder.btnPinlun = (TextView) convertView.findViewById(R.id.btnPinlun);
			holder.btnFukuan = (TextView) convertView.findViewById(R.id.btnFukuan);
			holder.btnShouhuo = (TextView) convertView.findViewById(R.id.btnShouhuo);
			holder.btnDelete = (TextView) convertView.findViewById(R.id.btnDelete);
			holder.btnBuyAgain = (TextView) convertView.findViewById(R.id.btnBuyAgain);
			holder.btnWuliu = (TextView) convertView.findViewById(R.id.btnWuliu);
			holder.btnShenQingSH = (TextView) convertView.findViewById(R.id.btnShenQingSH);
			holder.btnSHJD = (TextView) convertView.findViewById(R.id.btnSHJD);
			holder.rlGoods_list = (ListView) convertView.findViewById(R.id.rlGoods_list);
			holder.bottom_line = convertView.findViewById(R.id.bottom_line);
			holder.itemMoneySum = (TextView) convertView.findViewById(R.id.itemMoneySum);
			holder.vLineGoods = convertView.findViewById(R.id.vLineGoods);
			holder.order_error_idcard_tishi_layout = (RelativeLayout) convertView.findViewById(R.id.order_error_idcard_tishi_layout);
			convertView.setTag(holder);
		}else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Reset to the red style on every bind because the delivered branch below switches
		// buy-again to black. Without this, a recycled row would keep the black look.
		holder.btnBuyAgain.setBackgroundResource(R.drawable.btn_corner_red_selector);
		holder.btnBuyAgain.setTextColor(context.getResources().getColor(R.color.botton_selected));

		final MOrderListDetail orderItem = order.get(groupPosition);
		// A fresh goods adapter is built for this one item with the order's merge flag.
		// fixListViewHeight runs after setAdapter, so it works on the new rows.
		OrderListNewItemGoodsAdapter goodsAdapter = new OrderListNewItemGoodsAdapter(context, orderItem.getItems().get(childPosition),orderItem.getOrder_info().is_merge());
		holder.rlGoods_list.setAdapter(goodsAdapter);
		ComFunc.fixListViewHeight(holder.rlGoods_list);
		
		holder.rlGoods.setVisibility(View.VISIBLE);
		holder.rlOperate.setVisibility(View.GONE);
		holder.rlTitle.setVisibility(View.GONE);			
		// For example, a goods_count of 3 gives "共3" followed by the order_goods_size string.
		holder.txtOrderSize.setText("共"+String.valueOf(orderItem.getOrder_info().getGoods_count()+res.getString(R.string.order_goods_size)));//多少件商品			
		holder.itemMoneySum.setText(orderItem.getOrder_info().getAmount());
		final String status = orderItem.getOrder_info().getStatus();
		
		// Every button is hidden first so a recycled row never keeps buttons from another order.
		// The branches below turn on only those that apply.
		holder.rlOperate.setVisibility(View.GONE);
		holder.btnDelete.setVisibility(View.GONE);
		holder.btnFukuan.setVisibility(View.GONE);
		holder.btnPinlun.setVisibility(View.GONE);
		holder.btnShouhuo.setVisibility(View.GONE);
		holder.btnBuyAgain.setVisibility(View.GONE);
		holder.btnWuliu.setVisibility(View.GONE);
		holder.btnSHJD.setVisibility(View.GONE);
		holder.txtDeleteTime.setVisibility(View.GONE);
		holder.btnShenQingSH.setVisibility(View.GONE);
		// The ID-card prompt shows only when the order needs its ID card updated. Tapping it opens
		// the edit screen with order_info's sn.
		if (orderItem.getOrder_info().is_need_update_idcard()) {
			holder.order_error_idcard_tishi_layout.setVisibility(View.VISIBLE);
		} else {
			holder.order_error_idcard_tishi_layout.setVisibility(View.GONE);
		}
		holder.order_error_idcard_tishi_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIDCardActivity(orderItem.getOrder_info().getSn());
			}
		});

		// For "delivered" orders, after-sale shows a dialog asking to confirm receipt first.
		// Otherwise it opens CusCancelOrder with the first item's id, sn and days since
		// confirmation.
		holder.btnShenQingSH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (status.equals("delivered")){
					new AlertDialog.Builder(context)
							.setTitle(context.getResources().getString(R.string.maketrue))
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage("确认收货后才能进入售后流程，确认收货吗？")
							.setPositiveButton(context.getResources().getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).setNegativeButton(context.getResources().getString(R.string.cancel), null).show();

				}else {
					Intent intent = new Intent();
					intent.setClass(context, CusCancelOrder.class);
					// Like the other actions, this uses the first item even when the tapped row is
					// a later child, so the items list must not be empty.
					intent.putExtra("orderid", orderItem.getItems().get(0).getOrder_id());
					intent.putExtra("ordersn", orderItem.getItems().get(0).getOrder_sn());
					long between = 0;
					try{
						between = (Long.parseLong(serviceTime) * 1000 - Long.parseLong(orderItem.getItems().get(0).getConfirm_time()) * 1000) ;
					} catch (Exception e){}
					// Milliseconds are divided by 86,400,000. For example, serviceTime 1,000,000
					// and confirm_time 913,600 differ by 86,400 s, which gives 1 day. A parse
					// failure leaves between at 0, which gives 0 days.
					intent.putExtra("days", between / (1000 * 60 * 60 * 24));
					context.startActivity(intent);
				}
			}
		});
		// Hands the whole order to the listener so it can add all its goods to the cart.
		holder.btnBuyAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
				listener.onAddCartBatch(orderItem);
			}
		});
		holder.btnWuliu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, OrderLogistics.class);
				// OrderLogistics reads the key "orderSn", while the review and detail screens use
				// "ordersn"; each key must match its target screen.
				intent.putExtra("orderSn", orderItem.getItems().get(0).getOrder_sn());
				context.startActivity(intent);
			}
		});
		holder.btnPinlun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, EvaluationSelfActivity.class);
				intent.putExtra("ordersn", orderItem.getItems().get(0).getOrder_sn());
				context.startActivity(intent);
			}
		});
		holder.btnSHJD.setOnClickListener(new View.OnClickListener() {//售后进度
			@Override
			public void onClick(View view) {
				try{
					String method = "afterorderdetail";
					String action = "after";
					String part = "sale";
					// Signature is md5Encode(action + md5Encode(userId + "AFTERORDERDETAIL") +
					// part). For user id 42, the inner hash is taken over "42AFTERORDERDETAIL",
					// and the outer hash is taken over "after", that hash and "sale" joined
					// together.
					final String signString = ComFunc.md5Encode(action + ComFunc.md5Encode(User.getInstance().getId() + method.toUpperCase()) + part);
					// The query carries user id, method, signature and the first item's order id
					// and sn. JumpToActivity receives it as the url extra.
					String url = "http://app.example/api/after-sale-for-app?user_id=" + User.getInstance().getId() + "&method=" + method + "&sign=" + signString + "&order_id=" + orderItem.getItems().get(0).getOrder_id() + "&order_sn=" + orderItem.getItems().get(0).getOrder_sn();
					Intent intent = new Intent();
					intent.setClass(context, JumpToActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Merged orders are deleted by merge_sn; others by the first item's order sn.
				String ordersn = orderItem.getOrder_info().getMerge_sn();
				if (!orderItem.getOrder_info().is_merge()) {
					ordersn = orderItem.getItems().get(0).getOrder_sn();
				}
				listener.onDeleteClick(ordersn);
			}
		});
		holder.btnShouhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The delivered branch sets this same listener again with the same action, so the
				// result does not depend on which assignment ran last.
				listener.onConfirmShouhuoClick(orderItem.getItems().get(0).getOrder_sn());
			}
		});

		// Hidden here and shown again only on a group's last child, so one line closes each order
		// block.
		holder.bottom_line.setVisibility(View.GONE);

		// Only the last child, at index size minus 1, gets the title, totals and operate row. In a
		// three-item order, the buttons sit under the third row.
		if (childPosition == orderItem.getItems().size() -1 ) {
				holder.rlTitle.setVisibility(View.VISIBLE);
				holder.bottom_line.setVisibility(View.VISIBLE);

				// Recycle-bin mode ignores status and shows only buy-again and the deletion time.
				// That time comes from the first item; a null or unparsable value leaves just the
				// label.
				if (isHuiShou) {
					holder.rlOperate.setVisibility(View.VISIBLE);
					holder.btnBuyAgain.setVisibility(View.VISIBLE);
					holder.txtDeleteTime.setVisibility(View.VISIBLE);
					try {
						if( orderItem.getItems().get(0).getDeleted_time() != null){
							holder.txtDeleteTime.setText("删除时间："+ComFunc.transferLongToDate("yyyy.MM.dd HH:mm", Long.parseLong(orderItem.getItems().get(0).getDeleted_time())));
						}else{
							holder.txtDeleteTime.setText("删除时间：");
						}
					}catch (Exception e) {
						holder.txtDeleteTime.setText("删除时间：");
					}
				}else {
					// Statuses not handled below, such as "paying", "unknown" or "wait_spell",
					// leave the operate row hidden.
					if (status.equals("cancel")){//已取消
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnDelete.setVisibility(View.VISIBLE);
						holder.btnBuyAgain.setVisibility(View.VISIBLE);
					}else if (status.equals("wait_pay")){//待付款
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnFukuan.setVisibility(View.VISIBLE);
						// Pay does not pay in place; it opens OrderDetail with order_info's sn.
						holder.btnFukuan.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent();
								intent.setClass(context, OrderDetail.class);
								intent.putExtra("ordersn", orderItem.getOrder_info().getSn());
								context.startActivity(intent);
							}
						});
					}else if (status.equals("prepare_goods")) {//待配货
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnBuyAgain.setVisibility(View.VISIBLE);
					}else if (status.equals("delivered")) {//已发货
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnShouhuo.setVisibility(View.VISIBLE);
						holder.btnBuyAgain.setVisibility(View.VISIBLE);
						// While delivered, buy-again uses the black style next to confirm-receipt
						// and logistics. The reset at the top of the bind restores red for other
						// states.
						holder.btnBuyAgain.setBackgroundResource(R.drawable.btn_corner_black_all_selector);
						holder.btnBuyAgain.setTextColor(context.getResources().getColor(R.color.btn_text333));
						holder.btnWuliu.setVisibility(View.VISIBLE);
						holder.btnShouhuo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								listener.onConfirmShouhuoClick(orderItem.getItems().get(0).getOrder_sn());
							}
						});
					}else if (status.equals("confirmed") || status.equals("after_sale") || status.equals("after_sale_complete")) {//已收货 或 售后
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnBuyAgain.setVisibility(View.VISIBLE);
						// Review shows only when fewer than 90 days have passed since the first
						// item's confirm_time and appraise_time is null, "" or "0". A gap of
						// 7,776,000 s equals 90 days and hides it. If parsing fails, between stays
						// 0, so review can show.
						long between = 0;
						try{
							between = (Long.parseLong(serviceTime) * 1000 - Long.parseLong(orderItem.getItems().get(0).getConfirm_time()) * 1000) ;
						} catch (Exception e){}
						if (between/(1000*60*60*24) < 90)
							if (orderItem.getItems().get(0).getAppraise_time() == null || orderItem.getItems().get(0).getAppraise_time().equals("") || orderItem.getItems().get(0).getAppraise_time().equals("0")){
								holder.btnPinlun.setVisibility(View.VISIBLE);
							}
						// After-sale states replace review with the progress button.
						// Confirm-receipt appears only when confirm_time is exactly "0"; a null
						// confirm_time keeps it hidden.
						if (status.equals("after_sale")){
							holder.btnSHJD.setVisibility(View.VISIBLE);
							holder.btnPinlun.setVisibility(View.GONE);
							if (orderItem.getItems().get(0).getConfirm_time() != null && orderItem.getItems().get(0).getConfirm_time().equals("0")){		//confirm_time为0时，才可以“确认收货”
								holder.btnShouhuo.setVisibility(View.VISIBLE);
							}else {
								holder.btnShouhuo.setVisibility(View.GONE);
							}
						}
						if (status.equals("after_sale_complete")){
							holder.btnSHJD.setVisibility(View.VISIBLE);
							holder.btnPinlun.setVisibility(View.GONE);
							if (orderItem.getItems().get(0).getConfirm_time() != null && orderItem.getItems().get(0).getConfirm_time().equals("0")){		//confirm_time为0时，才可以“确认收货”
								holder.btnShouhuo.setVisibility(View.VISIBLE);
							}else {
								holder.btnShouhuo.setVisibility(View.GONE);
							}
						}
					} else if (status.equals("refunding")) {//退款中
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnBuyAgain.setVisibility(View.VISIBLE);
					} else if (status.equals("wait_deliver")) {//待发货
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnBuyAgain.setVisibility(View.VISIBLE);
					} else if (status.equals("refunded")) {//退款成功
						// Refunded orders are the only status here, besides cancel, that offers
						// delete.
						holder.rlOperate.setVisibility(View.VISIBLE);
						holder.btnBuyAgain.setVisibility(View.VISIBLE);
						holder.btnDelete.setVisibility(View.VISIBLE);
					} else if (status.equals("wait_spell")) {//待成团

					}
				}
		}
		
		// Tapping any goods row of the nested list opens OrderDetail for the whole order, passing
		// along the search flag.
		holder.rlGoods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.setClass(context, OrderDetail.class);
				intent.putExtra("ordersn", orderItem.getOrder_info().getSn());
				intent.putExtra("isSearch", isSearch);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 跳转到修改身份证activity
	 * @param ordersn 订单号
	 */
	private void gotoIDCardActivity(String ordersn) {
		// Opens the ID-card edit screen with key "orderSN" and from_detail set to false.
		Intent intent = new Intent();
		intent.setClass(context, OrderIDCardModifyActivity.class);
		intent.putExtra("orderSN", ordersn);
		intent.putExtra("from_detail", false);
		context.startActivity(intent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks, though the actual actions hang on the nested
		// list and buttons.
		return true;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Replacing the context changes where activities and dialogs start from, but the inflater and
	 * resources keep the constructor's context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
