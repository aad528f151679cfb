/*
 * Popup window that asks for an image verification code before an SMS code is requested. Callers
 * pass an MShowAuth to the five-argument showAtLocation, which keeps it as shared state holding
 * the mobile, key and image URL. Tapping the image or the refresh icon fetches a new image, and
 * the confirm button sends the typed code together with that key. Replies arrive in onDataChanged,
 * which either swaps in a new image or reports success to the WindowsVerCodeListener and dismisses
 * the popup.
 */
package com.calretix.thalassa.ui.person;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.MyEditText;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MRefreshAuth;
import com.calretix.thalassa.model.person.MShowAuth;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

public class PopWindowForVerCode extends PopupWindow implements View.OnClickListener, UIDataListener<MResponse> {
	
	private View rootView;
	private Context context;
	private Button cancle;
	private Button sure;
	private MyEditText input;
	private KLMImageView icon;
	private ImageView refresh;
	private WindowsVerCodeListener listener;
	private MShowAuth auth;
	private boolean fromRegiest;//区分是注册显示验证码还是更换手机显示验证码；

	public PopWindowForVerCode(Context context, WindowsVerCodeListener listene, boolean fromRegiest) {
		super(context);
		this.context = context;
		this.listener = listene;
		this.fromRegiest = fromRegiest;
		networkHelper = new ReverseRegisterNetworkHelper(context);
		networkHelper.setUiDataListener(this);

		// A background drawable is set so that, together with setOutsideTouchable, taps outside
		// the popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal, whether from cancel, success or an outside tap, hides the
				// keyboard and then calls onPopDismiss.
				InputMethodManager m = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(input.getWindowToken(), 0);
				if (listener != null) {
					listener.onPopDismiss();
				}
			}
		});

		setOutsideTouchable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);

		rootView = LayoutInflater.from(context).inflate(R.layout.view_toast_input_vercode, null);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		input = (MyEditText) rootView.findViewById(R.id.vercode_code_input);
		icon = (KLMImageView) rootView.findViewById(R.id.vercode_code_icon);
		icon.setOnClickListener(this);
		refresh = (ImageView) rootView.findViewById(R.id.vercode_code_refresh);
		refresh.setOnClickListener(this);
		cancle = (Button) rootView.findViewById(R.id.vercode_code_cancle);
		cancle.setOnClickListener(this);
		sure = (Button) rootView.findViewById(R.id.vercode_code_sure);
		sure.setOnClickListener(this);
		setContentView(rootView);
	}

	public void disMisPopwindow() {
		this.dismiss();
	}

	
	/**
	 * Use this overload rather than the inherited four-argument one, because onClick and
	 * onDataChanged read auth and it is only set here; it also clears any previously typed code.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, MShowAuth auth) {
		this.auth = auth;
		icon.setImageUrl(auth.getUrl());
		input.setText("");
		update();
		super.showAtLocation(parent, gravity, x, y);
	}
	

	@Override
	public void onClick(View v) {
		// Both the image and the refresh icon request a new image; the reply updates auth in
		// onDataChanged.
		if (v.getId() == refresh.getId() || v.getId() == icon.getId()) {
			NetWorkFun.getInstance().getRefreshAuthCode(networkHelper);
			return;
		}
		if (v.getId() == cancle.getId()) {
			disMisPopwindow();
		} else if (v.getId() == sure.getId()) {
			String inputKey = input.getText().toString();
			// An empty code shows a toast and sends nothing.
			if (inputKey == null || "".equals(inputKey)) {
				 T.showShort(context, "请先输入图形验证码");
			} else {
				// For registration, SmsSend is used with type "register"; otherwise SmsSendOther
				// is used. Both take the mobile and key from auth.
				if (fromRegiest) {
					NetWorkFun.getInstance().SmsSend(auth.getMobile(), inputKey, auth.getKey(), "register", networkHelper);
				} else {
					NetWorkFun.getInstance().SmsSendOther(auth.getMobile(), inputKey, auth.getKey(), networkHelper);
				}
			}
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Any tag other than the refresh tag is handled as an SMS-send reply.
		if (tag.equals("getRefreshAuthCode")) {
			MRefreshAuth refreshAuth = new MRefreshAuth();
			try {
				// Parse failures are swallowed, which leaves the old key and image in place.
				refreshAuth = JsonFuncMgr.getInstance().fromJson(data, refreshAuth.getClass());
				auth.setKey(refreshAuth.getKey());
				auth.setUrl(refreshAuth.getUrl());
				icon.setImageUrl(auth.getUrl());
			} catch (Exception e) {
			}
		} else {
			MShowAuth mauth = new MShowAuth();
			try {
				mauth = JsonFuncMgr.getInstance().fromJson(data, mauth.getClass());
				// When is_auth is true, a new image code is required: the key, URL and mobile are
				// replaced, the input is cleared, the image reloads, and the popup stays open.
				if (mauth.isIs_auth()) {
					auth.setKey(mauth.getKey());
					auth.setUrl(mauth.getUrl());
					auth.setIs_auth(true);
					auth.setMobile(mauth.getMobile());
					input.setText("");
					icon.setImageUrl(auth.getUrl());
				} else {
					// Otherwise the SMS was sent: the listener gets onChecckSuccess first, then
					// onPopDismiss through the dismiss listener.
					T.showShort(context, "验证码已发送，请注意查收");
					if (listener != null) {
						listener.onChecckSuccess();
					}
					disMisPopwindow();
				}
			} catch (Exception e) {
				// A parse failure here is reported to the user as a failed SMS send.
				e.printStackTrace();
				ComFunc.ShowTipDialog("发送短信失败，请稍后重试", context);
			}

		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		// The server message is shown when present; otherwise the fallback text depends on whether
		// the refresh or the send failed.
		if (tag.equals("getRefreshAuthCode")) {
			if (errorMessage != null && !"".equals(errorMessage)) {
				T.showShort(context, errorMessage);
			} else {
				T.showShort(context, "刷新验证码失败，请稍后重试");
			}
		} else {
			if (errorMessage != null && !"".equals(errorMessage)) {
				T.showShort(context, errorMessage);
			} else {
				T.showShort(context, "验证码失效，请稍后重试");
			}
		}
	}

	/**
	 * onPopDismiss fires on every dismissal, including immediately after onChecckSuccess.
	 */
	public interface WindowsVerCodeListener {
		public abstract void onChecckSuccess();

		public abstract void onPopDismiss();

	}

	/**
	 * Created in the constructor with this popup as its listener, so every request made here
	 * reports back to onDataChanged or onErrorHappened.
	 */
	private NetworkHelper<MResponse> networkHelper;;

}
