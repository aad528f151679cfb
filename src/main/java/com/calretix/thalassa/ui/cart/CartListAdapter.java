/*
 * Drives an expandable cart list whose groups are MCartListAll entries and whose children are
 * their MCartList items. Construction and setList both run setAllActivityHashMap. It gives each
 * item a sort key from its activity and stock state, sorts each group's items in place, and builds
 * a header text for every activity through getActTitle from the chosen items' totals. getGroupView
 * and getChildView then render the rows, and getChildView places the activity header above the
 * first item of each activity in a group. Taps go to CartListAdapterClickListener as group and
 * child positions, while a tap on the header opens NYRXActivity.
 */
package com.calretix.thalassa.ui.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.cart.MCartActivity;
import com.calretix.thalassa.model.cart.MCartChoseGoods;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.cart.MCartListAll;
import com.calretix.thalassa.model.prefere.MRule;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.marketingtools.NYRXActivity;
import com.calretix.thalassa.utils.ComFunc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Child positions handed to the listener refer to the sorted order produced by
 * setAllActivityHashMap, because the item lists passed in are reordered in place.
 */
public class CartListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<MCartListAll> cartList = new ArrayList<MCartListAll>();
	private LayoutInflater inflater;
	private CartListAdapterClickListener listener;
	private boolean modify = false;
	/**
	 * Activities whose header has already been placed in the group being bound; getChildView fills
	 * it and getGroupView empties it.
	 */
	private HashMap<String, MCartActivity> activityHashMap = new HashMap<String, MCartActivity>();
	/**
	 * Maps an activity id to the activity object that carries its computed title and red flag.
	 * Only the first activity met for an id is stored, so a later activity with the same id in
	 * another group is not kept.
	 */
	private HashMap<String, MCartActivity> AllActivityHashMap = new HashMap<String, MCartActivity>();
	private HashMap<String, MCartList> hashMapGoods = new HashMap<String, MCartList>();
	/**
	 * Comes from the constructor or setList, whose cast requires an ArrayList or null.
	 */
	private ArrayList<MCartActivity> choose_anything = new ArrayList<MCartActivity>();


	/**
	 * Set when a group's first child is bound and cleared at the first deleted or zero-stock item
	 * after it, so only that one item forces a full divider. This relies on children being bound
	 * in order after child 0.
	 */
	private boolean firstShowNone = true;

	/**
	 * setAllActivityHashMap runs here and reads list, so list must be non-null, and the items
	 * inside it are given sort keys and reordered.
	 */
	public CartListAdapter(Context context, ArrayList<MCartListAll> list, boolean modify, CartListAdapterClickListener listener, List<MCartActivity> choseAnythingList) {
		super();
		this.context = context;
		this.cartList = list;
		this.modify = modify;
		this.listener = listener;
		this.choose_anything = (ArrayList<MCartActivity>) choseAnythingList;
		setAllActivityHashMap();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the data, rebuilds sort keys, activity titles and the activity map, then asks the
	 * list to redraw.
	 */
	public void setList(ArrayList<MCartListAll> list, boolean modify,List<MCartActivity> choseAnythingList) {
		this.cartList = list;
		this.modify = modify;
		this.choose_anything = (ArrayList<MCartActivity>) choseAnythingList;
		setAllActivityHashMap();
		this.notifyDataSetChanged();
	}




	/**
	 * Rebuilds all per-activity state from cartList. For each group and each activity j, items
	 * whose group_id equals the activity id get key 1000000+j*10000+j, so activity 0 gives 1000000
	 * and activity 2 gives 1020002. Deleted or zero/negative-stock items get 1400000+j*14000+j,
	 * rewritten on every activity pass so the last activity's value remains. Each group's items
	 * are then sorted ascending by key.
	 */
	public void setAllActivityHashMap() {

		activityHashMap = new HashMap<String, MCartActivity>();
		MCartActivity item;
		MCartList tempgoods;
		AllActivityHashMap = new HashMap<String, MCartActivity>();
		hashMapGoods = new HashMap<String, MCartList>();
		for (int i = 0; i < cartList.size(); i++) {
			MCartListAll main = cartList.get(i);

			if(main != null) {
				for(int j = 0; j < main.getActivities().size(); j++){

					item = main.getActivities().get(j);

					List<MCartList> choseGoods = new ArrayList<>();

					// Only the chosen items of this activity feed getActTitle; unchosen ones just
					// receive a sort key.
					for (int z = 0; z < main.getCarts().size(); z++) {
						tempgoods = main.getCarts().get(z);
						if (item.getId().equals(tempgoods.getGroup_id())) {
							cartList.get(i).getCarts().get(z).setPaixu(1000000+j*10000+j);
							if (tempgoods.isChosed()) {
								choseGoods.add(tempgoods);
							}
						}
						// This check is not tied to the activity match, so it applies to every
						// item on each activity pass.
						if(tempgoods.getIs_del() == 1){
							cartList.get(i).getCarts().get(z).setPaixu(1400000+j*14000+j);
						}else if(tempgoods.getGoods_stock_num() <= 0){
							cartList.get(i).getCarts().get(z).setPaixu(1400000+j*14000+j);
						}
					}

					// A failure while building the title is dropped. Because getActTitle changes
					// the activity in place, the object keeps whatever had been set before the
					// failure and is still registered below.
					try {
						item = getActTitle(choseGoods, item);
					} catch (Exception e) {
					}

					if (!AllActivityHashMap.containsKey(item.getId())) {
						AllActivityHashMap.put(item.getId(), item);
					}

				}
				// The sort runs even when the group has no activities, and then orders only by
				// keys already on the items.
				Collections.sort(main.getCarts(),new Comparator<MCartList>(){
					@Override
					public int compare(MCartList mSubCart0, MCartList mSubCart1) {
						return mSubCart0.getPaixu()<mSubCart1.getPaixu()? -1 : mSubCart0.getPaixu()>mSubCart1.getPaixu()? 1 : 0;
					}
				});
			}




		}
	}



	/**
	 * Sets the header text (myTitle), the prompt above the items (upTitle) and the red flag on
	 * activity, and returns the same object. Totals come only from goods: allnum sums the
	 * quantities and allPrice sums price times quantity. Types number, money, exchange and
	 * discount each build a title; any other non-null type keeps the default upTitle and gets an
	 * empty myTitle.
	 */
	private MCartActivity getActTitle(List<MCartList> goods, MCartActivity activity ){
		String strTitle = "";
		double allPrice = 0.0;
		int allnum = 0;
		for(MCartList item:goods){
			allPrice = allPrice + Double.valueOf(item.getPrice()) * item.getGoods_number();
			allnum+=item.getGoods_number();

		}
		// Default prompt, overwritten below only when more items or money are still needed.
		activity.setUpTitle("以下是活动商品");
		// Number rules compare the item count with each rule's limit. A non-cumulative example
		// with limits 3 and 5: allnum 2 stops at rule 0 in red, asking for 1 more. allnum 4 passes
		// rule 0, stops at rule 1, reports tier 3 as met and asks for 1 more. allnum 5 reports
		// tier 5, and allnum 7 reaches the last rule above its limit and reports tier 5.
		if (activity.getAct_type() != null && activity.getAct_type().equals("number")) {
			int limnum = Integer.parseInt(activity.getRule().get(0).getLimit());
			if(!activity.getCan_cumulative()){
				for(int i = 0; i < activity.getRule().size(); i++){

					limnum = Integer.parseInt(activity.getRule().get(i).getLimit());
					if(i == 0&&allnum<limnum) {
						strTitle = "再买" + (limnum - allnum) + "件立即享【满" + limnum + "件送赠品" + activity.getRule().get(i).getNum() + "件】";
						activity.setUpTitle("再买" + (limnum - allnum) + "件如下商品");
						activity.setRed(true);
						break;
					}
					if (allnum <= limnum) {
						// When the count lies between two limits, index i-1 picks the previous
						// tier, the highest one actually reached.
						int index = allnum == limnum?i:i-1;
						strTitle = "已满足【满" + Integer.parseInt(activity.getRule().get(index).getLimit()) + "件送赠品" + activity.getRule().get(index).getNum() + "件】";
						activity.setRed(false);
						// An exact hit on a limit points the prompt at the next rule's limit, if a
						// next rule exists.
						if (allnum == limnum && i < activity.getRule().size()-1) {
							Integer next = Integer.parseInt(activity.getRule().get(i+1).getLimit());
							activity.setUpTitle("再买" + (next-allnum) + "件如下商品");
						}else if(allnum<limnum){
							activity.setUpTitle("再买" + (limnum-allnum) + "件如下商品");
						}
						break;
					} else {
						if (i == activity.getRule().size() - 1 && allnum>limnum) {
							strTitle = "已满足【满" + Integer.parseInt(activity.getRule().get(i).getLimit()) + "件送赠品" + activity.getRule().get(i).getNum() + "件】";
							activity.setRed(false);
							break;
						}
					}
				}
			}else{
				// Cumulative rules repeat the first rule: limit 3 with allnum 7 gives times 2,
				// shown as 6 items and twice the rule's gift count.
				int times = allnum/limnum;
				if(times == 0){
					strTitle = "再买" + (limnum - allnum) + "件立即享【满" + limnum + "件送赠品" + activity.getRule().get(0).getNum() + "件】";
					activity.setUpTitle("再买" + (limnum - allnum) + "件如下商品");
					activity.setRed(true);
				}else{
					strTitle = "已满足【满" + limnum*times + "件送赠品" + (activity.getRule().get(0).getNum()*times) + "件】";
					activity.setRed(false);
				}
			}
		} else if (activity.getAct_type().equals("money")) {
			Double limnum = Double.parseDouble(activity.getRule().get(0).getLimit());
			if(!activity.getCan_cumulative()){
				for(int i = 0; i < activity.getRule().size(); i++){

					limnum = Double.parseDouble(activity.getRule().get(i).getLimit());
					if(i == 0&&allPrice<limnum) {
						strTitle = "再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "立即享【满￥" + ComFunc.get2DoubleOnly(""+limnum) + "送赠品" + activity.getRule().get(i).getNum() + "件】";
						activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "如下商品");
						activity.setRed(true);
						break;
					}
					if (allPrice <= limnum) {
						int index = allPrice == limnum?i:i-1;
						strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(activity.getRule().get(index).getLimit()) + "送赠品" + activity.getRule().get(index).getNum() + "件】";
						if (allPrice == limnum && i < activity.getRule().size()-1) {
							Double next = Double.parseDouble(activity.getRule().get(i+1).getLimit());
							activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(next-allPrice)) + "如下商品");
						}else if(allPrice<limnum){
							activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum-allPrice)) + "如下商品");
						}
						activity.setRed(false);
						break;
					} else {
						if (i == activity.getRule().size() - 1 && allPrice>limnum) {
							strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(activity.getRule().get(i).getLimit()) + "送赠品" + activity.getRule().get(i).getNum() + "件】";
							activity.setRed(false);
							break;
						}
					}
				}
			}else{
				// The cast truncates: limit 100 with allPrice 250 gives times 2, shown as a
				// threshold of 200.
				int times = (int) (allPrice / limnum);
				if(times == 0){
					strTitle = "再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "立即享【满￥" + ComFunc.get2DoubleOnly(""+limnum) + "送赠品" + activity.getRule().get(0).getNum() + "件】";
					activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "如下商品");
					activity.setRed(true);
				}else{
					strTitle = "已满足【满￥" + ComFunc.get2Double(""+(limnum*times)) + "送赠品" + (activity.getRule().get(0).getNum()*times) + "件】";
					activity.setRed(false);
				}
			}
		} else if (activity.getAct_type().equals("exchange")) {
			Double limnum = Double.parseDouble((activity.getRule().get(0).getLimit()));
			if(!activity.getCan_cumulative()){
				for(int i = 0; i < activity.getRule().size(); i++){

					limnum = Double.parseDouble(activity.getRule().get(i).getLimit());
					if(i == 0&&allPrice<limnum) {
						strTitle = "再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "立即享【满￥" + ComFunc.get2DoubleOnly(""+limnum) + "换购" + activity.getRule().get(i).getNum() + "件】";
						activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "如下商品");
						activity.setRed(true);
						break;
					}
					if (allPrice <= limnum) {
						int index = allPrice == limnum?i:i-1;
						strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(activity.getRule().get(index).getLimit()) + "换购" + activity.getRule().get(index).getNum() + "件】";
						activity.setRed(false);
						if (allPrice == limnum && i < activity.getRule().size()-1) {
							Double next = Double.parseDouble(activity.getRule().get(i+1).getLimit());
							activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(next-allPrice)) + "如下商品");
						}else if(allPrice<limnum){
							activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum-allPrice)) + "如下商品");
						}
						break;
					} else {
						if (i == activity.getRule().size() - 1 && allPrice>limnum) {
							strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(activity.getRule().get(i).getLimit()) + "换购" + activity.getRule().get(i).getNum() + "件】";
							activity.setRed(false);
							break;
						}
					}
				}
			}else{
				int times = (int) (allPrice / limnum);
				if(times == 0){
					strTitle = "再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "立即享【满￥" + ComFunc.get2DoubleOnly(""+limnum) + "换购" + activity.getRule().get(0).getNum() + "件】";
					activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "如下商品");
					activity.setRed(true);
				}else{
					strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(""+(limnum*times)) + "换购" + (activity.getRule().get(0).getNum()*times) + "件】";
					activity.setRed(false);
				}
			}
		} else if (activity.getAct_type().equals("discount")){
			Double limnum = Double.parseDouble(activity.getRule().get(0).getLimit());
			if(!activity.getCan_cumulative()){
				for(int i = 0; i < activity.getRule().size(); i++){

					limnum = Double.parseDouble(activity.getRule().get(i).getLimit());
					if(i == 0&&allPrice<limnum) {
						strTitle = "再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "立即享【满￥" + ComFunc.get2DoubleOnly(""+limnum) + "减￥" + activity.getRule().get(i).getDiscount_amount() + "】";
						activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "如下商品");
						activity.setRed(true);
						break;
					}
					if (allPrice <= limnum) {
						int index = allPrice == limnum?i:i-1;
						strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(activity.getRule().get(index).getLimit()) + "减￥" + activity.getRule().get(index).getDiscount_amount() + "】";
						activity.setRed(false);
						if (allPrice == limnum && i < activity.getRule().size()-1) {
							Double next = Double.parseDouble(activity.getRule().get(i+1).getLimit());
							activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(next-allPrice)) + "如下商品");
						}else if(allPrice<limnum){
							activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum-allPrice)) + "如下商品");
						}
						break;
					} else {
						if (i == activity.getRule().size() - 1 && allPrice>limnum) {
							strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(activity.getRule().get(i).getLimit()) + "减￥" + activity.getRule().get(i).getDiscount_amount() + "】";
							activity.setRed(false);
							break;
						}
					}
				}
			}else{
				int times = (int) (allPrice / limnum);
				if(times == 0){
					strTitle = "再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "立即享【满￥" + ComFunc.get2DoubleOnly(""+limnum) + "减￥" + activity.getRule().get(0).getDiscount_amount() + "】";
					activity.setUpTitle("再买￥" + ComFunc.get2DoubleOnly(""+(limnum - allPrice)) + "如下商品");
					activity.setRed(true);
				}else{
					strTitle = "已满足【满￥" + ComFunc.get2DoubleOnly(""+(limnum*times)) + "减￥" + ComFunc.get2DoubleOnly(""+Double.parseDouble(activity.getRule().get(0).getDiscount_amount())*times) + "】";
					activity.setRed(false);
				}
			}
		}
		activity.setMyTitle(strTitle);
		return activity;
	}


	@Override
	public int getGroupCount() {
		return this.cartList.size();
	}

	/**
	 * A group whose carts list is null reports no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return cartList.get(groupPosition).getCarts() == null ? 0 : cartList
				.get(groupPosition).getCarts().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.cartList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.cartList.get(groupPosition).getCarts().get(childPosition);
	}

	/**
	 * Group and child ids are the positions themselves.
	 */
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

	class GroupHolder {
		public TextView name;
		public EduSohoIconTextView status;
		public LinearLayout topLayer;
		public TextView txtDelAll;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(groupPosition == 0){
			System.out.println("groupPosition="+groupPosition);
		}
		// Resets the per-group record of activities whose header has been shown. getChildView
		// fills it; within each group only the first item per activity gets the header.
		activityHashMap = new HashMap<String, MCartActivity>();
		GroupHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.item_goods_head, parent,false);
			groupHolder.topLayer = (LinearLayout) convertView.findViewById(R.id.items_good_bianji_top);
			groupHolder.name = (TextView) convertView.findViewById(R.id.items_good_bianji_name);
			groupHolder.status = (EduSohoIconTextView) convertView.findViewById(R.id.items_good_bianji);
			groupHolder.txtDelAll = (TextView) convertView.findViewById(R.id.txtDelAll);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// The top spacer is hidden for the first group only.
		if (groupPosition == 0) {
			groupHolder.topLayer.setVisibility(View.GONE);
		} else {
			groupHolder.topLayer.setVisibility(View.VISIBLE);
		}
		if(groupPosition < cartList.size()) {
			groupHolder.name.setText(cartList.get(groupPosition).getName());
			// The group's check icon follows the group's own chosen flag; icon, colours and size
			// are set on both branches because views are reused.
			if (cartList.get(groupPosition).isChosed()) {
				groupHolder.status.setText(R.string.icon_click);
				groupHolder.status.setBackgroundColor(Color.argb(255, 255, 255, 255));
				groupHolder.status.setTextColor(context.getResources().getColor(R.color.chose_black));
				groupHolder.status.setTextSize(18);
			} else {
				groupHolder.status.setText(R.string.icon_unclick);
				groupHolder.status.setBackgroundColor(Color.argb(255, 255, 255, 255));
				groupHolder.status.setTextColor(Color.rgb(51, 51, 51));
				groupHolder.status.setTextSize(18);
			}
			groupHolder.status.setVisibility(View.VISIBLE);
			groupHolder.txtDelAll.setVisibility(View.GONE);

			//如果是无效商品，设置删除按钮及删除事件
			if (cartList.get(groupPosition).getActivities() != null && cartList.get(groupPosition).getActivities().size() > 0) {
				if (cartList.get(groupPosition).getActivities().get(0).getId().equals("-3")) {
					groupHolder.status.setVisibility(View.INVISIBLE);
					groupHolder.txtDelAll.setVisibility(View.VISIBLE);
				} else {
					groupHolder.status.setVisibility(View.VISIBLE);
					groupHolder.txtDelAll.setVisibility(View.GONE);
				}
			}
			// The listener is attached again on every bind, so a reused view reports the position
			// it now shows.
			groupHolder.txtDelAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onDelAllWuXiao(groupPosition);
					}
				}
			});
		}
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		// The item is read before any view work, so cartList must hold this position.
		final MCartList item = cartList.get(groupPosition).getCarts().get(childPosition);
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.item_goods_cart,null);
			holder.status = (EduSohoIconTextView) convertView.findViewById(R.id.items_good_bianji);
			holder.item_good_all_layer = (RelativeLayout) convertView.findViewById(R.id.item_good_all_layer);
			holder.name = (TextView) convertView.findViewById(R.id.items_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.items_goods_money);
			holder.num = (TextView) convertView.findViewById(R.id.items_goods_num);
			holder.reson = (TextView) convertView.findViewById(R.id.items_goods_nyrx);
			holder.pintuan_status = (TextView) convertView.findViewById(R.id.items_goods_pintuan_status);
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon);
			holder.bianjiLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_num_layer);
			holder.showLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_show_layer);
			holder.statusLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_bianji_layer);
			holder.jia = (Button) convertView.findViewById(R.id.items_good_jia);
			holder.jian = (Button) convertView.findViewById(R.id.items_good_jian);
			holder.input = (TextView) convertView.findViewById(R.id.items_good_input);
			holder.goodsStatus = (TextView) convertView.findViewById(R.id.items_goods_status);
			holder.lineBottom = (TextView) convertView.findViewById(R.id.items_goods_icon_line_all);
			holder.linManZeng = (LinearLayout) convertView.findViewById(R.id.linManZeng);
			holder.rlGoodsInfo = (RelativeLayout) convertView.findViewById(R.id.rlGoodsInfo);
			holder.vWholeLine = convertView.findViewById(R.id.vWholeLine);
			holder.btnManZeng = (TextView) convertView.findViewById(R.id.btnManZeng);
			holder.txtManZengDetail = (TextView) convertView.findViewById(R.id.txtManZengDetail);
			holder.vHalfLine = convertView.findViewById(R.id.items_goods_icon_line_half);


			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Hidden first so a reused view does not keep another item's header; it is shown again
		// below only for the first item of an activity.
		holder.linManZeng.setVisibility(View.GONE);
		MCartActivity mCartActivity = null;
		// Divider rules: the first child gets no line. A middle child gets the half line when its
		// group_id equals the previous item's and the full line otherwise. The last child always
		// gets the half line.
		if (childPosition == 0) {
			//第一个标题下面不要线
			holder.vWholeLine.setVisibility(View.GONE);
			holder.vHalfLine.setVisibility(View.GONE);
			firstShowNone = true;
		}else{
			if( childPosition+1 < cartList.get(groupPosition).getCarts().size() ) {
				MCartList itemThis = (MCartList) cartList.get(groupPosition).getCarts().get(childPosition-1);
				if (cartList.get(groupPosition).getCarts().get(childPosition).getGroup_id().equals(itemThis.getGroup_id())) {
					holder.vWholeLine.setVisibility(View.GONE);
					holder.vHalfLine.setVisibility(View.VISIBLE);
				} else {
					holder.vWholeLine.setVisibility(View.VISIBLE);
					holder.vHalfLine.setVisibility(View.GONE);
				}
			}else{
					holder.vWholeLine.setVisibility(View.GONE);
					holder.vHalfLine.setVisibility(View.VISIBLE);
			}
		}
		// The first deleted or zero-stock item after child 0 overrides the rule above with a full
		// line, marking where unavailable items start.
		if (firstShowNone && !doesCanModifty(item)) {
			holder.vWholeLine.setVisibility(View.VISIBLE);
			holder.vHalfLine.setVisibility(View.GONE);
			firstShowNone = false;
		}
		// Only the first item of each activity within the group shows the activity header
		if (!hasEarlierActivityItem(groupPosition, childPosition, item.getActivity_id()) && AllActivityHashMap.containsKey(item.getActivity_id())) {

			// The header text and red flag come from the object filled by getActTitle in
			// setAllActivityHashMap, so they change only after setList or on a new adapter.
			mCartActivity = AllActivityHashMap.get(item.getActivity_id());
			activityHashMap.put(item.getActivity_id(), mCartActivity);
			holder.linManZeng.setVisibility(View.VISIBLE);
			// Number and money activities share one label; an unknown type hides the header again.
			if (mCartActivity.getAct_type().equals("number")) {
				holder.btnManZeng.setText("满赠");
			} else if (mCartActivity.getAct_type().equals("money")) {
				holder.btnManZeng.setText("满赠");
			} else if (mCartActivity.getAct_type().equals("exchange")) {
				holder.btnManZeng.setText("换购");
			} else if (mCartActivity.getAct_type().equals("discount")) {
				holder.btnManZeng.setText("满减");
			} else {
				holder.linManZeng.setVisibility(View.GONE);
			}
			// Red marks an activity whose first tier has not been reached yet.
			if(mCartActivity.getRed()){
				holder.txtManZengDetail.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
			}else{
				holder.txtManZengDetail.setTextColor(context.getResources().getColor(R.color.btn_text333));
			}
			holder.txtManZengDetail.setText(mCartActivity.getMyTitle());

		}

		// The bottom line appears only under the group's last child.
		if (childPosition == cartList.get(groupPosition).getCarts().size() - 1) {
			holder.lineBottom.setVisibility(View.VISIBLE);
		} else {
			holder.lineBottom.setVisibility(View.GONE);
		}


		holder.name.setText(item.getSku_name());
		holder.price.setText("￥ " + ComFunc.get2DoubleOnly(String.valueOf(item.getPrice())));
		// Prices are hidden in edit mode.
		if (modify) {
			holder.price.setVisibility(View.GONE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
		}
		Uri uri = Uri.parse(item.getImg());
		holder.icon.setImageURI(uri);
		holder.num.setVisibility(View.VISIBLE);
		// When the requested quantity exceeds stock, the count text shows a shortage message with
		// the requested quantity instead of xN.
		if(item.getGoods_number()>item.getGoods_stock_num()){
			holder.num.setText(String.format("库存不足%d件", item.getGoods_number()));
		}else{
			holder.num.setText("x" + item.getGoods_number());
		}
		holder.name.setTextColor(context.getResources().getColor(R.color.btn_text333));
		holder.pintuan_status.setVisibility(View.GONE);
		// Status precedence is deleted, then stock exactly 0, then stock below quantity, then
		// chosen, then unchosen. The first three hide the check icon, except low stock in edit
		// mode, which shows the icon unchecked.
		if (item.getIs_del() == 1) {
			holder.goodsStatus.setBackgroundResource(R.drawable.corners_bg_gray_corners4);
			holder.goodsStatus.setText("  已下架  ");
			holder.goodsStatus.setTextColor(Color.rgb(255, 255, 255));
			holder.goodsStatus.setTextSize(12);
			holder.goodsStatus.setVisibility(View.VISIBLE);
			holder.num.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.INVISIBLE);
		} else if(item.getGoods_stock_num() == 0){
			holder.goodsStatus.setText("暂无库存");
			holder.goodsStatus.setBackgroundResource(R.drawable.corners_bg_black);
			holder.goodsStatus.setTextColor(Color.rgb(255, 255, 255));
			holder.goodsStatus.setTextSize(12);
			holder.goodsStatus.setVisibility(View.VISIBLE);
			holder.num.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.INVISIBLE);
		} else if (item.getGoods_stock_num() < item.getGoods_number()) {

			if (!modify) {
				holder.goodsStatus.setText("库存不足");
				holder.goodsStatus.setBackgroundResource(R.drawable.corners_bg_black);
				holder.goodsStatus.setTextColor(Color.rgb(255, 255, 255));
				holder.goodsStatus.setTextSize(12);
				holder.goodsStatus.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.INVISIBLE);
			} else {
				holder.status.setVisibility(View.VISIBLE);
				holder.goodsStatus.setVisibility(View.INVISIBLE);
				holder.status.setText(R.string.icon_unclick);
				holder.status.setBackgroundColor(Color.argb(255, 255, 255, 255));
				holder.status.setTextColor(Color.rgb(51, 51, 51));
				holder.status.setTextSize(20);

			}
		} else if (item.isChosed()) {
			holder.status.setText(R.string.icon_click);
			holder.status.setBackgroundColor(Color.argb(255, 255, 255, 255));
			holder.status.setTextColor(context.getResources().getColor(R.color.chose_black));
			holder.status.setTextSize(18);
			holder.status.setVisibility(View.VISIBLE);
			holder.goodsStatus.setVisibility(View.INVISIBLE);
		} else {
			holder.status.setText(R.string.icon_unclick);
			holder.status.setBackgroundColor(Color.argb(255, 255, 255, 255));
			holder.status.setTextColor(Color.rgb(51, 51, 51));
			holder.status.setTextSize(18);
			holder.status.setVisibility(View.VISIBLE);
			holder.goodsStatus.setVisibility(View.INVISIBLE);
			// An unchosen item that cannot be bought shows its reason in place of the check icon.
			if (item.isCannot_buy()) {
				holder.pintuan_status.setText(item.getCannot_buy_reason());
				holder.pintuan_status.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.INVISIBLE);
			}
		}
		if (TextUtils.isEmpty(item.getRule_desc())) {
			holder.reson.setVisibility(View.GONE);
		} else {
			holder.reson.setText(item.getRule_desc());
			holder.reson.setVisibility(View.VISIBLE);
		}
		// Edit mode swaps the display row for the quantity editor and removes the item click.
		if (modify) {
			holder.bianjiLayer.setVisibility(View.VISIBLE);
			holder.showLayer.setVisibility(View.INVISIBLE);
			// A quantity above stock is clamped during binding: the item is set to the stock and
			// the listener is told with flag false. Without a listener only the text shows the
			// stock, and the item keeps its quantity.
			if(item.getGoods_number()>item.getGoods_stock_num()){
				holder.input.setText(String.valueOf(item.getGoods_stock_num()));
				if (listener != null) {
					item.setGoods_number(item.getGoods_stock_num());
					listener.onNumChanged(groupPosition, childPosition,item.getGoods_stock_num(),false);
				}
			}else {
				holder.input.setText(String.valueOf(item.getGoods_number()));
			}
			// The minus button is marked selected at quantity 1.
			if (item.getGoods_number() == 1) {
				holder.jian.setSelected(true);
			} else {
				holder.jian.setSelected(false);
			}
			holder.rlGoodsInfo.setOnClickListener(null);

		} else {
			holder.showLayer.setVisibility(View.VISIBLE);
			holder.bianjiLayer.setVisibility(View.GONE);
			holder.rlGoodsInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onItemClick(groupPosition, childPosition);
					}
				}
			});
		}

		holder.statusLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onStatusClick(groupPosition, childPosition);
				}
			}
		});
		holder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onStatusClick(groupPosition, childPosition);
				}
			}
		});
		// modify is read when the button is tapped, not when the row is bound, so a later setList
		// changes what an existing row's buttons do.
		holder.jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (modify) {
					if (listener != null) {
						listener.onAddClick(groupPosition, childPosition);
					}
				}
			}
		});
		holder.jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (modify) {
					if (listener != null) {
						listener.onJianClick(groupPosition, childPosition);
					}
				}
			}
		});
		// Passes 0 with flag true, unlike the clamping call, which passes the new count with
		// false.
		holder.input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNumChanged(groupPosition, childPosition,0,true);
				}
			}
		});
		// Only the first item of an activity holds a non-null activity here; on other rows the
		// header is hidden, and a click would reach the toast branch.
		final MCartActivity tempActivity = mCartActivity;
		holder.linManZeng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tempActivity != null) {
					Intent intent = new Intent();
					intent.setClass(context, NYRXActivity.class);
					// The activity id must parse as an int, or this click throws.
					intent.putExtra("activity_id", Integer.parseInt(tempActivity.getId()));
					intent.putExtra("activity_type", tempActivity.getAct_type());
					// chose_goods holds every chosen item of the group, not only the items of this
					// activity.
					intent.putExtra("chose_goods", getChoseGoodsToJson(groupPosition));
					context.startActivity(intent);
				}else{
					T.show(context, "未获取到活动信息", Toast.LENGTH_LONG);
				}
			}
		});
		// Returning true consumes the long press, so no normal click follows it.
		holder.rlGoodsInfo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (listener != null) {
					listener.onLongClick(groupPosition, childPosition);
				}
				return true;
			}
		});
		return convertView;
	}

	class ChildHolder {
		public EduSohoIconTextView status;
		public TextView name;
		public TextView price;
		public TextView num;
		public TextView reson;
		public TextView pintuan_status;
		public SimpleDraweeView icon;
		public RelativeLayout bianjiLayer;
		public RelativeLayout showLayer;
		public RelativeLayout statusLayer;
		public Button jia;
		public Button jian;
		public TextView input;
		public TextView goodsStatus;
		public TextView lineBottom;
		public LinearLayout linManZeng;
		public RelativeLayout rlGoodsInfo;
		public RelativeLayout item_good_all_layer;
		public TextView btnManZeng;
		public TextView txtManZengDetail;
		public View vHalfLine;
		public View vWholeLine;
	}

	/**
	 * Builds a JSON array of the group's chosen items, each carrying goods_sn, the quantity as a
	 * string and the price. Each item is serialized by Gson and joined with commas, so two chosen
	 * items give "[{...},{...}]". Returns an empty string when nothing is chosen.
	 */
	private String getChoseGoodsToJson(int groupPosition) {
		String data = "";

		List<MCartList> goodList = cartList.get(groupPosition).getCarts();
		List<MCartChoseGoods> choseGoodsList = new ArrayList<>();


		for (int i = 0; i < goodList.size(); i++) {
			if (goodList.get(i).isChosed()) {
				MCartChoseGoods choseGood = new MCartChoseGoods();
				choseGood.setGoods_sn(goodList.get(i).getGoods_sn());
				choseGood.setNumber(String.valueOf(goodList.get(i).getGoods_number()));
				choseGood.setPrice(goodList.get(i).getPrice());
				choseGoodsList.add(choseGood);
			}
		}

		if (choseGoodsList.size() == 0) {
			data = "";
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i = 0; i < choseGoodsList.size(); i++) {
				Gson gsonA = new Gson();
				if (i > 0) {
					sb.append(",");
				}
				sb.append(gsonA.toJson(choseGoodsList.get(i)));
			}
			sb.append("]");
			data = sb.toString();
		}

		return data;
	}

	/**
	 * False for deleted items and for stock exactly 0; negative stock still counts as modifiable
	 * here.
	 */
	private boolean doesCanModifty(MCartList item) {
		return !(item.getIs_del() == 1 || item.getGoods_stock_num() == 0) ;
	}

	/**
	 * Scans only the items before childPosition. String.valueOf makes two null ids compare equal
	 * as "null".
	 */
	private boolean hasEarlierActivityItem(int groupPosition, int childPosition, Object activityId) {
		List<MCartList> carts = cartList.get(groupPosition).getCarts();
		for (int i = 0; i < childPosition; i++) {
			if (String.valueOf(activityId).equals(String.valueOf(carts.get(i).getActivity_id()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for the four activity types that getActTitle and getChildView handle.
	 */
	private boolean doesNeedFenge(String type) {
		return (type.equals("number") || type.equals("money") || type.equals("exchange") || type.equals("discount")) ;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
