/*
 * Android screen for registering with a mobile number, an SMS code and a password; its views are
 * bound by @InjectView annotations that also name their click handlers. A shared TextWatcher turns
 * the register button on only while all three fields pass basic checks, and a press runs
 * ValidateResult before NetWorkFun sends the request through networkHelper. Both the SMS request
 * and the registration answer arrive in onDataChanged or onErrorHappened, told apart by their tag.
 * An SMS answer may first demand an image check in a popup; otherwise, or after that check
 * succeeds, a 60-second MyCount locks the code button, and onDestroy cancels it.
 */
package com.calretix.thalassa.ui.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MLogin;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.person.MShowAuth;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Serves as the network result listener for its own requests and as the listener for the
 * image-code popup.
 */
public class PerRegist extends BaseActivity implements UIDataListener<MResponse>,ImagePopWindowForVerCode.ImageWindowsVerCodeListener{
	Context context = this;
	@InjectView(id = R.id.base_rootview)
	private RelativeLayout base_rootview;
	@InjectView(click="btnDoClick",id = R.id.home_top_right)
	EduSohoIconTextView home_top_right;
	@InjectView(id = R.id.home_top_right_point)
	ImageView home_top_right_point;
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(click="btnDoClick",id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@InjectView(click="btnDoClick",id = R.id.imgbtn_right)
	ImageButton imgbtn_right;
	@InjectView(id = R.id.vRedPoint)
	View vRedPoint;
	@InjectView(click="btnDoClick",id = R.id.mengban)
	ImageView mengban;
	@InjectView(id = R.id.txtBindTip)
	TextView txtBindTip;
	@InjectView(id = R.id.txtMoblie)
	EditText txtMoblie;
	@InjectView(id = R.id.txtVerCode)
	TextView txtVerCode;
	@InjectView(id = R.id.txtPassWord)
	EditText txtPassWord;
	@InjectView(click="btnDoClick",id = R.id.btnRegister)
	Button btnRegister;
	@InjectView(click="getVerCode",id = R.id.btnVerCode)
	Button btnVerCode;
	@InjectView(click="btnDoClick",id = R.id.ivShowPW)
	ImageView ivShowPW;// 显示密码图标
	/**
	 * True while the password is masked; btnDoClick flips it each time the eye icon is tapped.
	 */
	private Boolean isPasswordBoolean = false;
	private NetworkHelper<MResponse> networkHelper;
	private ComProgressDialog _progressDialog;
	ImagePopWindowForVerCode buyView;
	private MShowAuth mauth;
	/**
	 * Holds the running countdown so onDestroy can cancel it; each SMS success or image check
	 * creates a new one.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is set here, before any request can be sent, so every reply comes back to
		// onDataChanged or onErrorHappened.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		init();
		
	}
	@Override
	public int getLayoutId() {
		return R.layout.view_per_bind_mobile;
	}

	private void init() {
		titlePageName.setText(this.getResources().getString(R.string.per_register));
		if(home_top_right != null){
			home_top_right.setVisibility(View.GONE);
		}
		if(home_top_right_point != null){
			home_top_right_point.setVisibility(View.GONE);
		}
		if(imgbtn_right != null){
			imgbtn_right.setVisibility(View.GONE);
		}
		if(vRedPoint != null){
			vRedPoint.setVisibility(View.GONE);
		}

		txtBindTip.setVisibility(View.GONE);
		isPasswordBoolean = true;// 初始密码是隐藏的
		// All three fields share one watcher, so an edit to any of them re-checks all three
		// together.
		txtMoblie.addTextChangedListener(textWatcher);
		txtVerCode.addTextChangedListener(textWatcher);
		txtPassWord.addTextChangedListener(textWatcher);

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();

			}
		});
		// Clearing the listener right after setting it leaves the button inert until the watcher
		// first finds valid input.
		btnRegister.setOnClickListener(null);

	}

	TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

			// Example: valid mobile, code "1234", password "abc12" (5 chars) gives a grey button
			// with no listener, and typing a sixth character enables it; the 15-character limit is
			// only checked in ValidateResult.
			if (!ComFunc.isMobileNO(txtMoblie.getText().toString().trim())
					|| txtVerCode.getText().toString().trim().equals("") || txtPassWord.getText().toString().trim().length() < 6) {
				btnRegister.setBackgroundColor(getResources().getColor(R.color.fengexian));
				btnRegister.setOnClickListener(null);
			} else {
				btnRegister.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
				btnRegister.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						register();
					}
				});
			}

		}
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	public void btnDoClick(View v) {
		if (v.getId() == R.id.ivShowPW) {
			// 根据isPasswordBoolean的值判断是否显示密码，来给txtPassWord设置不同的inputType
			if (isPasswordBoolean) {
				txtPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				txtPassWord.setSelection(txtPassWord.getText().length());// 切换状态后光标的位置
				ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_on));
				isPasswordBoolean = false;
			} else {
				txtPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				txtPassWord.setSelection(txtPassWord.getText().length());
				ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_off));
				isPasswordBoolean = true;
			}

		} else if (v.getId() == mengban.getId()) {

		} else  if (v.getId() == R.id.imgbtn_back) {
			// Back opens Login explicitly and finishes, rather than just popping this screen.
			Intent intent = new Intent();
			intent.setClass(context, Login.class);
			startActivity(intent);
			finish();
		} 
	}

	private void register() {
		// ValidateResult has already shown a dialog when it returns false, so nothing more is
		// reported here.
		if (ValidateResult()) {
			try {
				_progressDialog.showProgress();
				NetWorkFun.getInstance().regist(txtMoblie.getText().toString(), txtPassWord
						.getText().toString(), txtVerCode.getText().toString(), networkHelper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is shown; for example, a 16-character
	 * password passes every earlier check and gets the msg_password_is_null dialog. Unlike the
	 * watcher, the mobile number is checked here without trimming.
	 */
	public Boolean ValidateResult() {
		Boolean bReturn = true;
		if (txtMoblie.getText().toString().equals("")) {
			ComFunc.ShowTipDialog("请输入正确的手机号", context);
			bReturn = false;
		} else if (!ComFunc.isMobileNO(txtMoblie.getText().toString())) {
			ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), this);
			bReturn = false;
		} else if (txtVerCode.getText().toString().trim().equals("")) {
			ComFunc.ShowTipDialog(getResources().getString(R.string.get_code_input), this);
			bReturn = false;
		} else if (txtPassWord.getText().toString().trim().equals("")) {
			ComFunc.ShowTipDialog(getResources().getString(R.string.msg_your_login_password), this);
			bReturn = false;
		} else if (txtPassWord.getText().toString().trim().length() < 6 || txtPassWord.getText().toString().trim().length() > 15) {
			ComFunc.ShowTipDialog(getResources().getString(R.string.msg_password_is_null), context);
			bReturn = false;
		}
		return bReturn;
	}

	public void getVerCode(View v) {
		if (ComFunc.isMobileNO(txtMoblie.getText().toString())) {
			// The dialog shown here is dismissed by whichever of onDataChanged or onErrorHappened
			// receives the "SmsSend" reply.
			_progressDialog.show();
			NetWorkFun.getInstance().SmsSend(txtMoblie.getText().toString(), "", "", "register",	networkHelper);
		}
		else {
			ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), this);
		}
	}
	
	/**
	 * Opens a GET with a 5-second connect timeout and returns the body stream only for HTTP 200,
	 * otherwise null; it blocks, so it must run off the main thread, and the caller must close the
	 * stream.
	 */
	public InputStream getImageStream(String path) throws Exception{    
        URL url = new URL(path);    
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();    
        conn.setConnectTimeout(5 * 1000);    
        conn.setRequestMethod("GET");   
        if(conn.getResponseCode() == 200){   
            return conn.getInputStream();   
        }   
        return null;   
    }   
	
	/**
	 * Each message must carry a "value" string in its bundle, because equals is called on it
	 * directly; only "EndGet" messages have their "object" entry read.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData(); 
			String val = data.getString("value");
			if(!val.equals("beginGet")){
				if(val.equals("EndGet")){
					MResponse result = (MResponse ) data.getSerializable("object");
				}
			}
		}

	};
	
	@Override
	public void onDataChanged(MResponse result, Object tag) {
		if (result == null) {
			_progressDialog.dismiss();
			return;
		}
		// tag must be non-null below, since equals is called on it.
		LogUtils.i("cccc", result.getBiz_action()+":"+result.getBiz_msg()+":"+result.getReturn_status()+":"+result.getData()+":"+tag);
		_progressDialog.dismiss();
		if (tag.equals("regist")) {
			if (result == null) {
				return;
			}
			// A biz_action of "0" marks success; any other value shows the server's biz_msg.
			if (result.getBiz_action().equals("0")) {
				MUser register = new MUser();
				try {
					// User.Login must run before the Baichuan login, because the IM id and
					// password are read back from User; the stored mobile, password and shop token
					// persist the session, and setRefreshHome asks home to reload.
					register = JsonFuncMgr.getInstance().fromJson(result,	register.getClass());
					User.getInstance().Login(register);
					ComFunc.write("USER_INFO_MOBILE", txtMoblie.getText().toString().trim(), context);
					ComFunc.write("USER_INFO_PASSWORD", txtPassWord.getText().toString().trim(), context);
					ComFunc.saveCurrentShopToken(this, register.getShop_token());
					BaichuanTools bcTools = BaichuanTools.getInstance();
					bcTools.loginBaichuan(User.getInstance().getIm_id(), User.getInstance().getIm_password());
					RunTimeData.getInstance().setRefreshHome(true);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					com.calretix.thalassa.talk.utils.T.showBaseErrorShort(context);
				}
			}else {
				ComFunc.ShowTipDialog(result.getBiz_msg(), this);
			}
		}
		if (tag.equals("SmsSend")) {
			// The button becomes clickable again on every SMS reply, even a failed one, so the
			// user can retry.
			btnVerCode.setClickable(true);
			if (!result.getBiz_action().equals("0")) {
				ComFunc.ShowTipDialog(result.getBiz_msg(), this);
			}else{
				mauth = new MShowAuth();
				try {
					mauth = JsonFuncMgr.getInstance().fromJson(result,mauth.getClass());
					// When is_auth is set, the countdown waits until the popup's check calls
					// onChecckSuccess; otherwise it starts at once.
					if (mauth.isIs_auth()) {
						showToastBuyView(mauth);
					} else {
						// 60000 ms in total with a tick every 1000 ms, so the button label counts
						// down once per second.
						mc = new MyCount(60000, 1000);
						mc.start();
						btnVerCode.setClickable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					com.calretix.thalassa.talk.utils.T.showBaseErrorShort(context);
				}
			}
		}
	}
	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		LogUtils.i("cccc", errorCode+":"+errorMessage+":"+tag);
		// The dialog is dismissed for every tag; only the four known tags also show a message.
		_progressDialog.dismiss();
		if (tag.equals("SmsSend")) {
			btnVerCode.setClickable(true);
			ComFunc.ShowTipDialog(errorMessage, this);
		}
		if (tag.equals("regist")) {
			ComFunc.ShowTipDialog(errorMessage, this);
		}
		if (tag.equals("getIsAuth")) {
			ComFunc.ShowTipDialog("获取图形验证码失败!" + errorMessage, this);
		}
		if (tag.equals("getRefreshAuthCode")) {
			ComFunc.ShowTipDialog("刷新图形验证码失败!" + errorMessage, this);
		}
	}

	/**
	 * The popup is centred on the root view, and the mengban overlay shown here is hidden again by
	 * onPopDismiss.
	 */
	private void showToastBuyView(MShowAuth auth) {
		buyView = new ImagePopWindowForVerCode(context, this,true);
		buyView.setFocusable(true);
		buyView.showAtLocation(base_rootview, Gravity.CENTER, 0, 0,
				auth);
		mengban.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers through a blocking JsonFuncMgr.register call on a background thread and, on
	 * success, parses an MLogin and opens Login. Its own _progressDialog hides the activity's
	 * dialog of the same name.
	 */
	protected class RegisterTask extends AsyncTask<Object, Integer, MResponse> {
		private ComProgressDialog _progressDialog;
		private Context _context;
		public RegisterTask(Context context) {
			_context = context;
		}
		@Override
		protected void onPreExecute() {
			try {
				_progressDialog = new ComProgressDialog(_context);
				_progressDialog.setMessage(PerRegist.this.getResources().getString(R.string.save_data_message));
				_progressDialog.showProgress();
			} catch (Exception e) {

			}
		}
		@Override
		protected MResponse doInBackground(Object... params) {
			// Any exception in the call is swallowed, leaving null, and onPostExecute then shows
			// nothing.
			MResponse response = null;
			try {
				response = JsonFuncMgr.getInstance().register(
						txtMoblie.getText().toString(),
						txtVerCode.getText().toString(),
						txtPassWord.getText().toString());
			} catch (Exception e) {
			}
			return response;
		}

		protected void onPostExecute(MResponse result) {
			_progressDialog.dismiss();
			if (result != null) {
				// The same "0" success code as onDataChanged; any other value shows the failure
				// message with biz_msg.
				if (result.getBiz_action().equals("0")) {
					MLogin register = new MLogin();
					try {
						register = JsonFuncMgr.getInstance().fromJson(result,
								register.getClass());
						Intent intent = new Intent();
						intent.setClass(PerRegist.this, Login.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ComFunc.ShowTipDialog("注册失败!" + result.getBiz_msg(), PerRegist.this);
				}
			}
		}
	}
	
    /**
     * Locks the code button while the resend delay runs and restores it when the delay ends.
     */
    class MyCount extends CountDownTimer    {    

        public MyCount(long millisInFuture, long countDownInterval) {         
        		super(millisInFuture, countDownInterval);        
        }
        	        
            
        @Override        
            public void onFinish() {      
            // Restores the clickable state, the re-send label and the active colour that onTick
            // and the caller changed.
            btnVerCode.setClickable(true);
            btnVerCode.setText(getResources().getString(R.string.per_re_get_code));  
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
            	// 如果计时器正常结束，则执行此代码
            }   
            
             
        @Override        
          public void onTick(long millisUntilFinished) {        	                	
            // Integer division drops the remainder; for example, 45300 ms left shows 45 followed
            // by the wait text.
            btnVerCode.setText((millisUntilFinished / 1000) + getResources().getString(R.string.modify_psw_yanzhengma_again));     
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.click_unable));
	            
          }
     }

	@Override
	public void onChecckSuccess() {
		// Posted to the UI thread so the timer and the button are handled there whichever thread
		// makes this call.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mc = new MyCount(60000, 1000);
				mc.start();
				btnVerCode.setClickable(false);
			}
			
		});
	}

	@Override
	public void onPopDismiss() {
		mengban.setVisibility(View.GONE);
	}

	@Override
	public void showNewPop(MShowAuth autoUrl) {
		// The old popup is closed before the new one is built with the fresh auth data;
		// showToastBuyView then shows the overlay again.
		buyView.disMisPopwindow();
		showToastBuyView(autoUrl);
	}
}
