package com.calretix.thalassa.ui.pintuan.pintuanmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.WFragment;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PagerSlidingTabStrip;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTTag;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanBulk;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNavItem;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfaceHWTCate;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfacePinPai;
import com.calretix.thalassa.ui.home.custom.MyRecycleView;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.pintuan.pintuanmain.recycle.PintuanRecycleAdapter;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.List;

public class PinTuanMianView extends WFragment implements UIDataListener<MResponse>, OnRefreshListener2<RecyclerView>, iPintuan {
	private static final String ARG_POSITION = "param";
	private static final String ARG_INTERFACE = "interfaceName";
	private View thisView;
	private NetworkHelper<MResponse> networkHelper;
	private ComProgressDialog _progressDialog;
	private Activity thisActivity;
	private int pages;
	private int total_count;
	private List<MHomeViewItem> bestSellerGoods;
	private List<MHWTTag> homePic;
	private boolean sendGetBestSeller = false;
	private int per_page = 20;
	int UnreadCount;
	@InjectView(click="btnClick", id = R.id.back_to_top)
	private EduSohoIconTextView backTop;
	private int totalDy = 0;
	@InjectView(id = R.id.ps_title_top)
	private PagerSlidingTabStrip tabs;
	@InjectView(id = R.id.haiwaitao_pager)
	private ViewPager haiwaitao_pager;
	private boolean showExit = false;
	@InjectView(id = R.id.home_page_recycle)
	private MyRecycleView refreshLayer;
	private RecyclerView recycle;
	private PintuanRecycleAdapter mAdapter;
	private LinearLayoutManager manager;
	int scroll2 = 0;
	private boolean showRefresh = false;
	private Boolean isAddPage = false;
	@InjectView(id = R.id.view_nodata_2)
	private TextView view_nodata_2;
	@InjectView(id = R.id.view_nodata_des)
	private TextView view_nodata_des;
	@InjectView(id = R.id.view_nodata_layer)
	private View view_nodata_layer;
	@InjectView(id = R.id.view_nodata_icon)
	private ImageView view_nodata_icon;
	@InjectView(id = R.id.rlMain)
	private View rlMain;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;
	private NewMessageBroadcastReceiver receiver;
	private long lastClickTime = 0;
	private int allClickCount = 0;
	int homeTotal = 10000;
	int HomePagePer = 20;
	InterfaceHWTCate cateLintener;

	private boolean isPrepared; /** 标志位，标志已经初始化完成 **/

	private int current_page = 1;

	private String JsonHome;
	InterfacePinPai interfacePinPai;

	MPintuanBulk home;

	Boolean issetMainGoToTop = false;

	public PinTuanMianView newInstance(MPintuanNavItem pos,String _interfaceName) {
		PinTuanMianView f = new PinTuanMianView();
		Bundle b = new Bundle();
		b.putSerializable(ARG_POSITION, pos);
		b.putString(ARG_INTERFACE,_interfaceName);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		this.thisActivity = activity;
		super.onAttach(activity);

	}

	public void setInterface(InterfacePinPai _interfacePinPai) {
		this.interfacePinPai = _interfacePinPai;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Fresco.initialize(thisActivity);
		thisView = inflater.inflate(R.layout.view_pintuan_recycle, container, false);
		return thisView;

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		InjectViewManager.initInjectedView(this, thisView);
		networkHelper = new ReverseRegisterNetworkHelper(thisActivity);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(this.thisActivity);
		backTop.setVisibility(View.GONE);
		recycle = refreshLayer.getRefreshableView();
		manager = new LinearLayoutManager(thisActivity);
		current_page = 1;
		recycle.setVisibility(View.GONE);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recycle.setLayoutManager(manager);
		refreshLayer.setOnRefreshListener(this);
		isPrepared = true;
		loadDatas();

		System.out.println("isPrepared--->" + (!this.isPrepared || !this.isVisible));

		getArguments().getString(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		if (interfaceName.equals("AllGoods")) {
			sendDataReq();
		}

		init();

		if (receiver != null) {
			thisActivity.unregisterReceiver(receiver);
		}
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		intentFilter.setPriority(5);
		thisActivity.registerReceiver(receiver, intentFilter);
		recycle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (_progressDialog.isShowing()) {
					_progressDialog.dismiss();
				}
				recycle.setVisibility(View.VISIBLE);

			}
		});
		recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
			boolean isSlidingToLast = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				try {
					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					if (manager != null) {
						// 当不滚动时
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							// 获取最后一个完全显示的ItemPosition
							int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
							int totalItemCount = manager.getItemCount();
							// 判断是否滚动到底部并且是向下滚动
							if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
							}
						}
					}
					if (1 == newState) {
						View currentFocus = manager.getFocusedChild();
						if (currentFocus != null) {
							currentFocus.clearFocus();
						}
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				System.out.println("滑动距离Position:" + manager.findFirstVisibleItemPosition());
				try {
					if (manager.findFirstVisibleItemPosition() > 0) {
						refreshLayer.setMode(Mode.PULL_FROM_END);
					} else {
						refreshLayer.setMode(Mode.BOTH);
					}
					if (dy > 0) {
						isSlidingToLast = true;
					} else {
						isSlidingToLast = false;
					}

					totalDy = totalDy + dy;
					showBackToTop(totalDy);
				} catch (Exception e) {
				}
			}

		});
	}
	@Override
	protected void loadData() {
		super.loadData();
		loadDatas();
	}

	public void loadDatas(){
		if (!this.isPrepared || !this.isVisible) {
			return;
		}
		MPintuanNavItem pos = (MPintuanNavItem)getArguments().getSerializable(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		if (interfaceName.equals("web")){
			refreshLayer.setMode(Mode.PULL_FROM_START);
			initDateEx(pos.getHref_url());
		}else {
			sendDataReq();
		}
		isPrepared = false;
	}

	public void sendDataReq() {
		MPintuanNavItem pos = (MPintuanNavItem)getArguments().getSerializable(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		_progressDialog.show();
		refreshLayer.setMode(Mode.BOTH);
		String cityID = SharePreferenceUtil.getInstance(thisActivity.getApplicationContext()).getLastLocationCurrentID();
		NetWorkFun.getSpellBulksV2(pos.getId(),pos.getData_type(), cityID, String.valueOf(current_page), networkHelper);
		showProgress("");
	}


	private void init() {
		ComFunc.changeRedPoint(vRedPoint);
	}

	private void initRefreshLayer() {
	}

	@Override
	public void setCanPullFromEnd(Boolean isOk) {
		refreshLayer.setCanAddMore(isOk);
		if (isOk) {
			refreshLayer.setMode(Mode.PULL_FROM_START);
		} else {
			refreshLayer.setMode(Mode.BOTH);
		}
	}

	@Override
	public void setNoData() {
		rlMain.setVisibility(View.GONE);
		view_nodata_layer.setVisibility(View.VISIBLE);
		view_nodata_des.setText("当前城市暂无活动");
		view_nodata_2.setText("敬请期待");
		view_nodata_2.setVisibility(View.VISIBLE);
	}

	@Override
	public void setNoGoods() {
		rlMain.setVisibility(View.VISIBLE);
		view_nodata_layer.setVisibility(View.VISIBLE);
		view_nodata_des.setText("当前城市暂无拼团商品");
		view_nodata_2.setText("敬请期待");
		view_nodata_2.setVisibility(View.VISIBLE);

	}

	private void showProgress(String msg) {
			if (_progressDialog == null) {
				_progressDialog = new ComProgressDialog(this.thisActivity);
			}
			_progressDialog.setMessage(msg);
			_progressDialog.showProgress();
	}

	public void initDateEx(String Jsonhome) {
		MPintuanNavItem pos = (MPintuanNavItem)getArguments().getSerializable(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		try {
			home = new MPintuanBulk();
			try {
				home = JsonFuncMgr.getInstance().fromJsonDate(Jsonhome,
						MPintuanBulk.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (home.getContent() != null) {
				ArrayList<String> strEx = new ArrayList<String>();
				mAdapter = new PintuanRecycleAdapter(thisActivity, Jsonhome,interfaceName, strEx, this);
				recycle.setAdapter(mAdapter);
				if (manager.findFirstVisibleItemPosition() > 0) {
					refreshLayer.setMode(Mode.PULL_FROM_END);
				} else {
					refreshLayer.setMode(Mode.BOTH);
				}
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		init();

		if (handler == null) {
			handler = new Handler();
		}
		if (handler != null && recycle != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recycle.scrollBy(0, recycle.getScrollY() - 10);
				}
			}, 2000);

		}

		if (RunTimeData.getInstance().isDoesNeedRefreshPintuan()) {
			RunTimeData.getInstance().setDoesNeedRefreshPintuan(false);
			current_page = 1;
			sendDataReq();
			showProgress("正在获取首页数据");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			System.gc();
		} catch (Exception e) {

		}
	}

	private Handler handler;

	@Override
	public void onStop() {
		super.onStop();
		try {
			System.gc();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			System.gc();
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			thisActivity.unregisterReceiver(receiver);

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void showBackToTop(boolean show) {
		if (show) {
			backTop.setVisibility(View.VISIBLE);
		} else {
			backTop.setVisibility(View.GONE);
		}
	}

	private void showBackToTop(int hei) {
		if (hei > RunTimeData.getInstance().getmScreenHeight()) {
			backTop.setVisibility(View.VISIBLE);
		} else {
			backTop.setVisibility(View.GONE);
		}
	}

	public void btnClick(View v) {
		if (v.getId() == backTop.getId()) {
			recycle.scrollToPosition(0);
			showBackToTop(false);
			totalDy = 0;
		}else if (v.getId() == R.id.ivMsgChatIn) {
			ComFunc.intoChat(thisActivity);
		}
	}


	@Override
	public void onDataChanged(MResponse data,Object tag) {

		String interfaceName = getArguments().getString(ARG_INTERFACE);

		recycle.setVisibility(View.VISIBLE);
		view_nodata_layer.setVisibility(View.GONE);
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
		if (!isAddPage && tag.equals("getSpellBulksV2")) {
			LogUtils.i("cccc", "首页数据获取成功");
			if (showRefresh) {
				showRefresh = false;
			}
			refreshLayer.onRefreshComplete();
			JsonHome = data.getData();
			initDateEx(JsonHome);
			current_page++;
			if (_progressDialog != null) {
				_progressDialog.dismiss();
			}
		} else if (isAddPage && tag.equals("getSpellBulksV2")) {
			refreshLayer.onRefreshComplete();
			mAdapter.setPintuanDate(data.getData(), isAddPage);
			refreshLayer.setCanAddMore(mAdapter.getCanAddMore());
			current_page++;
			if(!mAdapter.getCanAddMore()){
				refreshLayer.setMode(Mode.PULL_FROM_START);
			}else{
				refreshLayer.setMode(Mode.BOTH);
			}
			isAddPage = false;
		}
	}

	private void selfHomeDataLocal(String json) {

		MPintuanNavItem pos = (MPintuanNavItem)getArguments().getSerializable(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		SharedPreferences mySharedPreferences = thisActivity.getSharedPreferences(interfaceName + pos.getId(), Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString(interfaceName + pos, json);

		// 提交当前数据
		editor.commit();
	}

	private String getHomeSelfDataLocal() {
		MPintuanNavItem pos = (MPintuanNavItem)getArguments().getSerializable(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		SharedPreferences sharedPreferences = thisActivity.getSharedPreferences(interfaceName + pos.getId(), Activity.MODE_PRIVATE);
		// 使用getString方法获得value，注意第2个参数是value的默认值
		String history = sharedPreferences.getString(interfaceName + pos, "");
		return history;
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage,Object tag ,String data) {
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
		refreshLayer.onRefreshComplete();
		if (!isAddPage && tag.equals("getSpellBulksV2")) {
			T.show(thisActivity, errorMessage, 1);
			refreshLayer.onRefreshComplete();
			setNoData();
		} else {
			T.show(thisActivity, errorMessage, 1);
		}
		showRefresh = false;
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			try{
				MainActivity parentActivity = (MainActivity)PinTuanMianView.this.getActivity();
				parentActivity.changeRedPoint(vRedPoint);
			}catch(Exception e){
			}
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		System.out.println("刷新页面");
		showRefresh = true;
		refreshLayer.setMode(Mode.BOTH);

		MPintuanNavItem pos = (MPintuanNavItem)getArguments().getSerializable(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		current_page = 1;
		sendDataReq();
		showProgress("正在获取首页数据");

		Handler hand = new Handler();
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayer.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		MPintuanNavItem pos = (MPintuanNavItem)getArguments().getSerializable(ARG_POSITION);
		System.out.println("分页加载"+current_page);
		if (mAdapter != null && mAdapter.getCanAddMore()) {
			refreshLayer.setMode(Mode.BOTH);
			showRefresh = false;
			isAddPage = true;

			String cityID = SharePreferenceUtil.getInstance(thisActivity.getApplicationContext()).getLastLocationCurrentID();
			NetWorkFun.getSpellBulksV2(pos.getId(),pos.getData_type(), cityID, String.valueOf(current_page), networkHelper);
			showProgress("正在分页数据");

		} else {
			refreshLayer.setMode(Mode.PULL_FROM_START);
		}

		Handler hand = new Handler();
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayer.onRefreshComplete();
			}
		}, 500);
	}

}
