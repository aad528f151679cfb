/*
 * A fragment that draws the user's personal-center screen and routes its taps to other screens.
 * Its layout depends on the login state, VIP flag and identity type held in the User singleton,
 * plus order counts and feature switches returned by the server. Views are bound from @InjectView
 * ids in onActivityCreated, before onResume or any callback touches them. Each onResume sends one
 * request through networkHelper: center info when logged in, center switch when not. It then calls
 * init() to redraw from local user data. Replies come back to onDataChanged or onErrorHappened,
 * which branch on the request tag. Two receivers on the host context refresh the chat red point
 * and continue the mobile-binding flow; the bind-now button and the bind receiver share gotoBind.
 */
package com.calretix.thalassa.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.v2.pictures.mypicture.MyPicturesListActivity;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseFragment;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.home.MHomeShop;
import com.calretix.thalassa.model.order.MOrderListCount;
import com.calretix.thalassa.model.person.MPerCenterSwitch;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.collection.CollectionActivity;
import com.calretix.thalassa.ui.custservice.JumpToActivity;
import com.calretix.thalassa.ui.kanjia.perKanJiaList;
import com.calretix.thalassa.ui.order.v2.OrdersListNewActivity;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.person.PerAddressList;
import com.calretix.thalassa.ui.person.PerBindMobileFirst;
import com.calretix.thalassa.ui.person.PerCatLaCatWebView;
import com.calretix.thalassa.ui.person.PerCouponList;
import com.calretix.thalassa.ui.person.PerDetail;
import com.calretix.thalassa.ui.person.PerFeedback;
import com.calretix.thalassa.ui.person.PerInviteVip;
import com.calretix.thalassa.ui.person.PerMyPoint;
import com.calretix.thalassa.ui.person.PerSetting;
import com.calretix.thalassa.ui.person.PerUpdatePassword;
import com.calretix.thalassa.ui.pintuan.PerPintuanList;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.Date;

/**
 * It receives network replies as the UIDataListener, so every request made through networkHelper
 * reports back here.
 */
public class PerCenter extends BaseFragment implements
		UIDataListener<MResponse> {

	/**
	 * Created in onActivityCreated with this fragment as its listener, so it must exist before
	 * onResume sends its first request.
	 */
	private NetworkHelper<MResponse> networkHelper;

	@InjectView(id = R.id.per_name)
	TextView per_name;
	/**
	 * The click value names btnDoClick, and that method's id branches handle this view; this text
	 * also shows the picture hint set from center info.
	 */
	@InjectView(click = "btnDoClick", id = R.id.btnPicture)
	TextView btnPicture;
	@InjectView(id = R.id.civPerHead)
	KLMImageView civPerHead;
	@InjectView(click = "btnDoClick", id = R.id.linFeedBack)
	LinearLayout linFeedBack;
	@InjectView(click = "btnDoClick", id = R.id.linInvite)
	LinearLayout linInvite;
	@InjectView(click = "btnDoClick", id = R.id.linAddress)
	LinearLayout linAddress;
	@InjectView(click = "btnDoClick", id = R.id.linJifen)
	LinearLayout linJifen;
	@InjectView(click = "btnDoClick", id = R.id.linSetting)
	LinearLayout linSetting;
	@InjectView(click = "btnDoClick", id = R.id.linContact)
	LinearLayout linContact;
	@InjectView(click = "btnDoClick", id = R.id.linContactKefu)
	LinearLayout linContactKefu;
	@InjectView(click = "btnDoClick", id = R.id.linMyOrder)
	LinearLayout linMyOrder;
	// 其他信息区域
	@InjectView(click = "btnDoClick", id = R.id.linLogin)
	LinearLayout linLogin;
	@InjectView(click = "btnDoClick", id = R.id.linShowName)
	LinearLayout linShowName;
	@InjectView(click = "btnDoClick", id = R.id.rlTitle)
	RelativeLayout rlTitle;
	@InjectView(click = "btnDoClick", id = R.id.rlInfo)
	RelativeLayout rlInfo;
	// 欢迎信息区域
	/**
	 * 代付款,代发货,代收货...
	 */
	@InjectView(click = "btnDoClick", id = R.id.LinToBePay)
	RelativeLayout LinToBePay;
	@InjectView(click = "btnDoClick", id = R.id.linToBeRelease)
	RelativeLayout linToBeRelease;
	@InjectView(click = "btnDoClick", id = R.id.linToBeShouhuo)
	RelativeLayout linToBeShouhuo;
	@InjectView(click = "btnDoClick", id = R.id.ToBeJudge)
	RelativeLayout ToBeJudge;
	
	@InjectView(click = "btnDoClick", id = R.id.linMyCoupon)
	LinearLayout linMyCoupon;
	@InjectView(id = R.id.vMyCoupon)
	View vMyCoupon; 

	@InjectView(id = R.id.txtShouCang)
	TextView txtShouCang;
	@InjectView(id = R.id.txtJiFen)
	TextView txtJiFen;
	@InjectView(id = R.id.txtMsgTipPay)
	TextView txtMsgTipPay;
	@InjectView(id = R.id.txtMsgTipRelease)
	TextView txtMsgTipRelease;
	@InjectView(id = R.id.txtMsgTipShouhuo)
	TextView txtMsgTipShouhuo;
	@InjectView(id = R.id.txtMsgTipJudge)
	TextView txtMsgTipJudge;

	// 进入设置页面...
	@InjectView(id = R.id.btnSetting)
	TextView btnSetting;
	@InjectView(id = R.id.vSettingRedPoint)
	View vSettingRedPoint;

	/**
	 * This is the one view routed to btnToClick rather than btnDoClick, so logout stays apart from
	 * the navigation branches.
	 */
	@InjectView(click = "btnToClick", id = R.id.btnLogout)
	Button btnLogout;

	@InjectView(click = "btnDoClick", id = R.id.linShouCang)
	LinearLayout linShouCang;
	@InjectView(click = "btnDoClick", id = R.id.linVip)
	LinearLayout linVip;
	@InjectView(click = "btnDoClick", id = R.id.linShouhou)
	LinearLayout linShouhou;
	@InjectView(click = "btnDoClick", id = R.id.linChangePassword)
	LinearLayout linChangePassword;
	@InjectView(id = R.id.ivVip)
	ImageView ivVip;
	@InjectView(id = R.id.viewVip)
	View viewVip;
	@InjectView(click = "btnDoClick", id = R.id.linChat)
	RelativeLayout linChat;
	@InjectView(id = R.id.btnInvite)
	TextView btnInvite;
	@InjectView(id = R.id.vInvite)
	View vInvite;
	@InjectView(click = "btnDoClick", id = R.id.linMyPicture)
	LinearLayout linMyPicture;

	@InjectView(id = R.id.btnCoupon)
	TextView btnCoupon;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;
	@InjectView(click = "btnDoClick", id = R.id.linMyPintuan)
	LinearLayout linMyPintuan;
	@InjectView(id = R.id.vPintuan)
	View vPintuan;

	/**
	 * btnDoClick compares against this field's runtime id rather than the R.id constant, which
	 * needs injection to have run first.
	 */
	@InjectView(click = "btnDoClick", id = R.id.lin_invoice_layout)
	private LinearLayout lin_invoice_layout;
	// 砍价入口..
	@InjectView(click = "btnDoClick", id = R.id.linKanJia)
	LinearLayout linKanJia;
	@InjectView(id = R.id.btnKanJia)
	TextView btnKanJia;

	@InjectView(click = "btnDoClick", id = R.id.lin_open_shop)
	LinearLayout lin_open_shop;

	int UnreadCount;

	/**
	 * Filled by showLianxiDianzhu and read later by makeTelPhone, including the call placed after
	 * the phone permission is granted.
	 */
	private MHomeShop home;

	/**
	 * The host activity, saved in onAttach; every intent, dialog, toast and receiver registration
	 * here uses it.
	 */
	private Context context;
	private View thisView;

	/**
	 * Stays empty until center info reports an invoice that can invite, and a tap on the invoice
	 * row is ignored while it is empty.
	 */
	private String mInvite_url = "";

	/**
	 * Set from center info when it has a non-empty shop registration URL; while empty, a tap on
	 * the open-shop row does nothing.
	 */
	private String openShopUrl = "";

	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so the context is ready for anything that runs afterwards.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated with attachToRoot false because the fragment framework adds the
		// returned view to the container itself.
		thisView = inflater.inflate(R.layout.view_per_center, container, false);
		return thisView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Binding has to come first: the listener setup, the receivers and init() all reach views
		// through these fields.
		InjectViewManager.initInjectedView(this, thisView);
		networkHelper = new ReverseRegisterNetworkHelper(context);
		networkHelper.setUiDataListener(this);
		// 注册新消息广播，用于刷新红点
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		// Priority only affects ordering when the broadcast is sent as an ordered broadcast.
		intentFilter.setPriority(5);
		context.registerReceiver(receiver, intentFilter);

		/**
		 * 微信绑定手机检测
		 */

		gotoBind = false;

		if (bindReceiver != null) {
			context.unregisterReceiver(bindReceiver);
		}
		bindReceiver = new BindMobileBroadcastReceiver();
		IntentFilter intentFilter1 = new IntentFilter("BindReceiver");
		intentFilter1.setPriority(6);
		// From Android 13 the bind receiver is registered with RECEIVER_NOT_EXPORTED, the export
		// flag newer platform versions expect for receivers of app-defined actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(bindReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(bindReceiver, intentFilter1);
		}
	}

	/**
	 * Redraws the screen from the User singleton alone, so it reflects a login or logout made
	 * elsewhere each time it runs.
	 */
	private void init() {
		// The settings red point shows only when the upgrade value is "1" or "2"; for example "2"
		// makes it visible, and any other value hides it.
		if (!User.getInstance().getUpgrade().equals("1")
				&& !User.getInstance().getUpgrade().equals("2")) {
			vSettingRedPoint.setVisibility(View.GONE);

		} else {
			vSettingRedPoint.setVisibility(View.VISIBLE);
		}

		// An empty id counts as logged out; this branch also hides the order badges and resets the
		// collection and points counts to "0", clearing whatever an earlier center-info reply had
		// set.
		if (User.getInstance().getId().equals("")) {// 未登录
			linLogin.setVisibility(View.VISIBLE);
			linShowName.setVisibility(View.GONE);
			linVip.setVisibility(View.GONE);
			viewVip.setVisibility(View.GONE);
			vInvite.setVisibility(View.GONE);
			linInvite.setVisibility(View.GONE);
			linMyPintuan.setVisibility(View.VISIBLE);
			vPintuan.setVisibility(View.VISIBLE);
			vMyCoupon.setVisibility(View.GONE);
			linMyCoupon.setVisibility(View.GONE);
			txtMsgTipPay.setVisibility(View.GONE);
			txtMsgTipRelease.setVisibility(View.GONE);
			txtMsgTipShouhuo.setVisibility(View.GONE);
			txtMsgTipJudge.setVisibility(View.GONE);
			civPerHead.setImageDrawable(getResources().getDrawable(
					R.drawable.per_default_face));

			txtShouCang.setText("0");
			txtJiFen.setText("0");
			btnKanJia.setText("");
			btnKanJia.setVisibility(View.INVISIBLE);
		} else {// 已经登陆
			// The avatar changes only when a non-empty URL is stored; otherwise the image already
			// on the view stays.
			if ((User.getInstance().getUser_big_face() != null)
					&& !User.getInstance().getUser_big_face().equals("")) {
				civPerHead.setImageUrl(User.getInstance().getUser_big_face());
			}
			linLogin.setVisibility(View.GONE);
			linShowName.setVisibility(View.VISIBLE);

			String perNameString = User.getInstance().getNick_name();
			// The mobile number is shown when there is no nickname.
			if ((perNameString == null) || perNameString.equals("")) {
				perNameString = User.getInstance().getUser_mobile();
			}
			per_name.setText(perNameString);

			// The VIP flag is kept as the string "true"; for a VIP, the identity type picks the
			// badge, and an unknown type leaves the previous badge in place.
			if (User.getInstance().getIs_vip().equals(String.valueOf(true))) {
				String type = User.getInstance().getUser_identity_type();
				if (type.equals("big_cat")) {
					ivVip.setImageDrawable(getResources().getDrawable(
							R.drawable.img_damao_head));
				} else if (type.equals("small_cat")) {
					ivVip.setImageDrawable(getResources().getDrawable(
							R.drawable.img_xiaomao_head));
				} else if (type.equals("vip")) {
					ivVip.setImageDrawable(getResources().getDrawable(
							R.drawable.per_vip));
				}
				linVip.setVisibility(View.GONE);
				linMyPintuan.setVisibility(View.VISIBLE);
				vPintuan.setVisibility(View.VISIBLE);
			} else {
				ivVip.setImageDrawable(getResources().getDrawable(
						R.drawable.per_not_vip));
				linVip.setVisibility(View.VISIBLE);
				viewVip.setVisibility(View.VISIBLE);
				linMyPintuan.setVisibility(View.GONE);
				vPintuan.setVisibility(View.GONE);
			}
		}

		// getAppVersionName returns "" on failure, in which case the label reads just "V".
		btnSetting.setText("V"
				+ String.format("%s", getAppVersionName(context)));
	}

	/**
	 * Reads versionName for this package; any exception is swallowed and "" is returned.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Handles only the logout button. A logged-in user who is online gets a confirm dialog, and
	 * confirming sends a LoginOut request whose reply is handled in onDataChanged under the tag
	 * "LoginOut".
	 */
	public void btnToClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogout: { // 注销

			// 如果未登陆，提示登陆
			if (!User.getInstance().getId().equals("")
					|| (v.getId() == R.id.linLogin)) {
				// When there is no network, a toast is shown and the method returns before any
				// dialog is built.
				if (!ComFunc.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络连接异常，请检测网络。", Toast.LENGTH_LONG)
							.show();

					return;
				} else {
					new AlertDialog.Builder(context)
							.setTitle(getResources().getString(R.string.maketrue))
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(
									getResources().getString(
											R.string.msg_loginout_makesure))
							.setPositiveButton(
									getResources().getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											try {
												// An exception while sending the request is only
												// printed, so the screen stays logged in and no
												// reply arrives.
												NetWorkFun.getInstance()
														.LoginOut(
																User.getInstance()
																		.getUser_mobile(),
																networkHelper);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									null).show();
				}

			} else {
				// A logged-out user only gets the please-log-in toast.
				Toast.makeText(context,
						getResources().getString(R.string.msg_login_frist),
						Toast.LENGTH_LONG).show();
				return;
			}

		}

		}
	}

	/**
	 * Routes taps by view id. The feedback, settings, contact and customer-service branches act on
	 * their own. All other ids fill one shared intent, which is started once at the end.
	 */
	public void btnDoClick(View v) {

		// 意见反馈...
		// 系统设置...
		// 联系店主...

		Intent intent = new Intent();
		if (v.getId() == R.id.linFeedBack) {
			intent.setClass(context, PerFeedback.class);
			startActivity(intent);
		} else if (v.getId() == R.id.linSetting) {
			intent.setClass(context, PerSetting.class);
			startActivity(intent);
		}

		else if (v.getId() == R.id.linContact) {
			showLianxiDianzhu();
		} else if (v.getId() == R.id.linContactKefu) {
			// A logged-out user is offered a dialog leading to Login instead of the
			// customer-service chat.
			if (User.getInstance().getId().equals("")
					&& v.getId() != R.id.rlTitle && v.getId() != R.id.linLogin) {
				new AlertDialog.Builder(context)
				.setMessage("登录后才可以咨询哦")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(context, Login.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("再看看", null)
				.show();

				
			}else{
				ComFunc.intoXiaoNengChat(context,null);
			}

		}

		else {
			// A logged-out tap on anything except rlTitle or linLogin is redirected to Login with
			// a toast, so the branches below see a logged-out user only for those two views.
			if (User.getInstance().getId().equals("")
					&& v.getId() != R.id.rlTitle && v.getId() != R.id.linLogin) {
				T.showShort(context, getResources().getString(R.string.msg_login_frist));
				intent.setClass(context, Login.class);
			}
			else if(v.getId() == R.id.linLogin){
				intent.setClass(context, Login.class);
			}
			else if(v.getId() == R.id.rlInfo || v.getId()==R.id.linShowName || v.getId()==R.id.rlTitle){
				if (User.getInstance().getId().equals("")) {
					intent.setClass(context, Login.class);
				}else{
					intent.setClass(context, PerDetail.class);
				}				
			}
			else if (v.getId() == R.id.LinToBePay) {
				// Each order badge opens the same list with a different ordertype extra: wait_pay,
				// wait_deliver, wait_confirm or wait_appraise.
				intent.setClass(context, OrdersListNewActivity.class);
				intent.putExtra("ordertype", "wait_pay");
			} else if (v.getId() == R.id.linToBeRelease) {
				intent.setClass(context, OrdersListNewActivity.class);
				intent.putExtra("ordertype", "wait_deliver");
			} else if (v.getId() == R.id.linToBeShouhuo) {
				intent.setClass(context, OrdersListNewActivity.class);
				intent.putExtra("ordertype", "wait_confirm");
			} else if (v.getId() == R.id.ToBeJudge) {
				intent.setClass(context, OrdersListNewActivity.class);
				intent.putExtra("ordertype", "wait_appraise");
			} else if (v.getId() == R.id.linMyOrder) {
				// No ordertype extra is set here, so the list opens with whatever default it uses.
				intent.setClass(context, OrdersListNewActivity.class);
			}

			// 地址列表
			else if (v.getId() == R.id.linAddress) {
				intent.setClass(context, PerAddressList.class);
			} else if (v.getId() == R.id.linJifen) {
				intent.setClass(context, PerMyPoint.class);
			}

			// 其他进入
			else if (v.getId() == R.id.linShouCang) {
				intent.setClass(context, CollectionActivity.class);
			} else if (v.getId() == R.id.linVip) {
				intent.setClass(context, PerInviteVip.class);
				intent.putExtra("percenter", true);
			} else if (v.getId() == R.id.linShouhou) {
				try {
					// The sign is md5("after" + md5(id + "AFTERLIST") + "sale"); for id "42", the
					// inner hash is taken over "42AFTERLIST", and that hash is wrapped between
					// "after" and "sale" before hashing again.
					String signString = ComFunc.md5Encode("after"
							+ ComFunc.md5Encode(User.getInstance().getId()
									+ "afterlist".toUpperCase()) + "sale");
					String url = "http://shop.example/api/after-sale-for-app?user_id="
							+ User.getInstance().getId()
							+ "&method=afterlist&sign=" + signString;
					intent.setClass(context, JumpToActivity.class);
					intent.putExtra("url", url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.linChangePassword) {
				intent.setClass(context, PerUpdatePassword.class);
			} else if (v.getId() == R.id.linInvite) {
				intent.setClass(context, PerCatLaCatWebView.class);
			} else if (v.getId() == R.id.linMyCoupon) {	
				intent.setClass(context, PerCouponList.class);
			} else if (v.getId() == R.id.linChat) {
				// The chat is opened by ComFunc, so the method returns early to skip the shared
				// startActivity.
				ComFunc.intoChat(context);
				return;
			} else if (v.getId() == R.id.linMyPintuan) {
				intent.setClass(context, PerPintuanList.class);
			}else if (v.getId() == lin_invoice_layout.getId()) {
				if (TextUtils.isEmpty(mInvite_url)) {
					return;
				}
				// The shared intent is replaced by one that ComFunc builds from the
				// server-supplied URL.
				intent = ComFunc.getGoToWhereIntentByUrl(context, mInvite_url);
			} else if (v.getId() == R.id.linKanJia) {
				intent.setClass(context, perKanJiaList.class);
			} else if (v.getId() == lin_open_shop.getId()) {
				if (TextUtils.isEmpty(openShopUrl)) {
					return;
				}
				intent = ComFunc.getGoToWhereIntentByUrl(context, openShopUrl);
			} else if (v.getId() == linMyPicture.getId()
					|| v.getId() == btnPicture.getId()) {
				intent.setClass(context, MyPicturesListActivity.class);
			}

			// This is the only start point for the id branches above, so each of them must leave a
			// class or component on the intent.
			startActivity(intent);
		}

	}

	/**
	 * Builds the contact options from the shop kept in RunTimeData, and does nothing when there is
	 * no shop. An official shop offers only a phone call. Other shops offer online chat, a phone
	 * call and, when a WeChat id exists, a copy option.
	 */
	private void showLianxiDianzhu() {
		String weixin = "";
		home = RunTimeData.getInstance().getShop();
		if (home != null) {
			if (!home.getWeixin().equals("")) {
				weixin = "复制微信号:" + home.getWeixin();
			}
			String[] areas;

			if (home.isIs_official()) {
				String[] tempA = { "电话呼叫" };
				areas = tempA;
			} else {
				if (weixin.equals("")) {
					String[] tempA_1 = { "喵喵在线咨询", "电话呼叫" };
					areas = tempA_1;
				} else {
					String[] tempA_2 = { "喵喵在线咨询", "电话呼叫", weixin };
					areas = tempA_2;
				}

			}
			new AlertDialog.Builder(context).setTitle("联系店主")
					.setItems(areas, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The position meaning depends on the list: 1 is always the phone
							// call, and 0 is the call for an official shop but the chat otherwise.
							if (which == 1) {
								// When doesNeedCheckoutPermissionCallPhone returns true, no call
								// is placed here; onRequestPermissionsGrantedFragment places it
								// for request code 3.
								if (!doesNeedCheckoutPermissionCallPhone()) {
									makeTelPhone(home);
								}
							} else if (which == 0) {

								if (home.isIs_official()) {
									if (!doesNeedCheckoutPermissionCallPhone()) {
										makeTelPhone(home);
									}
								} else {
									ComFunc.goToTalkMain(context,
											home.getS_im_id(),
											home.getApp_key());
								}
							} else if (which == 2) {

								// Only the raw WeChat id is copied, without the label shown in the
								// list.
								ClipboardManager cmb = (ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(home.getWeixin());
								Toast.makeText(context, "微信号已复制",
										Toast.LENGTH_SHORT).show();

							}
							// The dialog is dismissed after every choice.
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * ACTION_CALL dials at once without a confirm screen, so it needs the CALL_PHONE permission;
	 * the number comes from the home field.
	 */
	private void makeTelPhone(MHomeShop homeShop) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ home.getTel()));
		startActivity(intent);
	}

	@Override
	protected void onRequestPermissionsGrantedFragment(int requestCode) {
		// 拨打电话权限已授予
		if (requestCode == 3) {
			// Uses the shop saved by the last showLianxiDianzhu, so that method must have run
			// before the permission was requested.
			makeTelPhone(home);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * On every resume, one request is sent and then init() redraws from local data; the host
	 * activity must be MainActivity for the red-point cast to succeed.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if ((User.getInstance() != null)
				&& (User.getInstance().getId() != null)
				&& !"".equals(User.getInstance().getId())) {
			// 获取个人中心信息
			NetWorkFun.getInstance().getCenterInfo(networkHelper);
		} else {
			// Logged-out users have no invite message or coupon count, so both labels are blanked
			// before the switch request.
			btnInvite.setText("");
			btnCoupon.setText("");
			NetWorkFun.getInstance().getCenterSwitch(networkHelper);
		}

		// 判断主页红点
		MainActivity parentActivity = (MainActivity) getActivity();
		// The host decides whether the red point on this tab's view should show.
		parentActivity.changeRedPoint(vRedPoint);
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Both receivers were registered on the activity context in onActivityCreated and are removed
	 * here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}

		if (bindReceiver != null) {
			context.unregisterReceiver(bindReceiver);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Refreshes the red point when a "ChatReceiver" broadcast arrives; any exception is swallowed,
	 * which covers the fragment being detached when getActivity returns null.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			// 判断主页红点
			try {
				MainActivity parentActivity = (MainActivity) getActivity();
				parentActivity.changeRedPoint(vRedPoint);
			} catch (Exception e) {
			}

		}
	}

	private NewMessageBroadcastReceiver receiver;

	/**
	 * Assigned just before show() in onDataChanged; the three dialog buttons dismiss it through
	 * this field, so it must be set before any of them can be tapped.
	 */
	Dialog dialogTip;

	/**
	 * Set to true only by the bind-now button and set back to false by the bind receiver, so one
	 * finished binding opens PerDetail once.
	 */
	Boolean gotoBind = false;

	/**
	 * 创建绑定手机提示Dialog
	 * 
	 * @param context
	 *            上下文对象
	 * @param msg
	 *            未使用
	 * @return
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_per_bind_mobile, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
		btnBindNow = (Button) v.findViewById(R.id.btnBindNow);
		btnNotBindNow = (Button) v.findViewById(R.id.btnNotBindNow);
		btnNotTiXingAgain = (Button) v.findViewById(R.id.btnNotTiXingAgain);
		
		btnBindNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is raised before PerBindMobileFirst starts, so the BindReceiver
				// broadcast that follows can act on it.
				gotoBind = true;
				Intent intent = new Intent();
				intent.setClass(context, PerBindMobileFirst.class);
				startActivity(intent);
				dialogTip.dismiss();
			}
		});
		btnNotBindNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTip.dismiss();
			}
		});
		btnNotTiXingAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores "true" under USER_WEIXIN_NOTTIP, and onDataChanged reads that key to stop
				// showing this prompt.
				ComFunc.write("USER_WEIXIN_NOTTIP", String.valueOf(true),
						context);
				dialogTip.dismiss();
			}
		});
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));// 设置布局

		// A title is set, but whether it shows depends on the loading_dialog style.
		loadingDialog.setTitle("示例商城温馨提示");
		return loadingDialog;

	}

	Button btnBindNow;
	Button btnNotBindNow;
	Button btnNotTiXingAgain;

	private BindMobileBroadcastReceiver bindReceiver;

	private ComProgressDialog _progressDialog;

	/**
	 * Acts only while gotoBind is true and clears it first, then opens PerDetail with stepType 2
	 * through the receiver's context.
	 */
	private class BindMobileBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "BindMobileBroadcastReceiver---界面收到广播-------");
			if (gotoBind) {
				gotoBind = false;
				Intent intent1 = new Intent();
				intent1.setClass(context, PerDetail.class);
				intent1.putExtra("stepType", 2);
				context.startActivity(intent1);
			}

		}
	}

	/**
	 * Dismisses any showing progress dialog, then branches on the tag: LoginOut, getCenterSwitch
	 * or getCenterInfo. Several blocks can set the same views, and the later block's setting wins.
	 */
	@Override
	public void onDataChanged(MResponse data, Object tag) {
		if ((_progressDialog != null) && _progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg()
				+ ":" + data.getReturn_status() + ":" + data.getData() + ":"
				+ tag);
		if (tag.toString().equals("LoginOut")) {

			// A biz_action of "0" means the logout succeeded; any other value shows the server
			// message in a tip dialog.
			if (data.getBiz_action().equals(
					"0")) {
				// After the local logout, init() redraws the logged-out layout, and the home page
				// is flagged to refresh its prices.
				User.getInstance().LoginOut(context);
				context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
				init();
				RunTimeData.getInstance().setRefreshHomePrice(true);
			} else {
				ComFunc.ShowTipDialog(
						"退出登录失败!" + data.getBiz_msg(), 
						context);
			}
		}
		if (tag.toString().equals("getCenterSwitch")) {
			MPerCenterSwitch centerSwitch = new MPerCenterSwitch();
			try {
				centerSwitch = JsonFuncMgr.getInstance().fromJson(data,
						centerSwitch.getClass());
				// The coupon block runs before the invite block, which rewrites viewVip. For
				// example, with VIP "true", coupons off and invites on, viewVip ends VISIBLE and
				// vInvite ends GONE.
				if (!centerSwitch.getCoupon_active()) {
					vMyCoupon.setVisibility(View.GONE);
					linMyCoupon.setVisibility(View.GONE);
					if (User.getInstance().getIs_vip() != null
							&& User.getInstance().getIs_vip()
							.equals(String.valueOf(true))) {
						viewVip.setVisibility(View.GONE);
					} else {
						viewVip.setVisibility(View.VISIBLE);
					}
				} else {
					viewVip.setVisibility(View.VISIBLE);
					vMyCoupon.setVisibility(View.VISIBLE);
					linMyCoupon.setVisibility(View.VISIBLE);
				}
				if (!centerSwitch.getCat_invite_active()) {
					vInvite.setVisibility(View.GONE);
					linInvite.setVisibility(View.GONE);
					if (User.getInstance().getIs_vip() != null
							&& User.getInstance().getIs_vip()
									.equals(String.valueOf(true))) {
						viewVip.setVisibility(View.GONE);
					} else if (User.getInstance().getIs_vip() == null) {
						viewVip.setVisibility(View.GONE);
					} else {
						viewVip.setVisibility(View.VISIBLE);
					}
				} else {
					viewVip.setVisibility(View.VISIBLE);
					vInvite.setVisibility(View.VISIBLE);
					linInvite.setVisibility(View.VISIBLE);
					if (User.getInstance().getIs_vip() != null
							&& User.getInstance().getIs_vip()
									.equals(String.valueOf(true))) {
						vInvite.setVisibility(View.GONE);
					} else {
						vInvite.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The order counts are applied only when biz_action is "0"; a parse failure is printed and
		// leaves the rest of the screen untouched.
		if (tag.toString().equals("getCenterInfo")
				&& data.getBiz_action().equals("0")) {
			MOrderListCount orderlistcount = new MOrderListCount();
			try {
				orderlistcount = JsonFuncMgr.getInstance().fromJson(data,
						orderlistcount.getClass());

				// A positive count shows, for example, "3" followed by the bargaining label; zero
				// blanks the text and hides it while keeping its space.
				if (orderlistcount.getUnfinished_bargain_goods_count() > 0) {
					btnKanJia.setText(orderlistcount
							.getUnfinished_bargain_goods_count() + "个正在砍价");
					btnKanJia.setVisibility(View.VISIBLE);
				} else {
					btnKanJia.setText("");
					btnKanJia.setVisibility(View.INVISIBLE);
				}

				// The encouraging hint appears when the server counts purchases or the local store
				// has unpassed pictures; otherwise the other hint is shown.
				if (orderlistcount.getLook_purchases_number() > 0) {
					btnPicture.setText("继续丰富你的小天地呀！");
				} else if (GreedDaoManager.getInstance().getTotalUnPassNum(0) > 0) {
					btnPicture.setText("继续丰富你的小天地呀！");
				} else {
					btnPicture.setText("快来开荒啊！");
				}

				// Saving the identity type on User lets the next init() pick the same badge before
				// the server replies.
				User.getInstance().setUser_identity_type(
						orderlistcount.getUser_identity_type());
				if (orderlistcount.getUser_identity_type().equals("big_cat")) {
					ivVip.setImageDrawable(getResources().getDrawable(
							R.drawable.img_damao_head));
				} else if (orderlistcount.getUser_identity_type().equals(
						"small_cat")) {
					ivVip.setImageDrawable(getResources().getDrawable(
							R.drawable.img_xiaomao_head));
				} else if (orderlistcount.getUser_identity_type()
						.equals("vip")) {
					ivVip.setImageDrawable(getResources().getDrawable(
							R.drawable.per_vip));
				}

				// Each badge shows the count up to 99 and "99+" beyond it; 7 shows "7", 120 shows
				// "99+", and 0 hides the badge.
				if (orderlistcount.getWait_pay() > 0) {
					txtMsgTipPay.setVisibility(View.VISIBLE);
					String s = "";
					if (orderlistcount.getWait_pay() > 99) {
						s = "99+";
					} else {
						s = orderlistcount.getWait_pay().toString();
					}
					txtMsgTipPay.setText(s);
				} else {
					txtMsgTipPay.setVisibility(View.GONE);
				}

				if (orderlistcount.getWait_deliver() > 0) {
					txtMsgTipRelease.setVisibility(View.VISIBLE);
					String s = "";
					if (orderlistcount.getWait_deliver() > 99) {
						s = "99+";
					} else {
						s = orderlistcount.getWait_deliver().toString();
					}
					txtMsgTipRelease.setText(s);
				} else {
					txtMsgTipRelease.setVisibility(View.GONE);
				}

				if (orderlistcount.getWait_confirm() > 0) {
					txtMsgTipShouhuo.setVisibility(View.VISIBLE);
					String s = "";
					if (orderlistcount.getWait_confirm() > 99) {
						s = "99+";
					} else {
						s = orderlistcount.getWait_confirm().toString();
					}
					txtMsgTipShouhuo.setText(s);
				} else {
					txtMsgTipShouhuo.setVisibility(View.GONE);
				}
				if (orderlistcount.getWait_appraise() > 0) {
					txtMsgTipJudge.setVisibility(View.VISIBLE);
					String s = "";
					if (orderlistcount.getWait_appraise() > 99) {
						s = "99+";
					} else {
						s = orderlistcount.getWait_appraise().toString();
					}
					txtMsgTipJudge.setText(s);
				} else {
					txtMsgTipJudge.setVisibility(View.GONE);
				}

				txtShouCang.setText("" + orderlistcount.getGoods_collections_count());
				txtJiFen.setText("" + orderlistcount.getTotal_integral_num());

				// The bind prompt needs four things: an unbound mobile, a stored
				// USER_WEIXIN_NOTTIP value that exists and is not "true", and a last-tip date that
				// is not today. A null read suppresses the prompt too.
				if (!orderlistcount.getBound_status().getMobile()) {
					String notTip = ComFunc.read("USER_WEIXIN_NOTTIP", context);
					String strTipDate = ComFunc.read("USER_WEIXIN_TIP_DATE",
							context);
					if (!(notTip == null || notTip
							.equals(String.valueOf(true)))) {
						Date TipDate = new Date();
						try {
							// If parsing throws, TipDate keeps the current time, so the same-day
							// check below also suppresses the prompt.
							TipDate = ComFunc.GetDateByString(strTipDate,
									"yyyy-MM-dd");
						} catch (Exception e) {

						}
						if (!ComFunc.areSameDay(new Date(), TipDate)) {
							dialogTip = createLoadingDialog(context, "");
							dialogTip.show();
							// Writing today's date limits the prompt to at most once per calendar
							// day.
							ComFunc.write(
									"USER_WEIXIN_TIP_DATE",
									ComFunc.GetStringByDate(new Date(),
											"yyyy-MM-dd"), context);
						}

					}

				}
				// Same visibility rules as the getCenterSwitch branch, except that a null VIP flag
				// leaves viewVip visible after the invite block.
				if (!orderlistcount.getCoupon().getCoupon_active()) {
					vMyCoupon.setVisibility(View.GONE);
					linMyCoupon.setVisibility(View.GONE);
					if (User.getInstance().getIs_vip() != null
							&& User.getInstance().getIs_vip()
									.equals(String.valueOf(true))) {
						viewVip.setVisibility(View.GONE);
					} else {
						viewVip.setVisibility(View.VISIBLE);
					}
				} else {
					viewVip.setVisibility(View.VISIBLE);
					vMyCoupon.setVisibility(View.VISIBLE);
					linMyCoupon.setVisibility(View.VISIBLE);
				}
				if (!orderlistcount.getCoupon().getCat_invite_active()) {
					vInvite.setVisibility(View.GONE);
					linInvite.setVisibility(View.GONE);
					if (User.getInstance().getIs_vip() != null
							&& User.getInstance().getIs_vip()
									.equals(String.valueOf(true))) {
						viewVip.setVisibility(View.GONE);
					} else {
						viewVip.setVisibility(View.VISIBLE);
					}
				} else {
					viewVip.setVisibility(View.VISIBLE);
					vInvite.setVisibility(View.VISIBLE);
					linInvite.setVisibility(View.VISIBLE);
					if (User.getInstance().getIs_vip() != null
							&& User.getInstance().getIs_vip()
									.equals(String.valueOf(true))) {
						vInvite.setVisibility(View.GONE);
					} else {
						vInvite.setVisibility(View.VISIBLE);
					}
				}
				btnInvite.setText(orderlistcount.getCoupon().getInvite_msg());
				// The coupon count is shown with a unit suffix, for example 4 becomes "4张".
				btnCoupon.setText(orderlistcount.getCoupon().getCount() + "张");
				// The invite URL is kept only when the invoice exists and allows inviting;
				// otherwise the row is hidden and the last stored URL stays.
				if (orderlistcount.getInvoice() != null
						&& orderlistcount.getInvoice().isCan_invite()) {
					mInvite_url = orderlistcount.getInvoice().getInvite_url();
					lin_invoice_layout.setVisibility(View.VISIBLE);

				} else {
					lin_invoice_layout.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(orderlistcount.getRegister_shop_url())) {
					lin_open_shop.setVisibility(View.GONE);
				} else {
					lin_open_shop.setVisibility(View.VISIBLE);
					openShopUrl = orderlistcount.getRegister_shop_url();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dismisses any showing progress dialog and logs the error. Only a LoginOut failure is shown
	 * to the user; other tags are just logged.
	 */
	@Override
	public void onErrorHappened(String errorCode, String errorMessage,
			Object tag, String data) {
		if ((_progressDialog != null) && _progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
		if (tag.toString().equals("LoginOut")) {

			ComFunc.ShowTipDialog(
					"退出登录失败!" + errorMessage, context);
		}
		if (tag.toString().equals("getCenterInfo")) {

		}
		if (tag.equals(NetWorkFun.TAG_HOME_SHOP_INFO)) {
			LogUtils.i("cccc", "首页店铺信息获取成功");
		}
	}
}
