/*
 * Shows a terms page under a title bar, with the top-right cart button and its dot hidden, and
 * keeps the red dot in vRedPoint up to date. The dot is refreshed on every resume and again
 * whenever a "ChatReceiver" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. A network helper reports back to this activity, and only errors
 * tagged "getCoupons" are shown to the user, as a tip dialog.
 */
package com.calretix.thalassa.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

public class OrderTiaoKuan extends BaseActivity implements
		UIDataListener<MResponse> {

	// 带网络的部分
	private NetworkHelper<MResponse> networkHelper;

	private MPerAddressList addresslist;

	/** 异步操作处理对话框 */
	private ComProgressDialog _progressDialog;

	Context context = OrderTiaoKuan.this;

	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;

	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;

	@InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
	ImageButton imgbtn_right;

	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;

	@InjectView(click = "btnDoClick", id = R.id.home_top_right)
	EduSohoIconTextView home_top_right;

	@InjectView(id = R.id.home_top_right_point)
	ImageView home_top_right_point;

	private int isSelect = -1;

	private NewMessageBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting this activity as the listener routes every response and error from the helper to
		// onDataChanged and onErrorHappened below.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);

		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(
				R.string.save_data_message));

		titlePageName.setText(getResources().getString(R.string.order_tiaokuan));

		// This page hides both the cart entry and its dot, and the null checks skip whichever of
		// the two views was not bound.
		if (home_top_right != null) {
			home_top_right.setVisibility(View.GONE);
		}

		if (home_top_right_point != null) {
			home_top_right_point.setVisibility(View.GONE);
		}
		// 注册通知
		receiver = new NewMessageBroadcastReceiver();
		// Registration is paired with unregisterReceiver in onDestroy, so the receiver stays live
		// while the page is paused and only stops when it is destroyed.
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);

	}

	@Override
	public int getLayoutId() {
		return R.layout.view_order_tiaokuan;
	}

	private void init() {
		changeRedPoint(vRedPoint);
	}

	@Override
	protected void onResume() {
		// Refreshing on each resume keeps the dot right when the user comes back from another
		// screen.
		super.onResume();

		// 购物车数量，小红点
		init();

	}

	private void showCartNum() {
		if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
			home_top_right_point.setVisibility(View.VISIBLE);
		} else {
			home_top_right_point.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * One handler serves all three clickable title-bar views and chooses the action by view id; an
	 * id it does not match does nothing.
	 */
	public void btnDoClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			finish();
		} else if (v.getId() == R.id.imgbtn_right) {
			ComFunc.intoChat(context);
		} else if (v.getId() == R.id.home_top_right) {
			ComFunc.intoCart(context);
		}

	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			try {
				// Any exception from the refresh is swallowed, so a broadcast that arrives while
				// the views are not usable cannot crash the receiver.
				changeRedPoint(vRedPoint);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a receiver that onCreate created is unregistered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}

	@Override
	public void onDataChanged(MResponse response, Object tag) {

		if (tag.toString().equals("getCoupons")) {

		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage,
			Object tag, String errorObjStr) {

		// The message shown is the fixed prefix followed by the server's errorMessage.
		if (tag.toString().equals("getCoupons")) {
			ComFunc.ShowTipDialog("获取优惠券失败，" + errorMessage, context);

		}

	}
}
