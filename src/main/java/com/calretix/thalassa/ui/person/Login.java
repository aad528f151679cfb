/*
 * Runs the login screen. It offers phone-and-password login, WeChat login, and QQ or Weibo login
 * through PlatformLoginManager, and it can open registration, password recovery or a
 * shipping-address page. Network calls go through NetWorkFun with the one networkHelper, and
 * replies come back to onDataChanged or onErrorHappened, told apart by a tag string such as
 * "login", "Platformlogin", "QQlogin" or "Weibologin". WeChat login takes two steps: weixinlogin
 * sends an auth request, and onResume later reads the code left in the User singleton and posts it
 * to the server. A successful login fills the User singleton and finishes the screen, and platform
 * logins that need a phone binding hand off to PerBindMobileFirst.
 */
package com.calretix.thalassa.ui.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.talk.share_menu.PlatformLoginManager;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.MuserRequest;
import com.calretix.thalassa.model.person.MWeiboQQUser;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 登录界面
 */
public class Login extends BaseActivity implements UIDataListener<MResponse>,PlatformLoginManager.iPlatFromBackListener {
      /**
       * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
       * still points at this instance, so a newer Login is not cleared when an older one is
       * destroyed.
       */
      public static Activity LoginActivity;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.txtUserName)
    EditText txtUserName;
    @InjectView(id = R.id.txtPassWord)
    EditText txtPassWord;
    @InjectView(id = R.id.txtQuickTuan)
    TextView txtQuickTuan;
    @InjectView(click = "btnDoClick", id = R.id.btnLogin)
    Button btnLogin;
    @InjectView(click = "txtclick", id = R.id.btnRegist)
    TextView btnRegist;
    @InjectView(click = "txtclick", id = R.id.btnForgetPassword)
    TextView btnForgetPassword;
    @InjectView(click = "txtclick", id = R.id.txtWeiXin)
    KLMEduSohoIconTextView txtWeiXin;
    @InjectView(click = "txtclick", id = R.id.txtWeiBo)
    KLMEduSohoIconTextView txtWeiBo;
    @InjectView(click = "txtclick", id = R.id.txtQQ)
    KLMEduSohoIconTextView txtQQ;
    @InjectView(click = "btnDoClick", id = R.id.linNo)
    LinearLayout linNo;
    @InjectView(id = R.id.linQita)
    LinearLayout linQita ;
    @InjectView(id = R.id.linWXLogin)
    LinearLayout linWXLogin ;
    @InjectView(id = R.id.linMobileLogin)
    LinearLayout linMobileLogin ;

    @InjectView(click = "btnDoClick", id = R.id.btnWX1)
    TextView btnWX1 ;
    @InjectView(click = "btnDoClick", id = R.id.btnMobile1)
    TextView btnMobile1 ;
    @InjectView(click = "btnDoClick", id = R.id.txtClose)
    EduSohoIconTextView txtClose ;
    @InjectView(click = "btnDoClick", id = R.id.ivEye)
    ImageView ivEye ;

    /**
     * Both values come from the launching intent in init; a non-empty shopToken reveals linNo, and
     * both are forwarded to PerShouhuoAddress when it is tapped.
     */
    String shopToken;
    String tuanType ;

    /**
     * Assigned during construction, before onCreate, so the msgApi field initializer further down
     * can already use it.
     */
    Context context = this;
    private ComProgressDialog _progressDialog;
    private NetworkHelper<MResponse> networkHelper ;
    /**
     * Taken from the CURRENT_FINISH extra; when true, a successful phone login returns result 1211
     * with BACK_FOR_LOG_NAME set to true instead of finishing silently.
     */
    private boolean currentFinish = false ;
    /**
     * Only the btnMobile1 tap changes this to 2; nothing in this class sets it back to 1.
     */
    private int loginStep = 1 ; //1：默认；2：手机登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titlePageName.setText("");
        LoginActivity = this;
        currentFinish = getIntent().getBooleanExtra("CURRENT_FINISH", false) ;
        // The dialog must exist before init, because init may show it at once for the automatic
        // login.
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));

        init();
    }

   

    private void init() {
        // The helper reports every reply to this activity through the UIDataListener callbacks
        // registered on the next line.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);

        // Applies the layout for the starting step, so the WeChat panel shows first.
        setLoginStepStatus();

        shopToken = getIntent().getStringExtra("shopToken");
        tuanType = getIntent().getStringExtra("tuanType");
        // An empty shopToken is treated like a missing one and hides linNo; tuanType only picks
        // which of the two prompt texts is shown.
        if (shopToken != null && !shopToken.equals("")) {
            linNo.setVisibility(View.VISIBLE);
            if (tuanType != null && tuanType.equals("kaituan")) {
                txtQuickTuan.setText("没有示例商城账号，直接开团");
            } else {
                txtQuickTuan.setText("没有示例商城账号，直接参团");
            }
        } else {
            linNo.setVisibility(View.GONE);
        }
        // A saved mobile prefills the user-name field and moves focus to the password field, so
        // the user only needs to type the password.
        String mobile = ComFunc.read("USER_INFO_MOBILE", context) ;
        String password = ComFunc.read("USER_INFO_PASSWORD", context) ;
        if(!mobile.equals("")){
            txtUserName.setText(mobile) ;
            txtPassWord.setFocusable(true) ;
            txtPassWord.requestFocus() ;
        }

        // Automatic login: when both a mobile and a password were saved and the network is open,
        // the request is sent at once without ValidateResult, and the reply arrives in
        // onDataChanged under the "login" tag.
        if (!mobile.equals("")  && !password.equals("") && ComFunc.isOpenNetwork(this)) {
            txtUserName.setText(mobile) ;
            txtPassWord.setText(password) ;
            try {
                _progressDialog.showProgress();
                NetWorkFun.getInstance().login(txtUserName.getText().toString(),
                        txtPassWord.getText().toString(), networkHelper);
            } catch (Exception e) {
               e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Clears any progress dialog left from a WeChat, QQ or Weibo attempt, since those show it
        // just before control passes to the other app.
        _progressDialog.dismiss();
        // The code is read and then cleared together with the login-from marker, so coming back to
        // this screen again does not resend the same WeChat code.
        String wxCode = User.getInstance().getWx_code();
        User.getInstance().setWx_code("") ;
        User.getInstance().setWx_login_from("");
        if (wxCode != null && !wxCode.equals("")) {
            _progressDialog.showProgressRightNow();
            // The reply is handled in the Platformlogin branches of onDataChanged and
            // onErrorHappened.
            NetWorkFun.getInstance().Platformlogin(wxCode, "weixin",
                    networkHelper);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The check stops a finishing older instance from clearing the reference to a newer one.
        if (LoginActivity == this) {
            LoginActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_pre_login;
    }

    /**
     * Tracks whether the password is shown as plain text; ivEye flips it and swaps the icon to
     * match.
     */
    Boolean isEyeOpen = false;
    /**
     * Bound via InjectView to btnLogin, linNo, btnWX1, btnMobile1, txtClose and ivEye; each view
     * has its own id, so exactly one branch acts per tap.
     */
    public void btnDoClick(View v){
        if (v.getId() == R.id.btnLogin) {
            // ValidateResult shows its own tip dialog on failure, so nothing more is needed here
            // when it returns false.
            if (ValidateResult()) {// 进行验证
                if (_progressDialog == null) {
                    _progressDialog = new ComProgressDialog(context);
                }
                _progressDialog.showProgress();
                
                NetWorkFun.getInstance().login(txtUserName.getText().toString(),
                        txtPassWord.getText().toString(), networkHelper);
            }
        }else if(v.getId() == R.id.ivEye){
            if(isEyeOpen){
                // Changing the input type moves the caret back to the start, which is why
                // setSelection follows in both branches.
                txtPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                txtPassWord.setSelection(txtPassWord.getText().length()); //将光标移至文字末尾
                ivEye.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_off));
                isEyeOpen = false;

            }else{
                txtPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                txtPassWord.setSelection(txtPassWord.getText().length());
                ivEye.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_on));
                isEyeOpen = true;
            }
        }else if(v.getId() == R.id.btnWX1){//微信登录
            weixinlogin() ;
        }else if(v.getId() == R.id.btnMobile1){//手机登录
            // Switches the screen from the WeChat panel to the phone form; see setLoginStepStatus.
            loginStep = 2 ;
            setLoginStepStatus() ;
        }

        if(v.getId() == R.id.txtClose){
            // Closing gives the same result as the back key: code 1211 with BACK_FOR_LOG_NAME set
            // to false.
            Intent intent = new Intent() ;
            intent.putExtra("BACK_FOR_LOG_NAME", false);
            setResult(1211, intent);
            finish();
        }


        if (v.getId() == R.id.linNo) {
            Intent intent = new Intent();
            intent.setClass(context, PerShouhuoAddress.class);
            intent.putExtra("shopToken", shopToken);
            intent.putExtra("tuanType", tuanType);
            startActivity(intent);
        }
    }

    /**
     * 进行登录回退
     */
    @Override
    public void onBackPressed() {
        // Returns result 1211 with BACK_FOR_LOG_NAME set to false, so the caller can tell that the
        // user left without logging in.
        Intent intent = new Intent() ;
        intent.putExtra("BACK_FOR_LOG_NAME", false);
        setResult(1211, intent);
        finish();
    }


    /**
     * 设置第三方登录，手机号登录状态
     */
    public void setLoginStepStatus(){
        // In step 2 the phone form replaces the large WeChat panel, the small WeChat icon joins
        // the other platform icons, and linQita widens to 300 dp to fit it; otherwise the reverse
        // applies at 150 dp. The existing LayoutParams are changed and then set again so the
        // layout is redone.
        ViewGroup.LayoutParams lp = linQita.getLayoutParams() ;
        if(loginStep == 2){
            linMobileLogin.setVisibility(View.VISIBLE);
            linWXLogin.setVisibility(View.GONE);
            txtWeiXin.setVisibility(View.VISIBLE);
            lp.width = BaseComFunc.DipToPixels(Login.this,300);
            linQita.setLayoutParams(lp);
        }else{
            linMobileLogin.setVisibility(View.GONE);
            linWXLogin.setVisibility(View.VISIBLE);
            txtWeiXin.setVisibility(View.GONE);
            lp.width = BaseComFunc.DipToPixels(Login.this,150);
            linQita.setLayoutParams(lp);
        }

    }

    /**
     * Checks run in order and stop at the first failure, which shows one tip. Only the password is
     * trimmed, so a password of spaces alone is rejected, while the user name goes to isMobileNO
     * as typed.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;

        if (txtUserName.getText().toString().equals("")) {
            ComFunc.ShowTipDialog("请输入手机号码", context);
            bReturn = false;
        } else if (!ComFunc
                .isMobileNO(txtUserName.getText().toString())) {
            ComFunc.ShowTipDialog(
                    getResources().getString(R.string.msg_not_mobile), context);
            bReturn = false;
        } else if (txtPassWord.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_your_login_password), context);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * 事件监听集合
     */
    public void txtclick(View v) {
        // Registering finishes this screen, while password recovery leaves it on the back stack.
        // Weibo and QQ show the dialog and hand this activity to PlatformLoginManager as the
        // callback, so their results arrive in onPaltComplete or onPaltError.
        Intent intent = new Intent();
        if (v.getId() == R.id.btnRegist) {
            intent.setClass(context, PerRegist.class);
            startActivity(intent); 
            finish();
        } else if (v.getId() == R.id.btnForgetPassword) {
            intent.setClass(context, PerForgetPasswordSecond.class);
            startActivity(intent);
        } else if (v.getId() == R.id.txtWeiXin) {
            weixinlogin() ;
        } else if (v.getId() == R.id.txtWeiBo) {
            _progressDialog.show();
            PlatformLoginManager.getInstance(context, this).loginForPlatform(SinaWeibo.NAME);
        } else if (v.getId() == R.id.txtQQ) {
            _progressDialog.show();
            PlatformLoginManager.getInstance(context, this).loginForPlatform(
                    QQ.NAME);
        }
    }

    private void weixinlogin(){
        // Without the WeChat client only a toast appears. Otherwise the login-from marker is set
        // to "1" (onResume clears it), the app registers, and a SendAuth request with scope
        // snsapi_userinfo is sent. The auth code later reaches onResume through the User
        // singleton.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_LONG)
                    .show();
        } else {
            User.getInstance().setWx_login_from("1");
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            msgApi.sendReq(req);
            _progressDialog.show();
        }
    }

    /**
     * Created while the object is being built; this works because context is declared earlier and
     * field initializers run in declaration order.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
    /**
     * Called by PlatformLoginManager on success. A new thread gets its own Looper and posts the
     * login runnable, which waits 10 ms, dismisses the dialog and calls QQlogin or Weibologin by
     * platName; any other platName sends no request.
     */
    @Override
    public void onPaltComplete(final String Token, final String expires_in,
                               final String uid, final String platName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //稍作延迟后再请求登录
                try {
                    Thread.sleep(10);
                    _progressDialog.dismiss();
                    if (platName.equals(QQ.NAME)) {
                        NetWorkFun.getInstance().QQlogin(Token, expires_in, uid,
                                "", "", "", "", networkHelper);
                    } else if (platName.equals(SinaWeibo.NAME)) {
                        NetWorkFun.getInstance().Weibologin(Token, expires_in,
                                uid, networkHelper);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // The runnable is posted before quitLooperLater queues the quit, and a Handler runs
        // messages in order, so the login request is sent before the looper stops and the thread
        // ends.
        new Thread() {
            public void run() {
                Looper.prepare();
                new Handler().post(runnable);
                quitLooperLater();
                Looper.loop();
            }
        }.start();

    }

    @Override
    public void onPaltError(String throwable) {
        // Uses the same short-lived looper pattern as onPaltComplete, but only dismisses the
        // dialog.
        new Thread() {
            public void run() {
                Looper.prepare();
                _progressDialog.dismiss();
                quitLooperLater();
                Looper.loop();
            }
        }.start();

    }

    /**
     * Must run on a thread that has already called Looper.prepare; otherwise myLooper returns null
     * and new Handler throws. The quit is queued behind any earlier posts on that looper.
     */
    private static void quitLooperLater() {
        final Looper looper = Looper.myLooper();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                looper.quit();
            }
        });
    }

    /**
     * A Biz_action of "0" counts as success under the "login" tag. Then the home refresh flags are
     * set, the data is parsed into MUser and logged into User, and the credentials are stored. A
     * different Biz_action shows a failure tip with Biz_msg.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc",data.getBiz_action()+":"+data.getBiz_msg()+":"+data.getReturn_status()+":"+tag) ;
        if(tag.toString().equals("login")){
            _progressDialog.dismiss();
            if (data.getBiz_action().equals("0")) {
                //刷新首页等
                if(RunTimeData.getInstance() != null){
                    RunTimeData.getInstance().setRefreshHome(true) ;
                    RunTimeData.getInstance().setDoesNeedRefreshPintuan(true);
                    RunTimeData.getInstance().setDoesNeedRefreshHaiwaitao(true);
                }

                MUser register = new MUser();
                try {
                    register = JsonFuncMgr.getInstance().fromJsonDate(
                            data.getData(), register.getClass());
                    
                    // Inside this branch the tag is "login", so the chain below always records the
                    // platform as "mobile".
                    User.getInstance().Login(register);
                    if(tag.toString().equals("Platformlogin")){
                        User.getInstance().setPlatfrom("weixin"); ;
                    }else if(tag.toString().equals("QQlogin")){
                        User.getInstance().setPlatfrom("qq"); ;
                    }else if(tag.toString().equals("Weibologin")){
                        User.getInstance().setPlatfrom("weibo"); ;
                    }else if(tag.toString().equals("login")){
                        User.getInstance().setPlatfrom("mobile"); ;
                    }
                    RunTimeData.getInstance().setRefreshHomePrice(true);
                    // Mobile and password are saved untrimmed as typed; init reads these keys back
                    // for the next automatic login.
                    ComFunc.write("USER_INFO_MOBILE", txtUserName.getText().toString(), context);
                    ComFunc.write("USER_INFO_PASSWORD", txtPassWord.getText().toString(), context);
                    ComFunc.write("USER_INFO_TOKEN", register.getToken(), context);
                    ComFunc.write("USER_INFO_ID", User.getInstance().getId(), context);
                    ComFunc.saveCurrentShopToken(this, register.getShop_token());


                    // Logs into the IM service with the IM id and password that User.Login just
                    // filled.
                    BaichuanTools.getInstance().loginBaichuan(User.getInstance().getIm_id(),User.getInstance().getIm_password());

                    if(currentFinish){
                        Intent intent = new Intent() ;
                        intent.putExtra("BACK_FOR_LOG_NAME", true);
                        setResult(1211, intent);
                        finish() ;
                    }else{
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                    ComFunc.ShowTipDialog("登录失败!" + data.getBiz_msg(),
                            context);
                }
        }else if (tag.toString().equals("Platformlogin") || tag.toString().equals("QQlogin")
                || tag.toString().equals("Weibologin")) {
            // A successful platform reply is parsed as MWeiboQQUser, the platform name is set from
            // the tag, and bindRefluse stores the user; unlike phone login, no credentials are
            // written here.
            MWeiboQQUser user = new MWeiboQQUser();
            try {
                user = JsonFuncMgr.getInstance().fromJsonDate(data.getData(),
                        user.getClass());
                if(tag.toString().equals("Platformlogin")){
                    User.getInstance().setPlatfrom("weixin");
                }else if(tag.toString().equals("QQlogin")){
                    User.getInstance().setPlatfrom("qq");
                }else if(tag.toString().equals("Weibologin")){
                    User.getInstance().setPlatfrom("weibo");
                }
                User.getInstance().bindRefluse(user,context);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Every error dismisses the dialog. For platform tags only error code "2" is acted on: the
     * same user setup as a success, then PerBindMobileFirst opens with showTiaoGuo true. Other
     * platform error codes end with no message.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc",errorCode+":"+errorMessage+":"+tag) ;
        _progressDialog.dismiss();
        if (tag.toString().equals("login")) {
            _progressDialog.dismiss();
            T.showBaseErrorShortByDex(context, errorMessage);
        } else if (tag.toString().equals("Platformlogin") || tag.toString().equals("QQlogin")
                || tag.toString().equals("Weibologin")) {
            if(errorCode.equals("2")){//需要绑定
                MWeiboQQUser user = new MWeiboQQUser();
                try {
                    user = JsonFuncMgr.getInstance().fromJsonDate(data,
                            user.getClass());
                    if(tag.toString().equals("Platformlogin")){
                        User.getInstance().setPlatfrom("weixin");
                    }else if(tag.toString().equals("QQlogin")){
                        User.getInstance().setPlatfrom("qq");
                    }else if(tag.toString().equals("Weibologin")){
                        User.getInstance().setPlatfrom("weibo");
                    }
                    User.getInstance().bindRefluse(user,context);


                    Intent intent = new Intent();
                    intent.setClass(this,PerBindMobileFirst.class);
                    intent.putExtra("showTiaoGuo",true);
                    startActivity(intent);

                    // Stores today's date as yyyy-MM-dd under USER_WEIXIN_TIP_DATE.
                    ComFunc.write("USER_WEIXIN_TIP_DATE", ComFunc.GetStringByDate(new Date(), "yyyy-MM-dd"), context);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any tag other than the four known ones shows the server's error message as a short
            // notice.
            _progressDialog.dismiss() ;
            T.showBaseErrorShortByDex(context, errorMessage);
        }
    }

    /**
     * 手机登录
     *
     */
    protected class LoginTask extends AsyncTask<Object, Integer, MResponse> {
        /**
         * The task's own dialog hides the activity's field of the same name, so it is created and
         * dismissed separately from it.
         */
        private ComProgressDialog _progressDialog;
        private Context _context;

        public LoginTask(Context context) {
            this._context = context;
        }

        @Override
        protected void onPreExecute() {
            // Any failure while building or showing the dialog is swallowed, and the task still
            // runs.
            try {
                _progressDialog = new ComProgressDialog(_context);
                _progressDialog.setMessage(getResources().getString(
                        R.string.save_data_message));
                _progressDialog.showProgress();
            } catch (Exception err) {

            }
        }

        @Override
        protected MResponse doInBackground(Object... params) {
            // Builds an MuserRequest from the two fields and calls JsonFuncMgr.login
            // synchronously; any exception leaves the result as null.
            MResponse result = null;
            try {
                MuserRequest mUser = new MuserRequest();
                mUser.setCell_phone(txtUserName.getText().toString());
                mUser.setPassword(txtPassWord.getText().toString());

                 result = null;
                try {
                    result = JsonFuncMgr.getInstance().login(mUser);
                } catch (Exception e) {
                   e.printStackTrace();
                }
            } catch (Exception e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(MResponse result) {
            // On a Biz_action of "0" the result is parsed into MUser, logged into User, saved by
            // saveUserInfo, and the trimmed mobile and password are written before finishing;
            // otherwise a failure tip with Biz_msg appears.
            _progressDialog.dismiss();
            if (result.getBiz_action().equals("0")) {
                MUser register = new MUser();
                try {
                    register = JsonFuncMgr.getInstance().fromJson(result,
                            register.getClass());
                    User.getInstance().Login(register);
                    saveUserInfo();
                    ComFunc.write("USER_INFO_MOBILE", txtUserName.getText()
                            .toString().trim(), _context);
                    ComFunc.write("USER_INFO_PASSWORD", txtPassWord.getText()
                            .toString().trim(), _context);
                   ComFunc.read("USER_INFO_PASSWORD", _context);
                    finish();
                } catch (Exception e) {
                  e.printStackTrace();
                }
            } else {
                ComFunc.ShowTipDialog("登录失败!" + result.getBiz_msg(),
                        Login.this.context);
            }
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // Writes mobile, password and user id from the User singleton into the private USER_INFO
        // preferences; commit writes them synchronously. Only LoginTask.onPostExecute calls it.
        SharedPreferences settings = getSharedPreferences("USER_INFO",
                MODE_PRIVATE);
        settings.edit().putString("mobile", User.getInstance().getUser_mobile())
                .putString("password", User.getInstance().getUser_password())
                .putString("userID", User.getInstance().getId()).commit();

    }

}
