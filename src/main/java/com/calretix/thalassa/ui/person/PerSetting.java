/*
 * Shows the personal settings screen: a version label, an update hint, and password,
 * message-settings and logout entries that are shown or hidden depending on whether the user id is
 * empty. Taps go to btnDoClick or btnToClick, which open other screens or send version-check and
 * logout requests through networkHelper. Their results come back to onDataChanged or
 * onErrorHappened, which tell them apart by tag. A version check that reports an upgrade hands off
 * to UpgradeApk, which calls needOpenAPK here to install the file. A broadcast receiver registered
 * in init and removed in onDestroy refreshes the red point.
 */
package com.calretix.thalassa.ui.person;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.main.UpgradeApk;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class PerSetting extends BaseActivity implements UIDataListener<MResponse>, UpgradeApk.openAPKListener {
	/**
	 * Views whose annotation names btnDoClick send their taps to that method; btnLogout alone
	 * names btnToClick, and views with no click value only get bound.
	 */
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@InjectView(click = "btnDoClick", id = R.id.linMessageSetting)
	LinearLayout linMessageSetting;
	@InjectView(click = "btnDoClick", id = R.id.linNeedUpdate)
	LinearLayout linNeedUpdate;
	@InjectView(click = "btnDoClick", id = R.id.txtNeedUpdate)
	TextView txtNeedUpdate;
	@InjectView(click = "btnDoClick", id = R.id.linChangePassword)
	LinearLayout linChangePassword;
	@InjectView(id = R.id.linLogOut)
	LinearLayout linLogOut;
	@InjectView(id = R.id.linMain)
	LinearLayout linMain;
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(id = R.id.test_klm_info)
	TextView test_klm_info;
	@InjectView(id = R.id.txtBanBen)
	TextView txtBanBen;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
	ImageButton imgbtn_right;
	@InjectView(click = "btnDoClick", id = R.id.home_top_right)
	EduSohoIconTextView home_top_right;
	@InjectView(click = "btnDoClick", id = R.id.settint_again_layer)
	LinearLayout settinglayer;
	@InjectView(id = R.id.home_top_right_point)
	ImageView home_top_right_point;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;
	@InjectView(click = "btnToClick", id = R.id.btnLogout)
	Button btnLogout;

	/**
	 * Shared by the request callbacks: onDataChanged and onErrorHappened both dismiss it before
	 * handling the result.
	 */
	private ComProgressDialog _progressDialog;
	private NewMessageBroadcastReceiver receiver;

	/**
	 * Built in onCreate with this activity as its listener, so every request sent through it
	 * reports back to onDataChanged or onErrorHappened.
	 */
	private NetworkHelper<MResponse> networkHelper;
	Context context = this;

	@Override
	public int getLayoutId() {
		return R.layout.view_per_setting;
	}

	/**
	 * Needs the injected views to be bound already and runs once, from onCreate.
	 */
	private void init() {
		titlePageName.setText(getResources().getString(R.string.per_setting));
		if (home_top_right != null) {
			home_top_right.setVisibility(View.GONE);
		}
		if (home_top_right_point != null) {
			home_top_right_point.setVisibility(View.GONE);
		}
		txtBanBen.setText("版本V" + String.format("%s", getAppVersionName(context)));
		// Upgrade "1" or "2" shows the hint; any other value hides it, and the same test decides
		// in btnDoClick whether tapping it sends a version check.
		if ((User.getInstance().getUpgrade().equals("1") || User.getInstance().getUpgrade().equals("2"))) {
			txtNeedUpdate.setVisibility(View.VISIBLE);
		} else {
			txtNeedUpdate.setVisibility(View.GONE);
		}

		// An empty id counts as logged out, so the password and logout rows are hidden; the
		// message-settings row stays hidden in both cases.
		if (User.getInstance().getId().equals("")) {
			linChangePassword.setVisibility(View.GONE);
			linMessageSetting.setVisibility(View.GONE);
			linLogOut.setVisibility(View.GONE);
		} else {
			linChangePassword.setVisibility(View.VISIBLE);
			linMessageSetting.setVisibility(View.GONE);
			linLogOut.setVisibility(View.VISIBLE);
		}
		AppData.getInstance();
		if (!"YOUR_APP_KEY".equals("YOUR_APP_KEY")) {
			test_klm_info.setText("版本" + RunTimeData.getInstance().getVersion() + "预演build3");
			test_klm_info.setVisibility(View.GONE);
		}
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("ChatReceiver");
		// Priority orders this receiver among others for ordered broadcasts of the "ChatReceiver"
		// action.
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Reads versionName from the installed package; if the lookup throws, it returns "" and the
	 * label reads just "版本V".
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("设置高度：" + (RunTimeData.getInstance().getmScreenHeight() - linMain.getMeasuredHeight()));
		// Caps linMain so at least 150 dp stays below it. For example, if the screen is 1920 px,
		// linMain measures 1000 px and the 150 dp value comes back as 450 px, the gap of 920
		// exceeds 450, so linMain is set to 1920 - 450 = 1470 px.
		if ((RunTimeData.getInstance().getmScreenHeight() - linMain.getMeasuredHeight()) > ComFunc.DipToPixels(context, 150)) {
			linMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RunTimeData.getInstance().getmScreenHeight()
					- ComFunc.DipToPixels(context, 150)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init, because user actions can then send requests that rely on its
		// listener.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		this.networkHelper.setUiDataListener(this);

		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the red point on each return to the screen, since broadcasts only update it
		// while the receiver is registered.
		changeRedPoint(vRedPoint);
		// Analytics resume and pause calls are kept in pairs across onResume and onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The first chain is if/else-if, but the later checks are separate ifs; since the view ids
	 * differ, only one branch matches a given tap.
	 */
	public void btnDoClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			this.finish();
		} else if (v.getId() == R.id.imgbtn_right) {
			ComFunc.intoChat(context);
		} else if (v.getId() == R.id.home_top_right) {
			ComFunc.intoCart(context);
		} else if (v.getId() == R.id.linNeedUpdate || v.getId() == R.id.txtNeedUpdate) {
			if ((User.getInstance().getUpgrade().equals("1") || User.getInstance().getUpgrade().equals("2"))) {
				try {
					String version = String.format("%s", getAppVersionName(context));
					// The current version string goes with the request; the answer arrives in
					// onDataChanged under the "VersionCheck" tag.
					NetWorkFun.getInstance().VersionCheck(version, "", networkHelper);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if (v.getId() == R.id.linChangePassword) {
			// A null or empty mobile number blocks the password screen and shows a toast instead.
			if (User.getInstance().getUser_mobile() == null || User.getInstance().getUser_mobile().equals("")) {
				T.show(context, "尚未绑定手机号，无法修改密码哦", Toast.LENGTH_LONG);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, PerUpdatePassword.class);
				startActivity(intent);
			}
		}
		if (v.getId() == R.id.linMessageSetting) {
			Intent intent = new Intent();
			intent.setClass(context, PerMsgSetting.class);
			startActivity(intent);
		}
		if (v.getId() == settinglayer.getId()) {
			SharePreferenceUtil.getInstance(this).setFirst(true);
			AppData app = AppData.getInstance();
			app.setTabIndex(MainActivity.TAB_HOME);
			Intent intent = new Intent(context, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
			// one, and the home tab index and go-top flag are set first so it can read them.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			RunTimeData.getInstance().setGoTop(true);
			context.startActivity(intent);
		}
	}

	/**
	 * Runs only for btnLogout. It refuses when the user id is empty or the network is down;
	 * otherwise it asks for confirmation before sending the logout request.
	 */
	public void btnToClick(View v) {
		if (v.getId() == R.id.btnLogout) {
			if (User.getInstance().getId().equals("") && v.getId() != R.id.linLogin) {
				Toast.makeText(context, getResources().getString(R.string.msg_login_frist), Toast.LENGTH_LONG).show();
			} else if (!ComFunc.isNetworkAvailable(context)) {
				Toast.makeText(context, "网络连接异常，请检测网络。", Toast.LENGTH_LONG).show();
			} else {
				new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.maketrue)).setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(getResources().getString(R.string.msg_loginout_makesure)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Sends the logout request; the result returns to
									// onDataChanged or onErrorHappened under the "LoginOut" tag.
									NetWorkFun.getInstance().LoginOut(User.getInstance().getUser_mobile(), networkHelper);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			}
		}
	}

	protected class logouOut extends AsyncTask<Object, Integer, MResponse> {
		private Context _context;
		private ComProgressDialog _progressDialog;

		public logouOut(Context context) {
			_context = context;
		}

		@Override
		protected void onPreExecute() {

			try {
				_progressDialog = new ComProgressDialog(_context);
				_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
				_progressDialog.showProgress();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected MResponse doInBackground(Object... arg0) {

			MResponse aResponse = null;
			try {
				aResponse = JsonFuncMgr.getInstance().sendLogonOut(User.getInstance().getUser_mobile());

			} catch (Exception ex) {
				try {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					aResponse = null;
				}
			}
			return aResponse;
		}

		@Override
		protected void onPostExecute(MResponse aResponse) {
			// Dismisses the dialog created in onPreExecute; a biz_action of "0" counts as success,
			// and anything else, including null, shows the failure tip.
			_progressDialog.dismiss();
			if (aResponse == null) {
				ComFunc.ShowTipDialog(aResponse, "退出登录失败，请重试", _context);
			} else if (aResponse.getBiz_action().equals("0")) {

				try {
					RunTimeData.getInstance().setRefreshHome(true);
					BaichuanTools.getInstance().logonOutBaichuan();
					User.getInstance().LoginOut(context);
					T.showShort(context, "退出登录成功");
					finish();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				ComFunc.ShowTipDialog(aResponse, "退出登录失败，请重试", _context);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that init registered, so it does not outlive the activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 广播接收器
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			try {
				// Any exception while updating the red point is swallowed, so a broadcast never
				// crashes the screen.
				changeRedPoint(vRedPoint);
			} catch (Exception ex) {

			}

		}
	}

	/**
	 * Parses the text into a JSONObject and then maps it to MVersionCheck; on any failure the
	 * empty MVersionCheck built first is returned.
	 */
	private MVersionCheck getTaskVersion(String aResponse) {
		MVersionCheck vobj = new MVersionCheck();
		try {
			JSONObject jsonV = new JSONObject(aResponse);
			vobj = JsonFuncMgr.getInstance().fromJsonDate(jsonV.toString(), vobj.getClass());
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return vobj;
	}

	// 实现回传接口
	@Override
	public void onDataChanged(MResponse aResponse, Object tag) {

		LogUtils.i("cccc", aResponse.getBiz_action() + ":" + aResponse.getBiz_msg()+":"+aResponse.getReturn_status()+":"+aResponse.getData()+":"+tag);
		_progressDialog.dismiss();
		// The tag picks the request: "LoginOut" for logout and "VersionCheck" for the update
		// check; other tags are ignored here.
		if (tag.toString().equals("LoginOut")) {
			// 登出返回
			if (aResponse.getBiz_action().equals("0")) {

				// On success, the refresh flags for home and the other tabs are raised before the
				// user session and the Baichuan login are cleared, and then the screen closes.
				RunTimeData.getInstance().setRefreshHome(true);
				RunTimeData.getInstance().setDoesNeedRefreshPintuan(true);
				RunTimeData.getInstance().setDoesNeedRefreshHaiwaitao(true);
				BaichuanTools.getInstance().logonOutBaichuan();
				User.getInstance().LoginOut(context);
				T.showShort(context, "退出登录成功");
				finish();
			} else {
				ComFunc.ShowTipDialog("退出登录失败!" + aResponse.getBiz_msg(), context);
			}
		} else if (tag.equals("VersionCheck")) {
			if (aResponse != null) {
				try {
					MVersionCheck vobj = getTaskVersion(aResponse.getAll_data());
					// The stored upgrade value is replaced with the server's, so the hint test in
					// btnDoClick uses it from then on; any value other than "0" starts the
					// download, which reports back through needOpenAPK.
					User.getInstance().setUpgrade(vobj.getUpgrade());
					if (!vobj.getUpgrade().equals("0")) {
						UpgradeApk upgradeApk = new UpgradeApk(context, vobj, this);
						upgradeApk.uploadAPK();
					}
				} catch (Exception ex) {

				}
			}
		}
	}

	// 请求响应错误时回调该方法
	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String message) {
		LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
		_progressDialog.dismiss();
		// A logout failure gets a tip dialog with the message; errors for any other tag get a long
		// toast.
		if (tag.toString().equals("LoginOut")) {
			ComFunc.ShowTipDialog("退出登录失败!" + errorMessage, context);
		} else {
			T.show(context, errorMessage, Toast.LENGTH_LONG);
		}
	}


	// 新版本apk下载完毕后，交给系统安装
	@Override
	public void needOpenAPK(java.io.File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is passed as a content URI from FileProvider under the
		// "com.calretix.thalassa.provider" authority, and read permission is granted so the
		// installer can open it. NEW_TASK lets the installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(android.support.v4.content.FileProvider.getUriForFile(this,
				"com.calretix.thalassa.provider", apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
