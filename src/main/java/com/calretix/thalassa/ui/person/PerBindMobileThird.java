/*
 * An Android screen where a user who signed in through a third-party platform picks one of two
 * shops, then either hands the choice back to the caller or submits a bind-mobile request. init
 * reads the phone number, password, status and a serialized shop list from the intent, and fills
 * two selectable rows from that list. Clicking a row sets selectIndexRole. btnNext validates the
 * choice and asks for confirmation. The confirm button either returns the index or calls
 * WeixinBindMobile through networkHelper. Replies come back by tag string to onDataChanged or
 * onErrorHappened. A successful bind logs the user in and closes this screen, the first bind step
 * and the login screen.
 */
package com.calretix.thalassa.ui.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.BaseToast;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.person.MBindMobileMaoZhu;
import com.calretix.thalassa.model.person.MShowAuth;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Acts as the UI listener for networkHelper, so every reply to the requests it issues arrives here
 * tagged with the request name.
 */
public class PerBindMobileThird extends BaseActivity implements
		UIDataListener<MResponse> {

	@InjectView(id = R.id.base_rootview)
	RelativeLayout base_rootview;

	@InjectView(id = R.id.imgbtn_back, click = "btnDoClick")
	ImageButton imgbtn_back;
	@InjectView(click = "btnDoClick", id = R.id.btnRight)
	Button btnRight;
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(id = R.id.home_top_right)
	EduSohoIconTextView home_top_right;
	@InjectView(id = R.id.home_top_right_point)
	ImageView home_top_right_point;
	@InjectView(id = R.id.imgbtn_right)
	ImageButton imgbtn_right;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;

	@InjectView(id = R.id.txtTip)
	TextView txtTip;
	@InjectView(id = R.id.txtBindTip)
	TextView txtBindTip;
	@InjectView(id = R.id.txtForgetTip)
	TextView txtForgetTip;
	@InjectView(id = R.id.civHead1)
	KLMCircleImageView civHead1;
	@InjectView(id = R.id.txtPerName1)
	TextView txtPerName1;
	@InjectView(id = R.id.civHead2)
	KLMCircleImageView civHead2;
	@InjectView(id = R.id.txtPerName2)
	TextView txtPerName2;

	@InjectView(id = R.id.civPerHead)
	KLMCircleImageView civPerHead;
	@InjectView(id = R.id.txtWeixinName)
	TextView txtWeixinName;
	@InjectView(id = R.id.ivFristSelect)
	ImageView ivFristSelect;
	@InjectView(id = R.id.ivSecondSelect)
	ImageView ivSecondSelect;

	@InjectView(id = R.id.rlRole1, click = "btnDoClick")
	RelativeLayout rlRole1;
	@InjectView(id = R.id.rlRole2, click = "btnDoClick")
	RelativeLayout rlRole2;

	@InjectView(id = R.id.btnNext, click = "btnDoClick")
	Button btnSend;
	@InjectView(id = R.id.btnVerCode, click = "getVerCode")
	Button btnVerCode;
	@InjectView(id = R.id.ivShowPW, click = "btnDoClick")
	ImageView ivShowPW;

	@InjectView(id = R.id.mengban, click = "btnDoClick")
	ImageView mengban;

	/**
	 * Shown only before the bind request, but dismissed at the start of both callbacks, including
	 * for SMS replies.
	 */
	private ComProgressDialog _progressDialog;

	private MShowAuth mauth;

	Context context = this;

	String mobileString;
	/**
	 * Compared with notRegist in getVerCode to choose the SMS endpoint; init overwrites it from
	 * the intent.
	 */
	String mobileStatus = "normal";
	String normal = "normal";// 正常
	String notRegist = "notRegist";// 未注册
	String password = "";
	/**
	 * Replaced in init by the serialized "maoZhu" extra, whose shop list supplies both rows, the
	 * bind shop id, sign and extra.
	 */
	MBindMobileMaoZhu maoZhu = new MBindMobileMaoZhu();

	private NetworkHelper<MResponse> networkHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must exist, with this activity as its listener, before init or any click,
		// because every NetWorkFun call is given it.
		this.networkHelper = new ReverseRegisterNetworkHelper(this);
		this.networkHelper.setUiDataListener(this);

		this._progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(
				R.string.save_data_message));

		init();

	}

	@Override
	public int getLayoutId() {
		return R.layout.view_per_bind_mobile_thrid;
	}

	/**
	 * A 1-based choice: 0 means nothing is picked, and 1 and 2 map to shops at index 0 and 1.
	 */
	int selectIndexRole = 0;

	Boolean isTiaoGuo = false;

	/**
	 * With status "notRegist" it sends via SmsSend with purpose "binding"; any other status uses
	 * SmsSendOther. Both reply under those tags, and a failure re-enables btnVerCode in
	 * onErrorHappened.
	 */
	public void getVerCode(View v) {
		if (mobileStatus.equals(notRegist)) {
			NetWorkFun.getInstance().SmsSend(mobileString, "", "", "binding",
					networkHelper);
		} else {
			NetWorkFun.getInstance()
					.SmsSendOther(mobileString, "", "", networkHelper);
		}
	}

	/**
	 * The single handler wired by the InjectView click attributes, branching on the clicked view's
	 * id.
	 */
	public void btnDoClick(View v) {
		if (v.getId() == R.id.imgbtn_back) {
			NotBindWeiXin();
		} else if (v.getId() == R.id.btnNext) {

			if (ValidateResult()) {

				// The default text names the chosen shop; for example, selectIndexRole 2 shows the
				// screen name of shops.get(1). A non-empty "tips" extra replaces the whole text.
				String showTip = "您选择服务您的猫主为"
						+ maoZhu.getShops().get(selectIndexRole - 1)
								.getScreen_name();
				if (!BaseComFunc.isNull(tips)) {
					showTip = tips;
				}
				new AlertDialog.Builder(context)
						.setTitle("确认服务猫主")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(showTip)
						.setPositiveButton("确认选择",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// In select-only mode the caller gets the zero-based index
										// as "selectIndex" with RESULT_OK, and no network call is
										// made.
										if (isOnlySelect) {
											Intent intent = new Intent();
											intent.putExtra("selectIndex",
													selectIndexRole - 1);
											PerBindMobileThird.this.setResult(
													RESULT_OK, intent);
											finish();
										} else {
											try {
												// The progress dialog is shown first so that the
												// reply callbacks, which dismiss it, close it when
												// WeixinBindMobile answers.
												_progressDialog.showProgress();
												// Sends the current User's platform token and id,
												// the mobile and password from the intent, the
												// chosen shop's id, and the sign and extra that came
												// with maoZhu.
												NetWorkFun
														.getInstance()
														.WeixinBindMobile(
																User.getInstance()
																		.getPlatform_token(),
																User.getInstance()
																		.getPlatform_id(),
																mobileString,
																password,
																maoZhu.getShops()
																		.get(selectIndexRole - 1)
																		.getId(),
																maoZhu.getSign(),
																maoZhu.getExtra(),
																networkHelper);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}).setNegativeButton("我还要改", null).show();

			}

		} else if (v.getId() == R.id.btnRight) {
			NotBindWeiXin();

		} else if (v.getId() == R.id.rlRole1) {
			// Both checkbox images are set together so exactly one row appears selected.
			selectIndexRole = 1;
			ivFristSelect.setImageDrawable(getResources().getDrawable(
					R.drawable.dx_checkbox_on));
			ivSecondSelect.setImageDrawable(getResources().getDrawable(
					R.drawable.dx_checkbox_off));
		} else if (v.getId() == R.id.rlRole2) {
			selectIndexRole = 2;
			ivFristSelect.setImageDrawable(getResources().getDrawable(
					R.drawable.dx_checkbox_off));
			ivSecondSelect.setImageDrawable(getResources().getDrawable(
					R.drawable.dx_checkbox_on));
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not leave at once; it goes through the same abandon confirmation as the title
		// back button.
		NotBindWeiXin();
	}

	/**
	 * On confirm it stores today's date, formatted yyyy-MM-dd, under USER_WEIXIN_TIP_DATE, then
	 * finishes without setting a result. Cancel keeps the screen open.
	 */
	public void NotBindWeiXin() {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("是否确认放弃。")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isTiaoGuo = true;
								ComFunc.write("USER_WEIXIN_TIP_DATE", ComFunc
										.GetStringByDate(new Date(),
												"yyyy-MM-dd"), context);
								finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						null).show();
	}

	/**
	 * Checks only that a row was picked; while selectIndexRole is 0 it shows a toast and returns
	 * false, so no confirmation dialog appears.
	 */
	public Boolean ValidateResult() {
		Boolean bReturn = true;
		if (selectIndexRole < 1) {
			BaseToast.show(context, "请选择您需要绑定的猫主");
			bReturn = false;
		}

		return bReturn;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void init() {
		this.titlePageName.setText("确定服务猫主");

		if (home_top_right != null) {
			home_top_right.setVisibility(View.GONE);
		}
		if (home_top_right_point != null) {
			home_top_right_point.setVisibility(View.GONE);
		}
		if (imgbtn_right != null) {
			imgbtn_right.setVisibility(View.GONE);
		}
		if (vRedPoint != null) {
			vRedPoint.setVisibility(View.GONE);
		}

		btnRight.setText("跳过");
		// The skip button is labelled but hidden; showTiaoGuo instead decides where to go after a
		// successful bind.
		btnRight.setVisibility(View.GONE);
		showTiaoGuo = getIntent().getBooleanExtra("showTiaoGuo", false);

		btnSend.setText("提交");
		btnSend.setBackgroundColor(getResources().getColor(
				R.color.botton_selected_new));

		// These extras feed later steps: mobile and password go into the bind request and the
		// login, and the status selects the SMS endpoint.
		mobileString = getIntent().getStringExtra("mobile");
		mobileStatus = getIntent().getStringExtra("mobileStatus");
		password = getIntent().getStringExtra("password");
		maoZhu = (MBindMobileMaoZhu) getIntent().getSerializableExtra("maoZhu");

		isOnlySelect = getIntent().getBooleanExtra("isOnlySelect", false);
		tips = getIntent().getStringExtra("tips");
		txtBindTip.setText(maoZhu.getTips());
		// Rows are filled straight from shops 0 and 1, so the list in the extra needs at least two
		// entries.
		civHead1.setImageUrl(context, maoZhu.getShops().get(0)
				.getProfile_img());
		txtPerName1.setText(maoZhu.getShops().get(0).getScreen_name());
		civHead2.setImageUrl(context, maoZhu.getShops().get(1)
				.getProfile_img());
		txtPerName2.setText(maoZhu.getShops().get(1).getScreen_name());

		// Clears any choice so the user must pick a row each time the screen is built.
		selectIndexRole = 0;
		ivFristSelect.setImageDrawable(getResources().getDrawable(
				R.drawable.dx_checkbox_off));
		ivSecondSelect.setImageDrawable(getResources().getDrawable(
				R.drawable.dx_checkbox_off));

		if (User.getInstance() != null) {
			if (User.getInstance().getUser_big_face() != null
					&& !User.getInstance().getUser_big_face().equals("")) {
				civPerHead.setImageUrl(User.getInstance().getUser_big_face());
			}

			txtWeixinName.setText(User.getInstance().getNick_name());
		}

		// Maps the platform code to a display name; an unmatched code keeps the default "微信".
		if (User.getInstance().getPlatfrom().equals("weixin")) {
			this.platTypeName = "微信";
		} else if (User.getInstance().getPlatfrom().equals("weibo")) {
			this.platTypeName = "微博";
		} else if (User.getInstance().getPlatfrom().equals("qq")) {
			this.platTypeName = "QQ";
		} else if (User.getInstance().getPlatfrom().equals("mobile")) {
			this.platTypeName = "手机号";
		}
		txtTip.setText("亲爱的用户：");

	}

	/*******************************
	 * 获取图片 *
	 ******************************/
	public InputStream getImageStream(String path) throws Exception {
		// Opens a GET connection with a 5-second connect timeout. It returns the response stream
		// on HTTP 200; otherwise it disconnects and returns null.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	/**
	 * Closes the earlier bind step if it still exists, then this screen, then the login screen.
	 * Any exception along the way is swallowed, so a failure there still leaves the earlier finish
	 * calls done.
	 */
	public void finishActivity() {
		try {
			if (PerBindMobileFirst.bindMobileFirstActivity != null) {
				PerBindMobileFirst.bindMobileFirstActivity.finish();
			}

			this.finish();

			Login.LoginActivity.finish();
		} catch (Exception e) {

		}
	}

	public void sendBindSuess() {
		// 发送绑定成功广播
		Intent intent = new Intent();
		intent.setAction("BindReceiver");
		AppData.getInstance().getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Set from intent extras and the platform code in init; they are read in the click and reply
	 * handlers.
	 */
	private String platTypeName = "微信";
	private Boolean isOnlySelect = false;
	private Boolean showTiaoGuo = false;
	private String tips;

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Every successful reply is logged with its action, message, status, data and tag.
		LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg()
				+ ":" + data.getReturn_status() + ":" + data.getData() + ":"
				+ tag);

		_progressDialog.dismiss();
		// Only the WeixinBindMobile tag is acted on; other successful replies, such as SMS sends,
		// are only logged.
		if (tag.toString().equals("WeixinBindMobile")) {
			MUser register = new MUser();
			try {
				// Parses the reply data into MUser and logs in with it together with the mobile
				// and password. If parsing or login throws, the trace is printed and no success
				// dialog appears.
				register = JsonFuncMgr.getInstance().fromJsonDate(
						data.getData(), register.getClass());
				User.getInstance().LoginCommon(register, this, mobileString,
						password);

				new AlertDialog.Builder(context)
						.setMessage("恭喜您!" + "完成绑定。")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										// With showTiaoGuo set, it switches the app to the person
										// tab and brings MainActivity to the front; otherwise it
										// broadcasts bind success. Both paths then close the bind
										// and login screens.
										if (showTiaoGuo) {
											((AppData) getApplication())
													.setTabIndex(MainActivity.TAB_PERSON);

											Intent intent = new Intent();
											intent = new Intent(context,
													MainActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											startActivity(intent);

											finishActivity();
										} else {
											sendBindSuess();
											finishActivity();
										}

									}
								}).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage,
			Object tag, String data) {
		LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
		_progressDialog.dismiss();
		// An SMS failure makes the code button clickable again and shows a dialog; a null or empty
		// message falls back to a generic network text.
		if (tag.toString().equals("SmsSendOther")
				|| tag.equals("SmsSend")) {
			btnVerCode.setClickable(true);
			if (errorMessage != null && !"".equals(errorMessage)) {
				ComFunc.ShowTipDialog(errorMessage, context);
			} else {
				ComFunc.ShowTipDialog("小喵说网络不给力哦，稍后再试", context);
			}
		}
		// A bind or registration failure shows a long toast instead of a dialog, with the same
		// fallback text when no message is given.
		if (tag.toString().equals("WeixinBindMobile")
				|| tag.toString().equals("WeiXinRegistration")) {
			if (errorMessage != null && !"".equals(errorMessage)) {
				com.calretix.thalassa.talk.utils.T.show(context, errorMessage,
						Toast.LENGTH_LONG);
			} else {
				com.calretix.thalassa.talk.utils.T.show(context,
						"小喵说网络不给力哦，稍后再试", Toast.LENGTH_LONG);
			}
		}
	}
}
