/*
 * Receives WeChat SDK callbacks for this app. On creation it builds the API object and hands it
 * the launching intent, which calls back into onReq or onResp here. A successful login
 * authorization stores the returned code on the shared User singleton and brings up the screen
 * named by that singleton's login-origin value. A cancelled authorization shows a toast and
 * closes. A message sent from WeChat relaunches the app, and a shown message displays its
 * extension info as a toast.
 */
package com.calretix.thalassa.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.calretix.library.utils.BaseToast;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.person.PerDetail;
import com.calretix.thalassa.utils.User;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Opens the app's own launch activity whatever the message holds.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);

	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// The false argument turns off signature checking. handleIntent needs the API created
		// first, since it dispatches the intent's payload to this activity's handler methods.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		try {

			Bundle data = new Bundle();
			// Codes other than success, cancel and denial reach the default branch and leave this
			// screen open.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 成功
			{
				// Only SendAuth responses carry a code; any other successful response does nothing
				// and this screen stays open.
				if (resp instanceof SendAuth.Resp) {
					String code = ((SendAuth.Resp) resp).code;

					// "1" to "4" each bring a screen to the front without closing this one, "5"
					// only stores the code and closes, and any other value stores nothing. A null
					// value throws, which the catch below absorbs.
					if (User.getInstance().getWx_login_from().equals("1")) {
						User.getInstance().setWx_code(code);
						Intent intent = new Intent();
						intent.setClass(WXEntryActivity.this, Login.class);
						// Reorders an existing instance of the screen to the top of the task
						// instead of stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);

					} else if (User.getInstance().getWx_login_from().equals("2")) {
						User.getInstance().setWx_code(code);
						Intent intent = new Intent();
						intent.setClass(WXEntryActivity.this, PerDetail.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else if (User.getInstance().getWx_login_from().equals("3")) {
						User.getInstance().setWx_code(code);
						Intent intent = new Intent();
						intent.setClass(WXEntryActivity.this, OrderMakeSure.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else if (User.getInstance().getWx_login_from().equals("4")) {
						User.getInstance().setWx_code(code);
						Intent intent = new Intent();
						intent.setClass(WXEntryActivity.this, OrderDetail.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else if (User.getInstance().getWx_login_from().equals("5")) {
						User.getInstance().setWx_code(code);
						this.finish();
					}
				}

			}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
				BaseToast.show(this, "授权已取消");
				this.finish();
				break;
			// A denied authorization closes this screen and shows no message.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// 被拒绝
				this.finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any failure is only printed, so the screen stays as it is.
			e.printStackTrace();
		}
	}
}
