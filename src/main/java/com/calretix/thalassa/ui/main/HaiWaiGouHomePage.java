/*
 * Shows a tabbed home page whose pages come from HaiWaiTaoPagerAdapter, driven by a home document
 * fetched over the network and cached as a JSON string in SharedPreferences. When its activity is
 * created, the page either builds the tabs at once from the cached copy and refreshes in the
 * background, or fetches with a progress dialog, or shows a no-network layer that retries on tap.
 * Replies come back through onDataChanged and onErrorHappened under the tag "getHaiWaiTaoHome". A
 * successful reply re-caches the JSON, copies the navigation-bar categories into RunTimeData and
 * rebuilds the tabs. RunTimeData is shared state: lifecycle and page-change callbacks toggle its
 * view-flow flag, and onResume reads its tab and refresh flags. A "ChatReceiver" broadcast
 * receiver asks MainActivity to update the red-point view.
 */
package com.calretix.thalassa.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.CustomViewPager;
import com.calretix.thalassa.custom.DownloadFile;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PagerSlidingTabStrip;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.model.haiwaitao.MHWTCateCotent;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoContent;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoHome;
import com.calretix.thalassa.model.home.MHomeShop;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.categorylist.CategoryListActivity;
import com.calretix.thalassa.ui.haiwaitao.HaiWaiTaoPagerAdapter;
import com.calretix.thalassa.ui.home.custom.MyRecycleView;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class HaiWaiGouHomePage extends Fragment implements UIDataListener<MResponse> {

	@InjectView(id = R.id.ps_title_top)
	private PagerSlidingTabStrip tabs;
	@InjectView(id = R.id.haiwaitao_pager)
	private CustomViewPager haiwaitao_pager;

	@InjectView(id = R.id.view_nodata_des)
	private TextView view_nodata_des;
	@InjectView(id = R.id.view_nodata_2)
	private TextView view_nodata_2;
	@InjectView(id = R.id.view_nodata_icon)
	private ImageView view_nodata_icon;
	@InjectView(id = R.id.view_nodata_layer)
	private View view_nodata_layer;
	@InjectView(id = R.id.rlMain)
	private View rlMain;
	@InjectView(click = "btnClick", id = R.id.txt_hwt_search)
	EduSohoIconTextView txt_hwt_search;
	@InjectView(click = "btnClick", id = R.id.imgHwtCate)
	ImageView imgHwtCate;
	@InjectView(click = "btnClick", id = R.id.imgbtn_right)
	ImageView imgbtn_right;
	@InjectView(click = "btnClick", id = R.id.back_to_top)
	private EduSohoIconTextView backTop;
	@InjectView(click = "btnClick", id = R.id.home_top_left_icon)
	private ImageView home_top_left_icon;
	@InjectView(click = "btnClick", id = R.id.ivMsgChatIn)
	private ImageView ivMsgChatIn;
	@InjectView(id = R.id.home_page_recycle)
	private MyRecycleView refreshLayer;
	@InjectView(click = "btnClick", id = R.id.homepage_top_layer)
	private RelativeLayout searchLayer;
	@InjectView(click = "btnClick", id = R.id.home_top_left)
	private EduSohoIconTextView searchLeft;

	/**
	 * Created lazily in onResume, only when still null.
	 */
	private Handler handler;
	MVersionCheck _check;

	private ComProgressDialog _progressDialog;

	@Override
	public void onAttach(Activity activity) {
		// Must be set before onCreateView, which passes it to Fresco.initialize. All later setup
		// uses it as the Context.
		this.thisActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private Activity thisActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Fresco.initialize(thisActivity);
		// The view is not attached to the container here. It is kept in thisView so that
		// onActivityCreated can inject fields from it.
		thisView = inflater.inflate(R.layout.view_haiwaitao_homepage, container, false);
		return thisView;
	}

	/**
	 * 网络请求对象
	 */
	private NetworkHelper<MResponse> networkHelper;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before anything below, since every injected view used later is null until this
		// call.
		InjectViewManager.initInjectedView(this, thisView);
		networkHelper = new ReverseRegisterNetworkHelper(thisActivity);
		// Routes replies to this fragment's onDataChanged and onErrorHappened.
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(thisActivity);
		String data = getHomeSelfDataLocal();
		// An empty string is the default from getHomeSelfDataLocal and means nothing has been
		// cached yet.
		if (!"".equals(data)) {

			try {
				home = getHomeInfo(data);
				// Only items typed "haitao_navigation_bar" are re-serialised and parsed as
				// MHWTCateCotent, and their content is stored in RunTimeData. If several such
				// items exist, the last one wins. A parse failure on one item is printed and
				// skipped.
				for (int i = 0; i < home.getContent().size(); i++) {
					MHaiWaiTaoContent<Object> item = (MHaiWaiTaoContent<Object>) home.getContent().get(i);
					if (item.getType().equals("haitao_navigation_bar")) {
						try {
							MHWTCateCotent itemCotent = JsonFuncMgr.getInstance()
									.fromJsonDate(JsonFuncMgr.toJson(item.getData()), MHWTCateCotent.class);
							RunTimeData.getInstance().setHwtcategory(itemCotent.getContent());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				// Runs only after the loop has stored the categories in RunTimeData. Any exception
				// from the cached data ends up in the empty catch below, and the refresh still
				// runs.
				setTabs();
				initDateEx(home);
			} catch (Exception e) {

			}
			// Refreshes even when the cache parsed, and without a progress dialog. The reply
			// overwrites the cache and rebuilds the tabs in onDataChanged.
			NetWorkFun.getHaiWaiTaoHome(networkHelper);

		} else {
			// With no cache, a connected device hides the no-data layer and fetches behind the
			// dialog. Otherwise the no-network layer is shown instead of rlMain.
			if (ComFunc.isNetworkAvailable(thisActivity)) {
				view_nodata_layer.setVisibility(View.GONE);
				rlMain.setVisibility(View.VISIBLE);
				_progressDialog.show();
				NetWorkFun.getHaiWaiTaoHome(networkHelper);

			} else {
				view_nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_no_net));
				view_nodata_des.setText("暂无数据");
				view_nodata_layer.setVisibility(View.VISIBLE);
				// The no-data layer acts as a retry button. Each tap re-checks the network and
				// either repeats the online branch or shows a connection-error toast.
				view_nodata_layer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ComFunc.isNetworkAvailable(thisActivity)) {
							view_nodata_layer.setVisibility(View.GONE);
							rlMain.setVisibility(View.VISIBLE);
							_progressDialog.show();
							NetWorkFun.getHaiWaiTaoHome(networkHelper);

						} else {
							T.show(thisActivity, "网络连接异常，请检查网络", 1);
						}
					}
				});
				rlMain.setVisibility(View.GONE);
			}

		}
		// Needs vRedPoint to be injected already, and getActivity must be a MainActivity, or the
		// cast inside init throws.
		init();
		// only one receiver may stay registered, since onDestroy unregisters just the current one
		if (receiver != null) {
			thisActivity.unregisterReceiver(receiver);
		}
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		// Priority only affects this receiver's order among receivers of an ordered broadcast with
		// the same action.
		intentFilter.setPriority(5);
		thisActivity.registerReceiver(receiver, intentFilter);
	}

	private void setTabs() {
		tabs.setBackgroundColor(getResources().getColor(R.color.white));
		tabs.setDividerColor(0xffffffff);
		tabs.setIndicatorColor(0xffdd137b);
		int Wid = RunTimeData.getInstance().getmScreenWidth();
		// Tab width example: a 1080 px screen gives 1080*7/8 = 945, so each tab is 945/4 = 236 px,
		// using integer division.
		int MainWid = Wid * 7 / 8;
		tabs.setItemWid(MainWid / 4);
		tabs.setTabPaddingLeftRight(0);
		HaiWaiTaoPagerAdapter adapter = new HaiWaiTaoPagerAdapter(getChildFragmentManager());
		haiwaitao_pager.setAdapter(adapter);
		// Converts 4 dp to pixels for the current density. At density 3.0 this gives 12 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		haiwaitao_pager.setPageMargin(pageMargin);
		// Keeps up to four pages on each side of the current one alive.
		haiwaitao_pager.setOffscreenPageLimit(4);
		haiwaitao_pager.setScanScroll(false);
		// bind the tabs to the ViewPager
		tabs.setViewPager(haiwaitao_pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				LogUtils.i("cccc", "onPageSelected==" + i);
				// The flag is true only while page 0 is selected. onResume sets the same flag to
				// true and onPause sets it to false.
				if (i == 0) {
					if (RunTimeData.getInstance() != null) {
						RunTimeData.getInstance().setStartHwtViewFlow(true);
					}
				} else {
					if (RunTimeData.getInstance() != null) {
						RunTimeData.getInstance().setStartHwtViewFlow(false);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// Repeats the init and receiver swap from onActivityCreated, so each rebuild of the tabs
		// still leaves one registered receiver.
		init();
		if (receiver != null) {
			thisActivity.unregisterReceiver(receiver);
		}
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		intentFilter.setPriority(5);
		thisActivity.registerReceiver(receiver, intentFilter);

	}

	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;


	/**
	 * Asks MainActivity to update vRedPoint, then sets the search hint. The hint is the stored
	 * search word when RunTimeData, the search word and its input_word are all non-null, and the
	 * default search string otherwise. Both hints get a leading space.
	 */
	private void init() {
		// change the red point
		MainActivity parentActivity = (MainActivity) getActivity();
		parentActivity.changeRedPoint(vRedPoint);
		if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getSearchWord() != null
				&& RunTimeData.getInstance().getSearchWord().getInput_word() != null) {
			txt_hwt_search.setHint(" " + RunTimeData.getInstance().getSearchWord().getInput_word());
		} else {
			txt_hwt_search.setHint(" " + getString(R.string.search_moren));
		}
		
	}

	private NewMessageBroadcastReceiver receiver;

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			// Any exception is swallowed, for example a NullPointerException when getActivity
			// returns null after the fragment has detached.
			try {
				MainActivity parentActivity = (MainActivity) getActivity();
				parentActivity.changeRedPoint(vRedPoint);
			} catch (Exception e) {

			}
		}
	}

	private void initDateEx(MHaiWaiTaoHome home) {
	}


	/**
	 * 将商铺信息保存到运行时数据中
	 * 
	 * @param shop
	 *            商铺对象实体
	 */
	private void setHomeShop(MHomeShop shop) {
		// Merges the shop into RunTimeData, creating the stored shop if it is absent. is_official
		// is always copied, but each other field is copied only when non-null, so null fields keep
		// earlier values. Does nothing when RunTimeData.getInstance() is null.
		RunTimeData run = RunTimeData.getInstance();
		if (run != null) {
			if (run.getShop() == null) {
				run.setShop(new MHomeShop());
			}
			run.getShop().setIs_official(shop.isIs_official());
			if (shop.getProfile_img() != null) {
				run.getShop().setProfile_img(shop.getProfile_img());
			}
			if (shop.getS_im_id() != null) {
				run.getShop().setS_im_id(shop.getS_im_id());
			}
			if (shop.getScreen_name() != null) {
				run.getShop().setScreen_name(shop.getScreen_name());
			}
			if (shop.getShop_name() != null) {
				run.getShop().setShop_name(shop.getShop_name());
			}
			if (shop.getShop_token() != null) {
				run.getShop().setShop_token(shop.getShop_token());
			}
			if (shop.getTel() != null) {
				run.getShop().setTel(shop.getTel());
			}
			if (shop.getTop_img() != null) {
				run.getShop().setTop_img(shop.getTop_img());
			}
			if (shop.getWeixin() != null) {
				run.getShop().setWeixin(shop.getWeixin());
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (RunTimeData.getInstance() != null) {
			RunTimeData.getInstance().setStartHwtViewFlow(true);
		}
		// When ishwtTab is false at resume, the pager returns to page 0, but only if it already
		// has child views. The flag is then set to true.
		if (haiwaitao_pager != null && haiwaitao_pager.getChildCount() > 0) {
			if (!RunTimeData.getInstance().isIshwtTab()) {
				haiwaitao_pager.setCurrentItem(0);
			}
		}
		RunTimeData.getInstance().setIshwtTab(true);
		// A one-shot refresh: the flag is cleared before fetching, so a later resume does not
		// fetch again unless it is set once more.
		if (RunTimeData.getInstance().isDoesNeedRefreshHaiwaitao()) {
			LogUtils.i("httplog", "海外淘首页显示，，，，，，，，，，");
			RunTimeData.getInstance().setDoesNeedRefreshHaiwaitao(false);
			NetWorkFun.getHaiWaiTaoHome(networkHelper);
		}
		// Runs on every resume, so the red point and the search hint reflect current RunTimeData.
		init();
		if (handler == null) {
			handler = new Handler();
		}
	}

	private void login() {
		// Logs in with the stored mobile and password when both are non-empty, and the reply comes
		// back to this fragment's listener. Otherwise it opens the Login activity. Exceptions
		// thrown while sending are only printed.
		String mobile = ComFunc.read("USER_INFO_MOBILE", thisActivity);
		String password = ComFunc.read("USER_INFO_PASSWORD", thisActivity);
		if (!mobile.equals("") && !password.equals("")) {
			try {
				NetWorkFun.getInstance().login(mobile, password, networkHelper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intnet = new Intent();
			intnet.setClass(thisActivity, Login.class);
			startActivity(intnet);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the view flow while the page is not in the foreground.
		if (RunTimeData.getInstance() != null) {
			RunTimeData.getInstance().setStartHwtViewFlow(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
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

	private View thisView;
	int UnreadCount;

	/**
	 * Matches on the view id and acts only for the search text, the category icon and the chat
	 * icon. Clicks from the other injected views also arrive here but match none of these ids.
	 */
	public void btnClick(View v) {
		if (v.getId() == R.id.txt_hwt_search) {
			Intent intent = new Intent();
			intent.setClass(thisActivity, MainSearchActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.imgHwtCate) {
			Intent intent = new Intent();
			intent.setClass(thisActivity, CategoryListActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.imgbtn_right) {// 打开聊天
			ComFunc.intoChat(thisActivity);
		}
	}

	private MHaiWaiTaoHome home;

	/**
	 * 获取数据成功之后处理显示
	 */
	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Precondition: tag is not null. A reply that comes after the page has gone is dropped.
		if (tag.equals("getHaiWaiTaoHome") && isAdded()) {
			LogUtils.i("cccc", "首页数据获取成功");
			if (showRefresh) {
				showRefresh = false;
			}

			// The raw string is cached before parsing, so it is stored even if the parsing below
			// fails.
			selfHomeDataLocal(data.getData());

			home = getHomeInfo(data.getData());
			for (int i = 0; i < home.getContent().size(); i++) {
				MHaiWaiTaoContent<Object> item = (MHaiWaiTaoContent<Object>) home.getContent().get(i);
				if (item.getType().equals("haitao_navigation_bar")) {
					try {
						MHWTCateCotent itemCotent = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()),
								MHWTCateCotent.class);
						RunTimeData.getInstance().setHwtcategory(itemCotent.getContent());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			setTabs();
			initDateEx(home);
			// Resets the page counter to the first page after each successful home load.
			current_page = 1;
			if (_progressDialog != null) {
				_progressDialog.dismiss();
			}
		}
		// Closes the dialog for replies under any tag, not only "getHaiWaiTaoHome".
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}

	}

	/**
	 * 首页本地数据存储
	 */
	private void selfHomeDataLocal(String json) {
		// The preference file and the key share the same name. commit writes synchronously before
		// returning.
		SharedPreferences mySharedPreferences = thisActivity.getSharedPreferences("getHaiWaiTaoHome",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("getHaiWaiTaoHome", json);
		editor.commit();

	}

	/**
	 * 首页本地数据获取
	 */
	private String getHomeSelfDataLocal() {
		SharedPreferences mySharedPreferences = thisActivity.getSharedPreferences("getHaiWaiTaoHome",
				Activity.MODE_PRIVATE);
		// Returns "" when nothing is stored, which onActivityCreated treats as no cache.
		String history = mySharedPreferences.getString("getHaiWaiTaoHome", "");
		return history;
	}

	private int total_count;
	private int pages;
	private static int per_page = 20;// 每次请求条目数

	/**
	 * 获取数据失败之后的处理显示
	 */
	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		// Only home-page failures close the dialog and show the error message as a toast. The
		// cached copy is left unchanged.
		if (tag.equals("getHaiWaiTaoHome")) {
			if (_progressDialog != null) {
				_progressDialog.dismiss();
			}
			T.show(thisActivity, errorMessage, 1);
			LogUtils.i("cccc", "首页数据获取失败 errorCode=" + errorCode + ",errorMessage=" + errorMessage);
		}

	}

	/**
	 * json数据解析成海外淘首页对象
	 */
	private MHaiWaiTaoHome getHomeInfo(String data_json) {
		// The string is parsed as a JSONObject first, so invalid JSON fails early. On any failure
		// the method returns the new, empty MHaiWaiTaoHome instead of null.
		MHaiWaiTaoHome home = new MHaiWaiTaoHome();
		try {
			JSONObject dataJson = new JSONObject(data_json);

			return NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), home.getClass());
		} catch (Exception e) {
			e.printStackTrace();
			return home;
		}
	}

	private boolean sendGetBestSeller = false;
	private int current_page = 1;// 当前显示的是第几页
	private LinearLayoutManager manager;// recyclerView的布局
	private List<MHomeViewItem> bestSellerGoods;

	private int totalDy = 0;

	private boolean showExit = false;
	private boolean showRefresh = false;

	private long lastClickTime = 0L;
	private int allClickCount = 0;

	File apkFile = null;

	Dialog dialogUpLoad;
	DownloadFile downloadFile;

}
