/*
 * Shows the user's saved goods in a pull-to-refresh list, loaded from the server 20 at a time.
 * Long press offers share or delete, a tap opens goods details, and the adapter's cart callback
 * fetches details to open an add-to-cart popup. Every request answers through onDataChanged or
 * onErrorHappened, keyed by tag. The refresh and showMore flags record which pull is pending, so
 * the indicator can be completed and getColAll can choose between replacing mCollList and
 * appending to it. onResume reloads page 1, so the list restarts each time the screen returns.
 */
package com.calretix.thalassa.ui.collection;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.collection.MGoodsCollection;
import com.calretix.thalassa.model.collection.MGoodsCollectionAll;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for pulls, network results, list clicks, adapter callbacks and the buy
 * popup, so all of these calls run through the same fields.
 */
public class CollectionActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		UIDataListener<MResponse>, OnItemClickListener,
		OnItemLongClickListener, CollectionAdapterClickListener,GoodsDetailsToastBuy.OnGoodsViewListener  {

	int UnreadCount;
	/**
	 * Stays null until initDataBack first registers it; onDestroy unregisters it only when it is
	 * non-null.
	 */
	private NewMessageBroadcastReceiver receiver;
	/**
	 * The add-to-cart popup now open, if any; showToastBuyView dismisses and replaces it on each
	 * goods-details response.
	 */
	GoodsDetailsToastBuy buyView;
	/**
	 * The last parsed goods-details response; setSKULData, showToastBuyView and doesSaleGood all
	 * read it.
	 */
	private MGoodDetailsMain goodsDetails;
	
	/**
	 * The "no more" footer, inflated once on first use and then added or removed by showFootView.
	 */
	private View footViewLayer;
	private ComProgressDialog _progressDialog;
	private CollectionAdapter collAdapter;
	@InjectView(click = "btnClick", id = R.id.back_to_top)
	private EduSohoIconTextView backTop;

	/**
	 * The last page response, null until the first list response arrives. Its current_page and
	 * pages drive getCanAddMore and the next page number.
	 */
	private MGoodsCollectionAll mCollAll;
	ListView actualListView;
	/**
	 * Every item loaded so far, across pages. Adapter rows and the click handlers index into it,
	 * after shifting the list position by one.
	 */
	private List<MGoodsCollection> mCollList;

	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;
	
	@InjectView(id = R.id.search_root_view)
	RelativeLayout rootView;
	@InjectView(click = "btnClick", id = R.id.gooddetails_mengban)
	private ImageView mengban;
	// 没有数据时的占位符
	@InjectView(id = R.id.view_nodata_layer)
	private LinearLayout view_nodata_layer;
	// 没有数据时显示的文本信息
	@InjectView(id = R.id.view_nodata_des)
	private TextView view_nodata_des;
	// 按钮跳转
	@InjectView(click = "btnClick", id = R.id.view_nodata_more)
	private Button nodateMore;

	// 退出按钮
	@InjectView(click = "btnClick", id = R.id.top_layer_back)
	EduSohoIconTextView back;
	// 右侧编辑
	@InjectView(click = "btnClick", id = R.id.top_layer_more)
	EduSohoIconTextView more;
	// 标题名称
	@InjectView(id = R.id.top_layer_name)
	TextView title;

	// 底部删除
	@InjectView(id = R.id.cart_bottom_layer)
	private RelativeLayout bottomLayer;
	// 全选
	@InjectView(click = "btnClick", id = R.id.cart_bottom_all)
	EduSohoIconTextView allChose;
	// 全选文本
	@InjectView(id = R.id.cart_bottom_all_name)
	TextView cart_bottom_all_name;
	// 合计：
	@InjectView(id = R.id.cart_all_money_name)
	private TextView cart_all_money_name;
	// 需要计算的商品金额
	@InjectView(id = R.id.cart_all_money)
	TextView allMoney;
	// 删除按钮
	@InjectView(click = "btnClick", id = R.id.cart_all_result)
	Button sureOrDel;
	
	@InjectView(click = "btnClick", id = R.id.ivMsgChatIn)
	ImageView ivMsgChatIn;
	@InjectView(id = R.id.cart_refresh_list)
	PullToRefreshListView mPullRefreshListView;

	private int per_page = 20;

	// 请求网络用的
	private ReverseRegisterNetworkHelper networkHelper;

	// 是否是刷新
	private boolean refresh = false;
	/**
	 * Set by pull-up loading, so the matching response or error knows to complete the pull
	 * indicator.
	 */
	private boolean showMore = false;

	/**
	 * Reuses a single dialog; the end of onDataChanged and onErrorHappened dismisses it for every
	 * tag.
	 */
	private void showProgress(String d) {
		if (_progressDialog == null) {
			_progressDialog = new ComProgressDialog(this);
		}
		_progressDialog.setMessage(d);
		_progressDialog.showProgress();
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_cart_ex;
	}

	/**
	 * Sets the default header and footer text, and hides the edit button and the delete bar. It
	 * then wires the list listeners and a network helper whose results come back to this activity.
	 */
	private void init() {
		view_nodata_des.setText("收藏夹里没有商品哦~");
		// 顶部数据初始化
		title.setText(R.string.my_collection);
		more.setText(R.string.bianji);
		more.setTextSize(15);
		more.setVisibility(View.GONE);
		back.setText(R.string.icon_back);
		back.setTextSize(20);
		sureOrDel.setText(R.string.shanchu);
		allMoney.setText("");
		// 底部UI状态初始化
		bottomLayer.setVisibility(View.GONE);
		initRefreshLayer(true);
		// 设置刷新
		mPullRefreshListView.setOnRefreshListener(this);
		actualListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setOnItemClickListener(this);
		actualListView.setOnItemLongClickListener(this);
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		// 初始化
		nodateMore.setVisibility(View.VISIBLE);
		actualListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动超过两项时显示回到顶部按钮
				if (firstVisibleItem > 2) {
					backTop.setVisibility(View.VISIBLE);
				} else {
					backTop.setVisibility(View.GONE);
				}
			}

		});
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取收藏列表信息
		NetWorkFun.getCollectionsList(networkHelper, 1, per_page);
		showProgress("正在获取收藏信息");
		changeRedPoint(vRedPoint);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * show=true means the last page was reached: only pull-down stays enabled, and the footer is
	 * added for a non-empty list. It is removed first, so repeated calls never stack two footers.
	 */
	private void showFootView(boolean show) {
		if (footViewLayer == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footViewLayer = inflater.inflate(R.layout.item_nomore, null);
		}
		if (footViewLayer != null) {
			if (show) {
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				actualListView.removeFooterView(footViewLayer);
				if (mCollList != null && mCollList.size() > 0) {
					actualListView.addFooterView(footViewLayer);
				}
			} else {
				mPullRefreshListView.setMode(Mode.BOTH);
				actualListView.removeFooterView(footViewLayer);
			}
		}
	}

	/**
	 * Pushes mCollList into the adapter, creating the adapter on the first call, and switches
	 * between the empty view and the list.
	 */
	private void initDataBack() {
		if (collAdapter == null) {
			collAdapter = new CollectionAdapter(this, mCollList, this);
			actualListView.setAdapter(collAdapter);
		} else {
			collAdapter.setList(mCollList);
		}
		if (mCollList.size() == 0) {
			view_nodata_layer.setVisibility(View.VISIBLE);
			allChose.setVisibility(View.INVISIBLE);
			cart_bottom_all_name.setVisibility(View.INVISIBLE);
			showFootView(false);
			// Runs after showFootView(false), which set BOTH, so an empty list ends with pulling
			// DISABLED.
			initRefreshLayer(false);
		} else {
			view_nodata_layer.setVisibility(View.INVISIBLE);
			allChose.setVisibility(View.VISIBLE);
			cart_bottom_all_name.setVisibility(View.VISIBLE);
			if (getCanAddMore()) {
				showFootView(false);
			} else {
				showFootView(true);
			}
		}
		allMoney.setText("");
		// 只注册一次，避免重复注册导致泄漏
		if (receiver == null) {
			receiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter("ChatReceiver");
			intentFilter.setPriority(5);
			registerReceiver(receiver, intentFilter);
		}
	}

	private void initRefreshLayer(boolean canRefresh) {
		if (canRefresh) {
			mPullRefreshListView.setMode(Mode.BOTH);
		} else {
			mPullRefreshListView.setMode(Mode.DISABLED);
		}
	}

	/**
	 * Restores the non-edit header and re-enables pulling. getColAll calls it whenever page 1
	 * replaces the list.
	 */
	private void showBaseView() {
		back.setText(R.string.icon_back);
		back.setTextSize(20);
		// 编辑
		more.setText(R.string.bianji);
		initRefreshLayer(true);
		bottomLayer.setVisibility(View.GONE);
	}

	/**
	 * Named in the click attribute of the InjectView annotations above, and dispatches on the id
	 * of the view that was clicked.
	 */
	public void btnClick(View v) {
		if (v.getId() == back.getId()) {
			// 退出
			this.finish();
		} else if(v.getId()==R.id.ivMsgChatIn){
			ComFunc.intoChat(this);
		} else if (v.getId() == nodateMore.getId()) {
			// 跳转到首页
			AppData ap = AppData.getInstance();
			ap.setTabIndex(MainActivity.TAB_HOME);
			Intent intentStart = new Intent(this,MainActivity.class);
			intentStart.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			RunTimeData.getInstance().setGoTop(true);
			startActivity(intentStart);
			finish();
		}else if(v.getId() == backTop.getId()){
			// 跳转到收藏列表的顶部
			if (actualListView != null) {
				actualListView.setSelectionFromTop(0, 0);
				backTop.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks for confirmation, then starts deleteColection with the one-item JSON array built from
	 * the item at postition.
	 */
	private void sureToDelete(final int postition) {
		new AlertDialog.Builder(this)
				.setTitle("确认删除吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								deleteColection mDeleteCartThread = new deleteColection(
										CollectionActivity.this,
										delGoodsCollections(postition));
								mDeleteCartThread.execute();
							}
						}).setNegativeButton("取消", null).show();

	}

	/**
	 * Dispatches on the request tag; whatever the tag, the progress dialog is dismissed at the
	 * end.
	 */
	@Override
	public void onDataChanged(MResponse data, Object tag) {
		if (tag.equals(NetWorkFun.TAG_GET_COLLECTIONS)) {
			// 获取收藏列表
			LogUtils.log("获取收藏列表成功");
			// getColAll both parses the page and merges it into mCollList, and it may clear
			// refresh and complete the pull indicator itself.
			mCollAll = getColAll(data.getData());
			if (showMore) {
				showMore = false;
				mPullRefreshListView.onRefreshComplete();
			}
			if (refresh) {
				refresh = false;
				mPullRefreshListView.onRefreshComplete();
			}
			initDataBack();
			// 是否可以分页加载
			mPullRefreshListView.setCanAddMore(getCanAddMore());
		} else if (tag.equals(NetWorkFun.TAG_DEL_COLLECTIONS)) {
			LogUtils.log("删除成功");
			// 删除收藏
			T.showShort(this, data.getBiz_msg());
			// Setting refresh before reloading page 1 makes getColAll replace the list rather than
			// append to it.
			refresh = true;
			NetWorkFun.getCollectionsList(networkHelper, 1, per_page);
		} else if (tag.equals(NetWorkFun.TAG_GOODS_DETAILS)) {
			// 商品详情，检查后弹出加入购物车的选择框
			goodsDetails = getMGoodsDetails(data.getData());
			
			if (!goodsDetails.getGoods().isOn_sale()) {
				// 商品已下架
				T.showShort(this,
						"商品已下架");
			} else if (goodsDetails.getGoods().getStock_num() <= 0) {
				T.showShort(this,
						"商品已售罄");
			} else if (Boolean.FALSE.equals(goodsDetails.getCan_add_to_cart())) {
				T.showShort(this,
						"此商品不支持加入购物车");
			} else if (goodsDetails.getActivity() != null
					&& goodsDetails.getActivity().getAct_type()
							.equals("restricted")) {
				// 抢购
				if (goodsDetails.getActivity().getCan_buy_num() <= 0) {
					T.showShort(this,
							"此商品不支持加入购物车");
				} else {
					// 限购
					setSKULData();
					showToastBuyView();
				}
			} else if (goodsDetails.getActivity() != null
					&& goodsDetails.getActivity().getAct_type()
							.equals("time_limit")) {
				// 限时
				setSKULData();
				showToastBuyView();
			} else {
				// For any activity type other than restricted or time_limit, both activity fields
				// are cleared before the popup is built from goodsDetails.
				goodsDetails.setActivity(null);
				goodsDetails.setTempActivity(null);
				setSKULData();
				showToastBuyView();
			}
			
		} else if (tag.equals(NetWorkFun.TAG_ADD_CART)) {
            // 加入购物车
			T.showShort(this, "添加购物车成功");
            // Closes the popup after a successful add and adds one to the cached cart count.
            if (buyView != null && buyView.isShowing()) {
                buyView.disMisPopwindow();
            }
            if (User.getInstance() != null) {
                User.getInstance().setCart_num(User.getInstance().getCart_num() + 1);
            }
        }
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	/**
	 * Only list and delete failures get their own handling; the progress dialog is dismissed for
	 * every tag.
	 */
	@Override
	public void onErrorHappened(String errorCode, String errorMessage,
			Object tag, String data) {
		if (tag.equals(NetWorkFun.TAG_GET_COLLECTIONS)) {
			LogUtils.log("获取收藏列表失败");
			if (refresh) {
				refresh = false;
				mPullRefreshListView.onRefreshComplete();
			}
			if (showMore) {
				showMore = false;
				mPullRefreshListView.onRefreshComplete();
			}
			Toast.makeText(this, "获取收藏列表失败,请重试", Toast.LENGTH_SHORT).show();
		} else if (tag.equals(NetWorkFun.TAG_DEL_COLLECTIONS)) {
			LogUtils.log("删除收藏失败");
			T.showBaseErrorShortByDex(this, errorMessage);
		}
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	/**
	 * True unless current_page equals pages. For example, page 2 of 3 gives true and page 3 of 3
	 * gives false. It needs mCollAll to be non-null.
	 */
	private boolean getCanAddMore() {
		if (mCollAll.getCurrent_page() == mCollAll.getPages()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Parses a page through NetWorkFun and merges it. Page 1 replaces mCollList, completes the
	 * pull and restores the base header; any other page is appended, so 20 held plus 15 more gives
	 * 35.
	 */
	private MGoodsCollectionAll getColAll(String json) {
		MGoodsCollectionAll mCol = new MGoodsCollectionAll();
		try {
			JSONObject dataJson = new JSONObject(json);
			mCol = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(),
					mCol.getClass());
			if (mCol.getCurrent_page() == 1) {
				// 如果是第一页 刷新
				refresh = true;
			}
			// On the very first load mCollList is null, so this branch keeps refresh set and
			// onDataChanged then completes and clears it.
			if (mCollList == null) {
				mCollList = mCol.getGoods_collections();
			} else if (refresh) {
				mCollList = mCol.getGoods_collections();
				refresh = false;
				mPullRefreshListView.onRefreshComplete();
				showBaseView();
			} else {
				for (int i = 0; i < mCol.getGoods_collections().size(); i++) {
					mCollList.add(mCol.getGoods_collections().get(i));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mCol;
	}

	/**
	 * The dialog's which argument is the index into items: 0 shares, 1 deletes after confirmation,
	 * and 2 just closes the dialog.
	 */
	private void showAlertDel(final int position) {
		String[] items = { "分享", getString(R.string.shanchu),
				getString(R.string.cancel) };
		new AlertDialog.Builder(this).setItems(items,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 2) {
					dialog.dismiss();
				} else if (which == 1) {
					deleteCollectionsByIndex(position);
				} else if (which == 0) {
					share(position);
				}
			}
		}).show();
	}
	
	/**
	 * Shows an error toast when the list is empty, the index is out of range or the item has no
	 * share configuration. Otherwise it fills a ShareModel from that configuration and shows the
	 * share popup at the bottom of rootView.
	 */
	private void share(int position) {
		if (mCollList == null
				|| mCollList.size() == 0
				|| position >= mCollList.size()
				|| mCollList.get(position).getShare_config() == null) {
			Toast.makeText(this, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			MHomeShareConfig item = mCollList.get(position).getShare_config();
			// 分享
			{
				ShareSDK.stopSDK(this);
			}
			SharePopupWindow share = new SharePopupWindow(this,5);
			ShareModel model = new ShareModel();
			model.setImageUrl(item.getImage());
			model.setText(item.getDescription());
			model.setTitle(item.getTitle());
			model.setUrl(item.getUrl());
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER, 0,
					0);
		}
	}

	/**
	 * Same confirmation flow as sureToDelete, reached from the long-press menu.
	 */
	private void deleteCollectionsByIndex(final int position) {
		new AlertDialog.Builder(this)
				.setTitle("确认删除吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteColection mDeleteCartThread = new deleteColection(
										CollectionActivity.this,
										delGoodsCollections(position));
								mDeleteCartThread.execute();
							}
						}).setNegativeButton("取消", null).show();

	}

	/**
	 * Gson quotes and escapes the id, so spu_id abc becomes ["abc"]. A null id would give [null],
	 * because Gson writes null as the literal null.
	 */
	private String delGoodsCollections(int position) {
		// 组装要删除的收藏 JSON 数组
		String del = mCollList.get(position).getSpu_id();
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		Gson gsonA = new Gson();
		sb.append(gsonA.toJson(del));
		sb.append("]");
		return sb.toString();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// List positions run one ahead of mCollList, so position 1 maps to item 0. Out-of-range
		// positions are ignored, and returning true consumes the long press.
		int onclick_pistion = position-1;
		if(onclick_pistion>=0&&onclick_pistion<mCollList.size()){
			showAlertDel(onclick_pistion);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Uses the same one-row offset as the long press. Goods that are off sale show a toast
        // instead of opening the details screen with their SPU_ID.
        int p = position-1;
		if(p>=0&&p<mCollList.size()){
			if (!mCollList.get(p).isOn_sale()) {
				Toast.makeText(this, "商品已下架", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, GoodsDetailsActivity.class);
				intent.putExtra("SPU_ID", String.valueOf(mCollList.get(p).getSpu_id()));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onStatusClick(int position) {

	}

	/**
	 * Pull-down reloads page 1 with refresh set, so the response replaces the list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh = true;
		// 加载列表
		NetWorkFun.getCollectionsList(networkHelper, 1, per_page);
		showProgress("正在获取收藏信息");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no page left, no request is made; the indicator is completed 500 ms later through a
		// Handler created on this thread.
		if (!getCanAddMore()) {
			// 没有更多
			Handler hand = new Handler();
			hand.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
		} else {
			// 请求更多数据 p2 每页显示的
			showMore = true;
			// Requests the page after the last one loaded; getColAll appends it because it is not
			// page 1.
			NetWorkFun.getCollectionsList(networkHelper,
					mCollAll.getCurrent_page() + 1, per_page);
			showProgress("正在获取更多收藏信息");
		}
	}

	/**
	 * Unregisters the receiver only if initDataBack registered it, and detaches this activity from
	 * the adapter.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		if (collAdapter!=null) {
			collAdapter.removeListener();
		}
	}

	/**
	 * Fetches goods details for spuId; the reply comes back in onDataChanged as TAG_GOODS_DETAILS
	 * and decides whether the popup opens.
	 */
	@Override
	public void onItemClickToCart(int position,String spuId) {
		NetWorkFun.getGoodsDetails(networkHelper, spuId,
				null, "");
	}

	/**
	 * Parses the details, then copies is_collected from the "user" object onto the goods when that
	 * key is present. If parsing fails it shows an error and returns whatever object home held at
	 * that point.
	 */
	private MGoodDetailsMain getMGoodsDetails(String json) {
		MGoodDetailsMain home = new MGoodDetailsMain();
		try {
			JSONObject dataJson = new JSONObject(json);
			home = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(),
					home.getClass());
			if (new JSONObject(json).has("user")) {
				MGoodsDetailsUser detailUser = new MGoodsDetailsUser();
				detailUser = NetWorkFun.getInstance().fromJsonDate(
						new JSONObject(json).getJSONObject("user").toString(),
						detailUser.getClass());
				home.getGoods().setIs_collected(detailUser.isIs_collected());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			T.showBaseErrorShort(this);
		}
		return home;
	}

	/**
	 * Holds one entry per SKU attribute; the same list is handed to the buy popup.
	 */
	private ArrayList<GoodsDetailsChoseItem> choseItem;

	/**
	 * Rebuilds one entry per SKU attribute and preselects the value only when an attribute has
	 * exactly one. For example, color (red) and size (S, M) give color preselected and size set to
	 * "".
	 */
	private void setSKULData() {
		if (choseItem == null) {
			choseItem = new ArrayList<GoodsDetailsChoseItem>();
		} else {
			choseItem.clear();
		}
		for (int i = 0; i < goodsDetails.getGoods().getSku_attrs().size(); i++) {
			choseItem.add(new GoodsDetailsChoseItem());
			choseItem.get(i).setAttr_id(goodsDetails.getGoods().getSku_attrs().get(i).getAttr_id());
			if (goodsDetails.getGoods().getSku_attrs().get(i) != null
					&& goodsDetails.getGoods().getSku_attrs().get(i).getValues().size() == 1) {
				choseItem.get(i).setVal_id(goodsDetails.getGoods().getSku_attrs().get(i).getValues().get(0).getVal_id());
			} else {
				choseItem.get(i).setVal_id("");
			}
		}
	}
	
	/**
	 * Dismisses and drops any earlier popup, builds a new one from goodsDetails and choseItem, and
	 * shows the mengban overlay, which onDismis hides again.
	 */
	private void showToastBuyView() {
        if (!goodsDetails.getGoods().isOn_sale()) {
            T.showShort(this, "该商品已下架");
        } else {
            if (buyView != null) {
                if (buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                buyView = null;
            }
            buyView = new GoodsDetailsToastBuy(this, this, goodsDetails, choseItem, this);
            buyView.setOnGoodsViewListener(this);
            buyView.setFocusable(true);
            buyView.setFromCartPintuan(false);
            buyView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, 1, choseItem, 1);
            mengban.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem,int choseNum) {
		mengban.setVisibility(View.GONE);
		
	}

	/**
	 * Forwards the popup's add request; sendAddCart decides whether a login is needed first.
	 */
	@Override
	public void onAddToCart(String goods_id, int goods_number,MCartList cartList, String goods_sn) {
		sendAddCart(goods_id, goods_number, goods_sn);
	}

	@Override
	public void onClickToBuy(String goods_id, int goods_number, int spellNum,String goodsSN, int type) {
		
	}

	/**
	 * True only when an activity exists and its act_type is exactly "restricted"; each step is
	 * null-checked.
	 */
	private boolean doesSaleGood() {
        if (goodsDetails != null
                && goodsDetails.getActivity() != null
                && goodsDetails.getActivity().getAct_type() != null
                && goodsDetails.getActivity().getAct_type().equals("restricted")) {
            // 抢购
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * For restricted goods, a logged-in user gets true. A user who is not logged in gets a
	 * message, the Login screen opens with request code 1211, and the result is false.
	 */
	private boolean doesCanBuyBySall() {
		boolean doesSale = false;
        if (doesSaleGood()) {
            // 抢购
            if (User.getInstance() != null && User.getInstance().isLogin()) {
                if (goodsDetails.getActivity().getUser_type().equals("common")) {
                    doesSale = true;
                }else{
                	doesSale = true;
                }
            } else {
                T.showBaseErrorShortByDex(this, "您未登录，请先登录");
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("CURRENT_FINISH", true);
                startActivityForResult(intent, 1211);
            }
        }
        return doesSale;
    }
	
	/**
	 * Restricted goods are added only when doesCanBuyBySall returns true; other goods are added
	 * directly. Either way the answer arrives as TAG_ADD_CART.
	 */
	private void sendAddCart(String goods_id, int goods_number,
			String goods_sn) {
		if (doesSaleGood()) {
			if (doesCanBuyBySall()) {
				NetWorkFun.getInstance().addCart(networkHelper, goods_id,
						goods_number, goods_sn);
				showProgress("正在添加购物车");
			}
		} else {
			NetWorkFun.getInstance().addCart(networkHelper, goods_id,
					goods_number, goods_sn);
			showProgress("正在添加购物车");
		}
	}
	
	/**
	 * Updates the red dot each time a "ChatReceiver" broadcast arrives, and ignores any exception
	 * this throws.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			try {
				changeRedPoint(vRedPoint);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the delete request off the main thread with its own progress dialog. As an inner class
	 * it sets the activity's refresh flag and uses its networkHelper to reload page 1 after
	 * success.
	 */
	protected class deleteColection extends
			AsyncTask<Object, Integer, MResponse> {

		private Context _context;
		private ComProgressDialog _progressDialog;
		private String deleteMsg;

		public deleteColection(Context context, String deleteID) {
			_context = context;
			deleteMsg = deleteID;
		}

		// 显示进度框
		@Override
		protected void onPreExecute() {
			try {
				_progressDialog = new ComProgressDialog(_context);
				_progressDialog.setMessage(getResources().getString(
						R.string.save_data_message));
				_progressDialog.showProgress();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected MResponse doInBackground(Object... params) {
			MResponse result = null;
			try {
				result = JsonFuncMgr.getInstance().sendDeleteCollection(
						deleteMsg);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
					result = null;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(MResponse result) {
			_progressDialog.dismiss();
			if (result == null) {
				// 网络
				ComFunc.ShowTipDialog(result, "取消收藏失败，请重试", _context);
			} else {
				if (result.getBiz_action().equals("0")) {
					try {
						T.showBaseErrorShortByDex(_context, result.getBiz_msg());
						refresh = true;
						// 获取列表
						NetWorkFun.getCollectionsList(networkHelper, 1,
								per_page);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					// 提示错误
					ComFunc.ShowTipDialog(result, "取消收藏失败，请重试", _context);
				}
			}
		}
	}

}
