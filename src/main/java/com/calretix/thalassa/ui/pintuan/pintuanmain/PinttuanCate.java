/*
 * Hosts one group-buy category page and polls for new group-buy orders to show as a banner.
 * onCreate builds a fragment from the "navItem" extra and schedules a first order request 3–5
 * seconds later. The response arrives in onDataChanged, which parses it into spellBullks and hands
 * it to GoodsNewOrderToastView. That view calls getSpellAgain to fetch again at once, and
 * onViewDismiss to hide the layer. onPause stops the banner task, and onDestroy removes the
 * pending runnable and cancels the timer; all clicks go through btnDoClick.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.goodsdetails.GoodsNerSpellBullks;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNav;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNavItem;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsNewOrderToastView;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;
import com.calretix.thalassa.ui.pintuan.PintuanListHeadView;
import com.calretix.thalassa.ui.pintuan.pintuanmain.recycle.PintuanRecycleAdapter;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PinttuanCate extends BaseActivity implements UIDataListener<MResponse>, GoodsNewOrderToastView.GoodsNerOrderToastViewListener{
	Context context=this;
	PintuanRecycleAdapter adapter;
	List<MPTGoods> ptGoods;
	private NewMessageBroadcastReceiver receiver;
	private MPerAddressList addresslist;
	private String cityName;
	private String cityID;
	MPTGoods FristEx;
	private View headView;
	@InjectView(id=R.id.rlBoby)
	private RelativeLayout rlBoby;

	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
	ImageButton imgbtn_right;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@InjectView(click = "btnDoClick", id = R.id.ivRightTop)
	ImageView ivRightTop;
	@InjectView(id = R.id.nodata_icon)
	ImageView nodata_icon;
	@InjectView(id = R.id.nodata_des)
	TextView nodata_des;
	@InjectView(click = "btnDoClick", id = R.id.rlWu)
	RelativeLayout rlWu;
	@InjectView(id = R.id.home_top_right_point)
	private ImageView cartPoint;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;

	private newRunnable newRunable;
	private GoodsNerSpellBullks spellBullks;
	@InjectView(click = "btnDoClick", id = R.id.pintuan_neworder_toast)
	private RelativeLayout orderlayer;
	private Handler handler;
	private GoodsNewOrderToastView newOrderView;
	private NetworkHelper<MResponse> networkHelper;
	private ComProgressDialog _progressDialog;
	@InjectView(click = "btnDoClick", id = R.id.home_top_right)
	private EduSohoIconTextView rightTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created and given this activity as listener before any request, so both
		// results and failures come back to onDataChanged and onErrorHappened.
		networkHelper = new ReverseRegisterNetworkHelper(context);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		// Without a navItem no fragment is added and the content area stays empty, while the title
		// is still set.
		MPintuanNavItem navItem = (MPintuanNavItem) getIntent().getSerializableExtra("navItem");
		String titleName = getIntent().getStringExtra("titleName");
		titlePageName.setText(titleName);
		if (navItem != null) {
			cateFragment = new PinTuanMianView().newInstance(navItem, "AllGoods");
			fragments.add(cateFragment);
			// 开启Fragment事务
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.tab_content, cateFragment);
			ft.commit();
		}
		// The first order request goes through the handler with a random delay rather than being
		// sent at once.
		getNewSpullOrder(true);//订单提示
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_pintuan_cate_main;
	}

	/**
	 * True only when both the city id and the city name are non-empty.
	 */
	private boolean doesHasCity() {
		return !TextUtils.isEmpty(cityID) && !TextUtils.isEmpty(cityName);
	}
	PinTuanMianView cateFragment;
	public List<Fragment> fragments = new ArrayList<Fragment>();


	Boolean isTimerRun = false;
	Boolean isKaituanSoon = false;




	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Exceptions raised while building the empty view are swallowed. Tapping it restores the body
	 * and shows the progress dialog only when the network is available; otherwise it shows a
	 * toast.
	 */
	private void showEmptyView() {
		try {
			nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_no_net));
			nodata_des.setText("暂无数据");
			rlWu.setVisibility(View.VISIBLE);
			rlWu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ComFunc.isNetworkAvailable(context)) {
						rlWu.setVisibility(View.GONE);
						rlBoby.setVisibility(View.VISIBLE);
						_progressDialog.show();
					} else {
						T.show(context, "网络连接异常，请检查网络", 1);
					}
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Routes the click by view id: imgbtn_right and ivRightTop both open search, and rightTv opens
	 * the cart. The order-layer check is separate and runs after them.
	 */
	public void btnDoClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			finish();
		} else if (v.getId() == R.id.imgbtn_right) {
			Intent intent = new Intent();
			intent.setClass(context, MainSearchActivity.class);
			startActivity(intent);
		}
		else if (v.getId() != R.id.rlWu) {
			if(v.getId()==R.id.ivRightTop){
				Intent intent = new Intent();
				intent.setClass(context, MainSearchActivity.class);
				startActivity(intent);
			}else if(v.getId()==rightTv.getId()){
				Intent intent = new Intent();
				intent.setClass(PinttuanCate.this, CartActivity.class);
				startActivity(intent);
			}
		}
		if (v.getId() == R.id.rlWu) {
			//在网络连接 异常时 显示此页面
		}

		// Opens the detail page only once an order response has been parsed and holds an order;
		// its spell_bulk_id is passed as a string "pintuanID" extra.
		if (v.getId() == orderlayer.getId() && spellBullks != null && spellBullks.getOrder() != null) {
			Intent intent = new Intent();
			intent.setClass(context, PintuanDetail.class);
			intent.putExtra("pintuanID", String.valueOf(spellBullks.getOrder().getSpell_bulk_id()));
			startActivity(intent);
		}
	}

	/**
	 * Posted through the handler created on the UI thread in getNewSpullOrder, so the request is
	 * started from that thread; failures are only printed.
	 */
	public class newRunnable implements Runnable {
		@Override
		public void run() {
			try {
				NetWorkFun.getInstance();
				NetWorkFun.getSpellBulksOrders(networkHelper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//-----------------获取新订单
	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// The dialog is dismissed for any tag before the tag is checked; tag must be non-null for
		// equals.
		_progressDialog.dismiss();
		if (tag.equals(NetWorkFun.TAG_GET_ORDER)) {
			spellBullks = getSpellBullks(data.getData());
			showNewOrder();
		}
	}

	/**
	 * Assigns a fresh empty object first, so if parsing fails (for example on null or non-object
	 * JSON) the caller still gets a non-null, empty result. Going through JSONObject checks that
	 * the text is a JSON object before it is mapped.
	 */
	private GoodsNerSpellBullks getSpellBullks(String json){
		spellBullks=new GoodsNerSpellBullks();
		try{
			JSONObject dataJson=new JSONObject(json);
			spellBullks=NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), spellBullks.getClass());
		}catch(Exception e){
			e.printStackTrace();
		}
		return spellBullks;
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag,
								String data) {
		// Errors only close the dialog; nothing here schedules another request.
		_progressDialog.dismiss();
		if(_progressDialog!=null) {
			_progressDialog.dismiss();
		}
	}

	@Override
	public void onViewDismiss() {
		if (orderlayer != null) {
			orderlayer.setVisibility(View.GONE);
		}
	}

	/**
	 * The first response creates the banner view bound to orderlayer with this activity as
	 * listener; later responses only refresh its data.
	 */
	private void showNewOrder() {
		if (newOrderView == null) {
			newOrderView = new GoodsNewOrderToastView(context, orderlayer, spellBullks, this);
		} else {
			newOrderView.setView(spellBullks);
		}
	}

	//拼团 模块

	@Override//继续请求数据
	public void getSpellAgain() {
		getNewSpullOrder(false);
	}

	/**
	 * When first is true, the delay is ((int)(3*random)+3)*1000; e.g. random 0.7 gives 2.1, then
	 * 2, then 5000 ms, so the range is 3000 to 5000 ms. When false, it requests immediately
	 * without the handler.
	 */
	private void getNewSpullOrder(boolean first) {
		if (first) {
			if (newRunable == null) {
				newRunable = new newRunnable();
			}
			if (handler == null) {
				handler = new Handler();
			}
			handler.postDelayed(newRunable, ((int) (3 * Math.random()) + 3) * 1000);//3到5秒之间
		} else {
			NetWorkFun.getInstance();
			NetWorkFun.getSpellBulksOrders(networkHelper);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver was set, since unregistering one that was never
		// registered throws.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		if (newOrderView != null) {
			newOrderView.destoryView();
			newOrderView = null;
		}
		// Removing the callback stops a delayed request from firing after destruction; both
		// references are cleared so a later first call would create them anew.
		if(handler!=null&&newRunable!=null) {
			handler.removeCallbacks(newRunable);
			newRunable=null;
			handler=null;
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart badge is rechecked on every resume, so a count changed elsewhere, e.g. in the
		// cart, shows on return.
		showCartNum();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The banner task is stopped and the layer hidden while paused; the header view also stops
		// scrolling.
		if (newOrderView != null) {
			newOrderView.stopTask();
		}
		if (orderlayer != null) {
			orderlayer.setVisibility(View.GONE);
		}
		if (pintuanListHeadView != null) {
			pintuanListHeadView.setDoesScroll(false);
		}
	}

	/**
	 * Shows the badge only when a user instance exists with a cart count above zero; INVISIBLE
	 * keeps the badge's layout space.
	 */
	private void showCartNum() {
		if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
			cartPoint.setVisibility(View.VISIBLE);
		} else {
			cartPoint.setVisibility(View.INVISIBLE);

		}
	}


	private TimerTask timerTask;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if(serverTimeTemp!=null&&adapter!=null) {
						Long MostNum = serverTimeTemp++;//服务器时间+1
					}
			}
		}
	};



	MPintuanNav main = new MPintuanNav();

	/**
	 * Non-static holder for a sub title and an id, so each instance needs an enclosing activity.
	 */
	public class extra {
		public String sub_title;
		public String id;

		public String getSub_title() {
			return sub_title;
		}

		public void setSub_title(String sub_title) {
			this.sub_title = sub_title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	//刷新
	private int PageIndex = 1;
	Long serverTimeTemp;
	int UnreadCount;
	int listX=0;
	int listY=0;
	/**
	 * Created with the activity and cancelled in onDestroy.
	 */
	private Timer timer = new Timer();

	private boolean refresh = false;//刷新参数
	private int totalDy = 0;
	private PintuanListHeadView pintuanListHeadView;

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
        try {
            // Passes the red-dot view to changeRedPoint on each broadcast; any exception is
            // ignored.
            changeRedPoint(vRedPoint);
        } catch (Exception e) {

        }
    }
}
}
