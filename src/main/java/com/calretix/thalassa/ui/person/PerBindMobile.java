/*
 * Drives a screen where the user enters a mobile number, an SMS code and a password, then submits
 * them to link that number to the account. Both the SMS request and the bind request go through
 * one NetworkHelper, and their results come back to onDataChanged or onErrorHappened, where they
 * are told apart by tag. A successful SMS send either starts a 60-second resend countdown, or
 * first shows an image-code popup when the server asks for one. In that case the countdown starts
 * only from onChecckSuccess. A successful bind logs the user in through User.LoginCommon and
 * closes the screen once the dialog is acknowledged.
 */
package com.calretix.thalassa.ui.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.person.MShowAuth;
import com.calretix.thalassa.talk.utils.T;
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

/**
 * Acts as the listener for network results and for the image-code popup, so all request outcomes
 * and popup events land in this activity.
 */
public class PerBindMobile extends BaseActivity implements UIDataListener<MResponse> ,ImagePopWindowForVerCode.ImageWindowsVerCodeListener{

    @InjectView(id = R.id.base_rootview)
    private RelativeLayout base_rootview;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.txtMoblie)
    EditText txtMoblie;
    @InjectView(id = R.id.txtVerCode)
    TextView txtVerCode;
    @InjectView(id = R.id.btnRegister, click = "btnDoClick")
    Button btnRegister;
    @InjectView(id = R.id.txtPassWord)
    EditText txtPassWord;
    @InjectView(id = R.id.txtBindTip)
    TextView txtBindTip;
    @InjectView(id = R.id.ivShowPW, click = "btnDoClick")
    ImageView ivShowPW;
    @InjectView(id = R.id.btnVerCode, click = "getVerCode")
    Button btnVerCode;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.mengban)
    ImageView mengban;
    /**
     * Not injected: it is created in showToastBuyView and replaced in showNewPop, so it stays null
     * until the first image-code challenge.
     */
    ImagePopWindowForVerCode buyView;
    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    private ComProgressDialog _progressDialog;
    /**
     * True while the password field masks its text; each tap on ivShowPW flips it and swaps the
     * input type and icon.
     */
    private Boolean isPasswordBoolean;

    /**
     * Shared by the SMS and bind requests; the tag passed back with each result decides which
     * branch handles it.
     */
    private NetworkHelper<MResponse> networkHelper;

    Context context = this;

    private MShowAuth mauth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is attached before any request can be sent, because every response is
        // delivered only through this activity's callbacks.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog
                .setMessage(getResources().getString(R.string.save_data_message));
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_bind_mobile;
    }

    private void init() {
        titlePageName.setText("绑定登录手机");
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
        // Starting at true means the first tap on ivShowPW reveals the password.
        isPasswordBoolean = true;
        btnRegister.setText("提交");
        txtBindTip.setVisibility(View.VISIBLE);
        // All three fields share one watcher, so an edit to any of them re-checks whether
        // submitting is allowed.
        txtMoblie.addTextChangedListener(textWatcher);
        txtVerCode.addTextChangedListener(textWatcher);
        txtPassWord.addTextChangedListener(textWatcher);
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                register();
            }
        });
        // The button stays inactive until the text watcher enables it
        btnRegister.setOnClickListener(null);


    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks do not update views after the activity is gone. mc is
        // null until a countdown has started.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Click handler named in the InjectView annotations; it dispatches on the clicked view's id.
     */
    public void btnDoClick(View v) {
        if(v.getId() == R.id.txtClose )
        {
                Intent intent = new Intent();
                intent.setClass(context, Login.class);
                startActivity(intent);
                this.finish();
        }
        else if (v.getId() == R.id.ivShowPW) {
            if(isPasswordBoolean)
            {
                txtPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Moves the cursor to the end of the existing text after the input type is
                // switched.
                txtPassWord.setSelection(txtPassWord.getText().length());
                ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_on));
                isPasswordBoolean = false;
            }
            else
            {
                txtPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                txtPassWord.setSelection(txtPassWord.getText().length());
                ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_off));
                isPasswordBoolean = true;
            }

        } else if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
        else if(v.getId() == mengban.getId())
        {


        }

    }

    /**
     * Turns submit on only when the trimmed mobile passes ComFunc.isMobileNO, the code is
     * non-blank and the trimmed password has at least 6 characters. For example, with a valid
     * number, code 1234 and password abc12 (5 chars), the button stays grey and inert; typing one
     * more character enables it.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (ComFunc.isMobileNO(txtMoblie.getText().toString().trim()) &&
                    !txtVerCode.getText().toString().trim().equals("") && txtPassWord.getText().toString().trim().length() >= 6) {
                btnRegister.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
                btnRegister.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        register();
                    }
                });
            } else {
                btnRegister.setBackgroundColor(getResources().getColor(R.color.fengexian));
                // Disabling works by dropping the click listener rather than setEnabled, so taps
                // on the grey button simply do nothing.
                btnRegister.setOnClickListener(null);
            }
        }
    };

    /**
     * Sends the bind request only after ValidateResult passes; the reply reaches onDataChanged
     * under the tag WeixinBindMobileByDetail, which also dismisses the progress dialog.
     */
    private void register() {
        if (ValidateResult()) {
            try {
                _progressDialog.showProgress();
                // Values are sent untrimmed, although the checks above compare trimmed text.
                NetWorkFun.getInstance().WeixinBindMobileByDetail(txtMoblie.getText().toString(), txtPassWord.getText().toString(), txtVerCode.getText().toString(), networkHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order and only the first failure's message is shown. Password length must be 6
     * to 15 after trimming. A 16-character password therefore enables the button through the
     * watcher, which has no upper bound, but is rejected here.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        if (txtMoblie.getText().toString().equals("")) {
            ComFunc.ShowTipDialog("请输入正确的手机号", context);
            bReturn = false;
        } else if (!ComFunc.isMobileNO(txtMoblie.getText().toString())) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), this);
            bReturn = false;
        }else if (txtVerCode.getText().toString().trim().equals("")){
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
    /**
     * Bound through the click attribute. It validates only the mobile number, then requests an SMS
     * with the purpose binding; the reply is handled under the tag SmsSend.
     */
    public void getVerCode(View v) {
    if (ComFunc.isMobileNO(txtMoblie.getText().toString())) {
        _progressDialog.show();
        NetWorkFun.getInstance().SmsSend(txtMoblie.getText().toString(), "", "", "binding", networkHelper);
    } else {
        ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), this);
    }

}


    /**
     * Opens a GET with a 5000 ms connect timeout and returns the body stream only for HTTP 200,
     * otherwise null. Closing the stream is left to the caller.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }



    /**
     * Runs the resend countdown on btnVerCode: each tick relabels and greys the button, and
     * finishing restores the label, the colour and clickability.
     */
    class MyCount extends CountDownTimer {


        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            btnVerCode.setClickable(true);
            btnVerCode.setText(getResources().getString(R.string.per_re_get_code));
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, for example 59999 ms remaining shows as 59.
            btnVerCode.setText((millisUntilFinished / 1000) + getResources().getString(R.string.modify_psw_yanzhengma_again));
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.click_unable));
        }
    }

    /**
     * Replaced each time a countdown starts, so only the latest timer is cancelled in onDestroy.
     */
    private MyCount mc;

    /**
     * The progress dialog is dismissed for every result before branching on the tag.
     */
    @Override
    public void onDataChanged(MResponse result, Object tag) {
        if (result != null) {
            LogUtils.i("cccc",result.getBiz_action() + ":" + result.getBiz_msg() + ":" + result.getReturn_status() + ":" + result.getData() + ":" + tag);
        }
        _progressDialog.dismiss();
        if (tag.equals("WeixinBindMobileByDetail")) {
            if (result == null) {
               return;
            }
            // A biz_action of "0" is treated as success; any other value shows the server's
            // biz_msg.
            if (result.getBiz_action().equals("0")) {
                MUser register = new MUser();
                try {
                    // Parses the returned data into an MUser, logs in with it, then shows a dialog
                    // whose button closes this screen.
                    register = JsonFuncMgr.getInstance().fromJsonDate(result.getData(), register.getClass());
                    User.getInstance().LoginCommon(register, this, "", "");
                    new AlertDialog.Builder(context).setTitle("恭喜您，完成绑定").setIcon(android.R.drawable.ic_dialog_info).setMessage("已完成关联!您可任意选择手机号登录或微信登录管理").setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{


                ComFunc.ShowTipDialog(result.getBiz_msg(), this);
            }
        }

        // The resend button is made clickable again before the outcome is known, so a failed send
        // lets the user retry at once.
        if (tag.equals("SmsSend")) {
            btnVerCode.setClickable(true);
            if (!result.getBiz_action().equals("0")) {
                ComFunc.ShowTipDialog(result.getBiz_msg(), PerBindMobile.this);
            } else {
                mauth = new MShowAuth();
                try {
                    mauth = JsonFuncMgr.getInstance().fromJson(result, mauth.getClass());
                    // When is_auth is set, the image-code popup must be passed first; its success
                    // callback starts the countdown instead of this branch.
                    if (mauth.isIs_auth()) {
                        showToastBuyView(mauth);
                    } else {
                        // 60000 ms with a 1000 ms interval gives roughly one label update per
                        // second for a minute.
                        mc = new MyCount(60000, 1000);
                        mc.start();
                        btnVerCode.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure shows a generic error and starts no countdown.
                    T.showBaseErrorShort(context);
                }
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc",errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();
        if (tag.equals("SmsSend")) {
            btnVerCode.setClickable(true);
            ComFunc.ShowTipDialog(errorMessage, this);
        } else if (tag.equals("regist")) {
            ComFunc.ShowTipDialog(errorMessage, this);
        } else if(tag.equals("getIsAuth")){
            ComFunc.ShowTipDialog("获取图形验证码失败!"+errorMessage,this);
        }else if(tag.equals("getRefreshAuthCode")){
            ComFunc.ShowTipDialog("刷新图形验证码失败!"+errorMessage,this);
        }else {
            T.show(context, errorMessage, 1);
        }

    }

    /**
     * Builds a new popup each time, centres it on the root layout and shows the mengban overlay;
     * onPopDismiss hides that overlay again.
     */
    private void showToastBuyView(MShowAuth auth) {
        buyView = new ImagePopWindowForVerCode(context, this,true);
        buyView.setFocusable(true);
        buyView.showAtLocation(base_rootview, Gravity.CENTER, 0, 0, auth);
        mengban.setVisibility(View.VISIBLE);

    }


    @Override
    public void onChecckSuccess() {
        // Posted to the UI thread because starting the timer and changing the button touch views.
        runOnUiThread(new Runnable() {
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
        buyView.disMisPopwindow();
        showToastBuyView(autoUrl);
    }
}
