/*
 * Shows a pop-up list of exchange offers taken from the order-confirm result in the intent. Each
 * activity is a group and its goods are the children, and the user can tick goods up to each
 * activity's allowed number. The choice lives in select_skus, a map from activity id to a map from
 * goods_sn to goods, seeded from the intent. The inner adapter reads that map to draw counts and
 * check marks, and its row click listener changes it. Confirming drops activities with no goods
 * and returns the map plus the caller's position; closing or tapping the blank area finishes
 * without setting a result.
 */
package com.calretix.thalassa.ui.order;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.orderconfirm.CChangeBuy;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmGoods;
import com.calretix.thalassa.model.orderconfirm.MOrderConfirmResultItem;
import com.calretix.thalassa.model.person.MCouponMain;
import com.calretix.thalassa.model.person.MCoupons;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderChangeGoodSelect extends BaseActivity implements UIDataListener<MResponse> {

	/**
	 * Created only when there is at least one exchange offer, so it stays null when the
	 * placeholder rlWu is shown.
	 */
	OrderChangeGoodListViewAdapter adapter;
	
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@InjectView(click = "btnDoClick", id = R.id.rlKongbai)
	RelativeLayout rlKongbai;
	@InjectView(id = R.id.pop_layout)
	RelativeLayout pop_layout;
	@InjectView(click = "btnDoClick", id = R.id.rlWu)
	RelativeLayout rlWu;//没有可换购商品时显示
	@InjectView(id = R.id.home_expandable_list)
	ExpandableListView home_expandable_list;
	@InjectView(click = "btnDoClick", id = R.id.btnMakeTrue)
	Button btnMakeTrue;
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(click = "btnDoClick", id = R.id.txtClose)
	ImageButton txtClose;
	
	List<MCoupons> coupons;
	Context context = this;

	MOrderConfirmResultItem orderResult;
	private int isSelect = -1;
	/**
	 * Outer key is the activity id and inner key is goods_sn; the adapter reads and rewrites this
	 * same map, and init replaces this empty instance with the intent's map when one is passed.
	 */
	HashMap<String, HashMap<String, COrderConfirmGoods>> select_skus = new HashMap<String, HashMap<String, COrderConfirmGoods>>();
	private MPerAddressList addresslist;

	MCouponMain main = new MCouponMain();
	private int PageIndex = 1;
	private int position;

	@Override
	public int getLayoutId() {
		return R.layout.view_order_pop_change_goods;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to full width and height; the visible pop-up size is then set on
		// pop_layout in init.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// The listener is registered right after creation, so any response made through this
		// helper reaches onDataChanged or onErrorHappened.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		init();
	}

	private void init() {
		
		getIntent().getStringExtra("order_goods_type");
		orderResult = (MOrderConfirmResultItem) getIntent().getSerializableExtra("COrderConfirmResult");//获取所有信息
		select_skus = (HashMap<String, HashMap<String, COrderConfirmGoods>>) getIntent().getSerializableExtra("select_skus");//传递已选的商品
		position = getIntent().getIntExtra("position", -1);//商品所在orderConfirm中的位置
		// finish() only schedules the close, so the rest of init still runs and binds the list
		// even when no position was passed.
		if (position==-1) {
			finish();
		}
		// A missing order result or selection falls back to empty objects, so later code can call
		// getExchange_skus and select_skus.get without null checks.
		if (orderResult == null) {
			orderResult = new MOrderConfirmResultItem();
		}
		
		if (select_skus == null) {
			select_skus = new HashMap<String, HashMap<String,COrderConfirmGoods>>();
		}
		
		// A null or empty offer list shows only rlWu and hides the list.
		if (orderResult.getExchange_skus() == null || orderResult.getExchange_skus().size() == 0) {
			rlWu.setVisibility(View.VISIBLE);
			home_expandable_list.setVisibility(View.GONE);
		} else {
			rlWu.setVisibility(View.GONE);
			home_expandable_list.setVisibility(View.VISIBLE);
			adapter = new OrderChangeGoodListViewAdapter(context, orderResult.getExchange_skus());
			home_expandable_list.setAdapter(adapter);
			// All groups are expanded before the height is measured below, because the flattened
			// adapter counts only visible rows and collapsed children would add nothing.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				home_expandable_list.expandGroup(i); // 展开所有分组
			}
			
			// Consuming every group click keeps all groups expanded, so the height measured once
			// here stays valid.
			home_expandable_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;// 点击分组时不收起
				}
			});

			// For an ExpandableListView this is the flattened row adapter, whose getCount covers
			// group rows plus the rows of expanded children.
			ListAdapter listAdapter = home_expandable_list.getAdapter();
			// listAdapter.getCount()返回数据项的数目
			if (listAdapter != null) {
				int totalHeight = 0;
				int len = listAdapter.getCount();
				for (int i = 0; i < len; i++) {
					// listAdapter.getView(i, null, listView)
					// 做了两件事,首先,它渲染每一项的视图
					View listViewItem = listAdapter.getView(i, null, home_expandable_list);
					// 第二，计算view的高度，用来做累加的。
					listViewItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					totalHeight +=  listViewItem.getMeasuredHeight();
				}
				home_expandable_list.getLayoutParams();
				// 获取到ListView中Divider的高度,并乘以分割线的数目 (listview中分割线的数目等于（listview的数目-1）)
				int cellheight = (totalHeight+(home_expandable_list.getDividerHeight() * (listAdapter.getCount() - 1)));  
				if(cellheight > ComFunc.DipToPixels(context, 400)){
					cellheight=ComFunc.DipToPixels(context, 400);
				}
				ViewGroup.LayoutParams parabodyLayoutParams = pop_layout.getLayoutParams();
				// 50dp is added on top of the list height for the rest of pop_layout, so with the
				// example above and 50dp as 150px the pop-up is 454px tall.
				parabodyLayoutParams.height = cellheight+ComFunc.DipToPixels(context, 50);
				pop_layout.setLayoutParams(parabodyLayoutParams);
			}
			

		}
		
	}

	private NetworkHelper<MResponse> networkHelper;
	private ComProgressDialog _progressDialog;

	/**
	 * 统计页面(仅有Activity的应用中加入)
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 与onResume中的MobclickAgent.onResume()配对使用。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shared click handler named in the InjectView annotations; each id is tested separately and
	 * only the confirm, close and blank-area ids act.
	 */
	public void btnDoClick(View v) {
		if (v.getId() == R.id.rlWu) {//无可换购商品时不处理
			
		}
		if (v.getId() == R.id.btnMakeTrue) {
			Intent intent = new Intent();
			
			//将选择的活动id是empty的删除
			Iterator<Map.Entry<String, HashMap<String,COrderConfirmGoods>>> iter
					= select_skus.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<String, HashMap<String,COrderConfirmGoods>> entry = iter.next();
			    String key = entry.getKey();
			    HashMap<String,COrderConfirmGoods> hashMap = new HashMap<String, COrderConfirmGoods>();
			    if (select_skus.get(key) != null) {
			    	hashMap = select_skus.get(key);
				}
			    if( hashMap == null || hashMap.size()==0){
			    	iter.remove();
			    }
			}
			
			intent.putExtra("RESULT_SELECT_ITEM", select_skus);
			intent.putExtra("position", position);
			// The caller receives result code 1 rather than RESULT_OK, together with the pruned
			// map under RESULT_SELECT_ITEM and the same position it passed in.
			setResult(1, intent);
			finish();
		}
		if (v.getId() == R.id.txtClose) {
			finish();
		}
		// Tapping the blank area around the pop-up closes it like txtClose, keeping any selection
		// changes out of the result.
		if (v.getId() == R.id.rlKongbai) {
			finish();
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		_progressDialog.dismiss();
		if (tag.toString().equals("getCoupons")) {
			if (data.getBiz_action().equals("0")) {
				try {
					// If parsing throws, the stack trace is printed and main keeps its previous
					// value.
					main = JsonFuncMgr.getInstance().fromJson(data, main.getClass());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ComFunc.ShowTipDialog(data.getBiz_msg(), context);
			}

		}

	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		_progressDialog.dismiss();
		if (tag.toString().equals("getCoupons")) {
			ComFunc.ShowTipDialog(errorMessage, context);
		}
	}
	
	
	/**
	 * Binds one group row per CChangeBuy activity and one child row per goods in its skus, reading
	 * and writing the outer select_skus for check marks, counts and taps.
	 */
	public class OrderChangeGoodListViewAdapter extends BaseExpandableListAdapter {

		class GroupHolder {
			TextView txtTitle;
			TextView txtTitleDetail;
			ImageButton txtClose;
		}

		class ChildHolder {
			SimpleDraweeView items_goods_icon;
			TextView item_name;
			TextView itemMoney;
			TextView itemOrderNumber;
			TextView txtY;
			TextView itemMoneyFen;
			RelativeLayout rlGoods;
			ImageView ivSelect;
			TextView txtMianFei;
		}

		private String serviceTime;
		private List<CChangeBuy> order = new ArrayList<CChangeBuy>();;

		private LayoutInflater inflater;
		private Resources res;

		/**
		 * This stores the adapter's own context field, which hides the Activity's context inside
		 * the adapter; the inflater and resources are taken from the same context.
		 */
		public OrderChangeGoodListViewAdapter(Context context, List<CChangeBuy> order2) {
			super();
			this.setContext(context);
			this.order = order2;
			inflater = LayoutInflater.from(context);
			res = context.getResources();
		}

		/**
		 * Replaces the list wholesale and refreshes every row; the group count and positions
		 * follow the new list.
		 */
		public void UpdateOrderListView(List<CChangeBuy> order) {
			this.order = order;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return this.order.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// An activity with null skus shows a header with no child rows.
			if (this.order.get(groupPosition).getSkus() == null)
				return 0;
			return this.order.get(groupPosition).getSkus().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.order.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return this.order.get(groupPosition).getSkus().get(childPosition);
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
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.item_order_change_good_title, parent, false);
				groupHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				groupHolder.txtTitleDetail = (TextView) convertView.findViewById(R.id.txtTitleDetail);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// The header reads "(可选N件，已选M件)", where N is activity_number as given and M is the
			// size of this activity's goods map, or 0 when none is chosen.
			groupHolder.txtTitle.setText(order.get(groupPosition).getTitle());
			int countSize = 0;
			if (select_skus.get(order.get(groupPosition).getActivity_id()) != null) {
				countSize = select_skus.get(order.get(groupPosition).getActivity_id()).size();
			}
			groupHolder.txtTitleDetail.setText("(可选" + order.get(groupPosition).getActivity_number() + "件，已选" + countSize + "件)");

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder = null;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.row_order_goods_info_select, parent, false);
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);

				holder.items_goods_icon = (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon);// 商品图片
				holder.item_name = (TextView) convertView.findViewById(R.id.itemName);// 商品名称
				holder.itemMoney = (TextView) convertView.findViewById(R.id.itemMoney);// 商品价格元
				holder.itemMoneyFen = (TextView) convertView.findViewById(R.id.itemMoneyFen);// 商品价格分
				holder.itemOrderNumber = (TextView) convertView.findViewById(R.id.itemOrderNumber);// 商品件数 X1
				holder.txtMianFei = (TextView) convertView.findViewById(R.id.txtMianFei);
				holder.txtY = (TextView) convertView.findViewById(R.id.txtY);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			final CChangeBuy mainBuy = order.get(groupPosition);
			final COrderConfirmGoods item = (COrderConfirmGoods) order.get(groupPosition).getSkus().get(childPosition);

			try {
				// A non-numeric activity_number throws here. The outer catch then skips the rest
				// of the binding and clears the row's listener, image and name.
				int activCount = Integer.parseInt(order.get(groupPosition).getActivity_number());
				// Works out whether this goods_sn is already chosen for the activity and how many
				// goods the activity has chosen so far.
				Boolean tempHaveBoolean = false;
				int tempCountSelect = 0;
				if (select_skus.get(mainBuy.getActivity_id()) != null) {
					HashMap<String, COrderConfirmGoods> map = select_skus.get(mainBuy.getActivity_id());
					tempCountSelect = map.size();
					if (map.containsKey(item.getGoods_sn())) {
						tempHaveBoolean = true;
					}
				}
				// Final copies are captured by the click listener; they hold the state at bind
				// time, and every click ends in notifyDataSetChanged so the rebind refreshes them
				// before the next tap.
				final Boolean haveBoolean = tempHaveBoolean;
				final int countSelect = tempCountSelect;
				// A limit above one uses the multi-choice icons and a limit of exactly one uses
				// the single-choice icons.
				if (activCount > 1) {
					if (!haveBoolean) {
						holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.img_checked_off_duo));
					} else {
						holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.img_checked_on_duo));
					}
				} else if (activCount == 1) {
					if (!haveBoolean) {
						holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_off));
					} else {
						holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_on));
					}
				}

				// A bad or null image URL clears the image instead of keeping the recycled one.
				try {
					Uri uri = Uri.parse(item.getImg());
					holder.items_goods_icon.setImageURI(uri);
				} catch (Exception e) {
					holder.items_goods_icon.setImageURI((Uri) null);
				}
				holder.item_name.setText(item.getGoods_name());
				
				holder.txtY.setVisibility(View.VISIBLE);
				holder.itemMoney.setVisibility(View.VISIBLE);
				holder.itemMoneyFen.setVisibility(View.VISIBLE);
				holder.txtMianFei.setVisibility(View.GONE);
				
				holder.itemMoney.setText(item.getGoods_price());
				holder.itemMoneyFen.setVisibility(View.GONE);
				holder.itemOrderNumber.setText("×" + item.getGoods_number());
		
				// Tap rules, checked in order: a chosen item is removed; an unchosen item is added
				// if the activity has room; with a limit of one and one already chosen, the new
				// item replaces it; otherwise a toast says the limit is exceeded. Example with
				// limit 2 and {A} chosen: tapping B gives {A, B}; tapping C then finds count 2 <=
				// 2 and shows the toast.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//取出item中的mainBuy,item,判定如果不能添加则加Toast提示
						if (haveBoolean==true && Integer.parseInt(mainBuy.getActivity_number()) > 1) {
							//是一个大于1，并且已经有，删除
							HashMap<String, COrderConfirmGoods> hashMap = new HashMap<String, COrderConfirmGoods>();
							if (select_skus.get(mainBuy.getActivity_id()) != null) {
								hashMap = select_skus.get(mainBuy.getActivity_id());
							}
							hashMap.remove(item.getGoods_sn());
							// The emptied map is put back under the activity id rather than
							// dropped, so an activity can hold an empty map until confirm prunes
							// it.
							select_skus.remove(mainBuy.getActivity_id());
							select_skus.put(mainBuy.getActivity_id(), hashMap);
						}else if (haveBoolean==true && Integer.parseInt(mainBuy.getActivity_number()) == 1) {
							//是一个等于1，货已经有,删除
							select_skus.remove(mainBuy.getActivity_id());
						}else if(	haveBoolean == false	//不存在
							&& Integer.parseInt(mainBuy.getActivity_number()) > countSelect
							&& Integer.parseInt(mainBuy.getActivity_number()) == 1){
							//新建列表并以活动id放入
							HashMap<String, COrderConfirmGoods> hashMap = new HashMap<String, COrderConfirmGoods>();
							// With a limit of one and nothing chosen, a fresh single-entry map is
							// stored for the activity.
							hashMap.put(item.getGoods_sn(), item);
							select_skus.put(mainBuy.getActivity_id(), hashMap);
						}else if(haveBoolean == false	//不存在
								&& Integer.parseInt(mainBuy.getActivity_number()) > countSelect
								&& Integer.parseInt(mainBuy.getActivity_number()) > 1){
								// With a limit above one and room left, the goods is added to the
								// activity's existing map, or to a new map if none exists yet.
								HashMap<String, COrderConfirmGoods> hashMap = new HashMap<String, COrderConfirmGoods>();
								if (select_skus.get(mainBuy.getActivity_id()) != null) {
									hashMap = select_skus.get(mainBuy.getActivity_id());
								}
								hashMap.put(item.getGoods_sn(), item);
								select_skus.remove(mainBuy.getActivity_id());
								select_skus.put(mainBuy.getActivity_id(), hashMap);
						}else if(Integer.parseInt(mainBuy.getActivity_number())==1 
								&& Integer.parseInt(mainBuy.getActivity_number())<=countSelect){
							//activCount==1 && Count>=activCount
							//替换已选的商品
							select_skus.remove(mainBuy.getActivity_id());
							// With a limit of one and one goods already chosen, the old choice is
							// replaced by a fresh map holding only this goods, so the count never
							// goes above one.
							HashMap<String, COrderConfirmGoods> hashMap = new HashMap<String, COrderConfirmGoods>();
							hashMap.put(item.getGoods_sn(), item);
							select_skus.put(mainBuy.getActivity_id(), hashMap);
						}else if(Integer.parseInt(mainBuy.getActivity_number())<=countSelect){
							// Only a limit above one reaches this point, once the chosen count has
							// reached the limit.
							T.showLong(context, "超出限定额度。");
						}
						// Redraws every row, so both the header counts and the check icons show
						// the new selection.
						notifyDataSetChanged();
					}
				});

			} catch (Exception e) {
				convertView.setOnClickListener(null);
				holder.items_goods_icon.setImageURI((Uri) null);
				holder.item_name.setText(null);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets child rows receive taps; the selection itself is handled by the
			// row's own click listener set in getChildView.
			return true;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		private Context context;

	}
}
