/*
 * Second step of password recovery: the user enters a mobile number, an SMS verification code and
 * a new password, then submits them to reset the password. getVerCode sends an SMS request, and
 * onDataChanged parses the reply into MShowAuth. If is_auth is set, an ImagePopWindowForVerCode is
 * shown over a dimming overlay, and its onChecckSuccess callback starts the 60-second resend
 * countdown. Otherwise the countdown starts at once. Submitting runs ValidateResult and then
 * NetWorkFun.forgetPassword; on success the screen returns to Login and finishes. The enabled
 * state of btnVerCode is shared by the request, the callbacks and the MyCount timer.
 */
package com.calretix.thalassa.ui.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MShowAuth;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PerForgetPasswordSecond extends BaseActivity implements UIDataListener<MResponse>, ImagePopWindowForVerCode.ImageWindowsVerCodeListener {

    @InjectView(id = R.id.imgbtn_back, click = "btnDoClick")
    ImageButton imgbtn_back;

    @InjectView(id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;

    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;

    @InjectView(id = R.id.txtMoblie)
    EditText txtMoblie;

    @InjectView(id = R.id.txtPassWord)
    EditText txtPassWord;

    @InjectView(id = R.id.txtVerCode)
    EditText txtVerCode;

    /**
     * Despite its name this field is the submit button bound to btnRegister; init relabels it.
     */
    @InjectView(id = R.id.btnRegister, click = "btnDoClick")
    Button btnSend;

    /**
     * Taps go to getVerCode, not btnDoClick.
     */
    @InjectView(id = R.id.btnVerCode, click = "getVerCode")
    Button btnVerCode;

    @InjectView(id = R.id.ivShowPW, click = "btnDoClick")
    ImageView ivShowPW;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    @InjectView(id = R.id.base_rootview)
    RelativeLayout base_rootview;

    @InjectView(id = R.id.txtForgetTip)
    TextView txtForgetTip;

    /**
     * Overlay made visible while the image-code popup is shown and hidden again in onPopDismiss.
     */
    @InjectView(id = R.id.mengban, click = "btnDoClick")
    ImageView mengban;

    private ComProgressDialog _progressDialog;
    private NetworkHelper<MResponse> networkHelper;
    Context context = this;
    private MShowAuth mauth;
    /**
     * The countdown currently running, if any; it is cancelled before each replacement and in
     * onDestroy, so only one timer updates btnVerCode at a time.
     */
    private MyCount mc;

    /**
     * True means the password field is treated as masked; btnDoClick flips it on each tap of the
     * eye icon.
     */
    private Boolean isPasswordBoolean = false;
    ImagePopWindowForVerCode buyView;

    @Override
    public int getLayoutId() {
        return R.layout.view_per_bind_mobile;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));

        init();
    }

    /**
     * The button is disabled before the request so repeated taps cannot send duplicate SMS
     * requests. Both response callbacks re-enable it, and an invalid number leaves it clickable.
     */
    public void getVerCode(View v){
        if (ComFunc.isMobileNO(txtMoblie.getText().toString())) {
            btnVerCode.setClickable(false);
            NetWorkFun.getInstance().SmsSendOther(txtMoblie.getText().toString(),"","", networkHelper);
        } else {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), context);
        }
    }

    public void btnDoClick(View v) {
        if(v.getId() == R.id.imgbtn_back){
            finish();
        }else if (v.getId() == R.id.ivShowPW) {
            if (isPasswordBoolean) {
                txtPassWord.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                txtPassWord.setSelection(txtPassWord.getText().length());
                ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_on));
                isPasswordBoolean = false;
            } else {
                txtPassWord.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                txtPassWord.setSelection(txtPassWord.getText().length());
                ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_off));
                isPasswordBoolean = true;
            }
        } else if (v.getId() == R.id.btnRegister) {
            if (ValidateResult()) {
                try {
                    // The progress dialog is shown only for the reset request; the callbacks
                    // dismiss it for both tags.
                    _progressDialog.showProgress();
                    NetWorkFun.getInstance().forgetPassword(txtMoblie.getText().toString(), txtVerCode.getText().toString(),
                            txtPassWord.getText().toString(), networkHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == mengban.getId()) {

        }
    }


    /**
     * Checks run in field order and stop at the first failure. The code and the password are
     * trimmed, so whitespace-only input is rejected, while the mobile number is checked untrimmed.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        if (txtMoblie.getText().toString().equals("")) {
            ComFunc.ShowTipDialog("请输入正确的手机号", context);
            bReturn = false;
        } else if (!ComFunc.isMobileNO(txtMoblie.getText().toString())) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), context);
            bReturn = false;
        } else if (txtVerCode.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.get_code_input), context);
            bReturn = false;
        } else if (txtPassWord.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_your_login_password), context);
            bReturn = false;
        }

        return bReturn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views after the activity is
        // gone.
        if (mc != null) mc.cancel();
        super.onDestroy();
    }

    public void init() {
        titlePageName.setText("取回密码");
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
        btnSend.setText("提交");
        btnSend.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));

        txtForgetTip.setVisibility(View.VISIBLE);

        // Starts in the masked state, so the first tap on the eye icon reveals the password.
        isPasswordBoolean = true;
        imgbtn_right.setVisibility(View.GONE);
        home_top_right.setVisibility(View.GONE);
        home_top_right_point.setVisibility(View.GONE);
    }

    /**
     * Opens a GET with a 5-second connect timeout and returns the live response stream only on
     * HTTP 200, leaving the caller to close it. Any other status disconnects and returns null, and
     * connection failures propagate as exceptions.
     */
    public InputStream getImageStream(final String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }


    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action()+":"+data.getBiz_msg()+":"+data.getReturn_status()+":"+data.getData()+":"+tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("SmsSendOther")) {
            //发送验证码后
            btnVerCode.setClickable(true);
            if (!data.getBiz_action().equals("0")) {
                ComFunc.ShowTipDialog(data.getBiz_msg(), context);
            } else {

                //在这里判断是否有验证码
                mauth = new MShowAuth();
                try {
                    // The response is mapped onto MShowAuth by JsonFuncMgr. If parsing throws, the
                    // catch shows a generic error toast and no countdown starts.
                    mauth = JsonFuncMgr.getInstance().fromJson(data, mauth.getClass());
                    if (mauth.isIs_auth()) {// 展示验证码
                        showToastBuyView(mauth);
                    } else { //不展示验证码
                        if (mc != null) mc.cancel();
                        // A 60000 ms timer with 1000 ms ticks, so the button counts down for about
                        // a minute before the user can request another code.
                        mc = new MyCount(60000, 1000);
                        mc.start();
                        btnVerCode.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showBaseErrorShort(context);
                }
            }
        }
        if (tag.toString().equals("forgetPassword")) {
            if (data.getBiz_action().equals("0")) {  //重置成功
                Toast.makeText(context, "您的密码已重置", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(context, Login.class);
                // REORDER_TO_FRONT brings an existing Login activity in the task forward instead
                // of stacking a new one, and finish() removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else { //失败
                ComFunc.ShowTipDialog(data.getBiz_msg(), context);
            }
        }

    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc", errorCode+":"+errorMessage+":"+tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("SmsSendOther")) {
            btnVerCode.setClickable(true);
            // The server's message is shown when it is non-empty; otherwise a fixed network tip is
            // shown.
            if (errorMessage != null && !"".equals(errorMessage)) {
                ComFunc.ShowTipDialog(errorMessage, context);
            } else {
                ComFunc.ShowTipDialog("小喵说网络不给力哦，稍后再试", context);
            }
        }
        if (tag.toString().equals("forgetPassword")) {
            if (errorMessage != null && !"".equals(errorMessage)) {
                ComFunc.ShowTipDialog(errorMessage, context);
            } else {
                ComFunc.ShowTipDialog("小喵说网络不给力哦，稍后再试", context);
            }
        }
    }

    /**
     * When a message's bundle carries the value "beginGet", it disables the verification-code
     * button.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.getData().getString("value").equals("beginGet")) {
                btnVerCode.setClickable(false);
            }
        }

    };

    /**
     * Builds a new popup on every call, shows the overlay first and centres the popup on the root
     * layout with the auth data it should display.
     */
    private void showToastBuyView(MShowAuth auth) {
        buyView = new ImagePopWindowForVerCode(context , PerForgetPasswordSecond.this , false);
        buyView.setFocusable(true);
        mengban.setVisibility(View.VISIBLE);
        buyView.showAtLocation(base_rootview, Gravity.CENTER, 0, 0, auth);
    }

    @Override
    public void onChecckSuccess() {
        // Posted to the UI thread so that the timer and button changes run there, whichever thread
        // the popup calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mc != null) mc.cancel();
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
        // Closes the current popup before showing a new one for the new auth data, so only one
        // popup is open at a time.
        buyView.disMisPopwindow();
        showToastBuyView(autoUrl);
    }


    /**
     * Drives the resend countdown on btnVerCode: each tick shows the remaining seconds in the
     * disabled colour, and the finish step restores the button.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the clickable state, the re-send label and the normal colour once the time
            // is up.
            btnVerCode.setClickable(true);
            btnVerCode.setText(getResources().getString(R.string.per_re_get_code));
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 59400 ms left the label shows 59 followed by the
            // resend suffix.
            btnVerCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.modify_psw_yanzhengma_again));
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.click_unable));
        }
    }
}
