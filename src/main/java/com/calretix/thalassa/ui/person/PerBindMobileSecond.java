/*
 * Runs the second step of binding a phone number to a social-platform login. The caller passes the
 * number, its status ("normal" or "notRegist"), optional tips and the showTiaoGuo flag. For
 * "notRegist" the screen shows a verification-code row: getVerCode asks for an SMS, and btnNext
 * sends WeiXinRegistration with the password and code. For "normal", btnNext sends
 * WeixinBindMobile with the password only. Every request reports through networkHelper to
 * onDataChanged or onErrorHappened, which branch on the tag string; an SMS reply may open the
 * ImagePopWindowForVerCode check, whose callbacks start the 60-second MyCount timer.
 */
package com.calretix.thalassa.ui.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.utils.BaseComFunc;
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
import com.calretix.thalassa.talk.utils.T;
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

public class PerBindMobileSecond extends BaseActivity implements UIDataListener<MResponse>, ImagePopWindowForVerCode.ImageWindowsVerCodeListener {
    /**
     * Activity reference used as the Context for dialogs, toasts, intents and the popup.
     */
    Context context = this;
    @InjectView(id = R.id.base_rootview)
    RelativeLayout base_rootview;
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
    @InjectView(id = R.id.txtBindTip)
    TextView txtBindTip;
    @InjectView(id = R.id.civPerHead)
    KLMCircleImageView civPerHead;
    @InjectView(id = R.id.txtWeixinName)
    TextView txtWeixinName;
    @InjectView(id = R.id.txtTip)
    TextView txtTip;
    @InjectView(id = R.id.txtMima)
    TextView txtMima;
    @InjectView(id = R.id.txtPassWord)
    EditText txtPassWord;
    @InjectView(id = R.id.txtForgetTip)
    TextView txtForgetTip;
    @InjectView(id = R.id.txtSendTip)
    TextView txtSendTip;
    @InjectView(id = R.id.txtVerCode)
    EditText txtVerCode;
    @InjectView(id = R.id.btnVerCode, click = "getVerCode")
    Button btnVerCode;
    @InjectView(id = R.id.linVerCode)
    LinearLayout linVerCode;
    @InjectView(id = R.id.btnNext, click = "btnDoClick")
    Button btnSend;
    @InjectView(id = R.id.imgbtn_back, click = "btnDoClick")
    ImageButton imgbtn_back;
    @InjectView(id = R.id.btnRight, click = "btnDoClick")
    Button btnRight;
    @InjectView(id = R.id.ivShowPW, click = "btnDoClick")
    ImageView ivShowPW;

    /**
     * Image-check popup; showToastBuyView replaces it on every call, so showNewPop dismisses the
     * current one before building the next.
     */
    ImagePopWindowForVerCode buyView;

    String mobileString;
    /**
     * Overwritten in init from the "mobileStatus" extra; init calls equals on it, so callers must
     * supply that extra.
     */
    String mobileStatus = "normal";
    /**
     * The two status values every branch compares mobileStatus against; any other status hides the
     * code row and makes btnNext send no request.
     */
    String normal = "normal";
    String notRegist = "notRegist";
    private ComProgressDialog _progressDialog;
    /**
     * Read from the "showTiaoGuo" extra; it decides whether btnRight is shown, whether
     * NotBindWeiXin asks for confirmation, and whether success dialogs reopen MainActivity or send
     * the bind broadcast.
     */
    private Boolean showTiaoGuo = false;      //是否显示跳过按钮
    /**
     * True while the password is masked; init sets it to true, so the first eye tap runs the
     * unmask branch.
     */
    private Boolean isPasswordBoolean = false;                 //隐藏密码标记
    private NetworkHelper<MResponse> networkHelper;
    /**
     * Created on an SMS reply without image check, or in onChecckSuccess; onDestroy cancels it so
     * later ticks don't update btnVerCode.
     */
    private MyCount mc;                                       //倒计时

    private MShowAuth mauth;

    /**
     * Set only just before a WeiXinRegistration request; in onDataChanged it selects the branch
     * that logs in with the typed mobile and password and shows the success dialog.
     */
    private Boolean isRegist = false;

    /**
     * Set only when the user confirms in NotBindWeiXin; the WeiXinRegistration reply handler
     * checks it first and resets it.
     */
    Boolean isTiaoGuo = false;

    @InjectView(id = R.id.mengban, click = "btnDoClick")
    ImageView mengban;

    /**
     * Disables btnVerCode when a message carries the bundle string "beginGet" under key "value"; a
     * message without that key makes mess null and equals throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String mess = msg.getData().getString("value");
            if (mess.equals("beginGet")) {
                btnVerCode.setClickable(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper and its listener are set before init, so getVerCode and btnDoClick always
        // have a helper and every reply comes back to this activity.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_bind_mobile_second;
    }

    /**
     * 获取验证码
     */
    public void getVerCode(View v) {
        // Unregistered numbers use SmsSend with the "binding" type, and others use SmsSendOther;
        // both reply tags share one branch in onDataChanged and in onErrorHappened.
        if (mobileStatus.equals(notRegist)) {                     //注册
            NetWorkFun.getInstance().SmsSend(mobileString, "", "", "binding", networkHelper);
        } else {                                                  //绑定
            NetWorkFun.getInstance().SmsSendOther(mobileString, "", "", networkHelper);
        }
    }

    /**
     * 页面点击事件
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {                //返回
            finish();
        } else if (v.getId() == R.id.ivShowPW) {            //密码显示隐藏控制
            if (isPasswordBoolean) {        //隐藏的
                // 0x91 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and 0x81 is TYPE_CLASS_TEXT |
                // TYPE_TEXT_VARIATION_PASSWORD. isPasswordBoolean true means the text is masked,
                // so this branch unmasks it.
                txtPassWord.setInputType(0x91);
                // Changing the input type moves the cursor, so it is put back at the end of the
                // typed text.
                txtPassWord.setSelection(txtPassWord.getText().length());
                ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_on));
                isPasswordBoolean = false;
            } else {                       //显示的
                txtPassWord.setInputType(0x81);
                txtPassWord.setSelection(txtPassWord.getText().length());
                ivShowPW.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_off));
                isPasswordBoolean = true;
            }
        } else if (v.getId() == R.id.btnNext) {            //提交
            // ValidateResult shows its own tip dialog when it fails, so nothing else is done here.
            if (ValidateResult()) {
                try {
                    // The progress dialog is dismissed in both onDataChanged and onErrorHappened,
                    // whichever answers.
                    _progressDialog.showProgress();
                    if (mobileStatus.equals(notRegist)) {      //未注册
                        isRegist = true;
                        NetWorkFun.getInstance().WeiXinRegistration(User.getInstance().getPlatform_token(),
                                User.getInstance().getPlatform_id(), mobileString, txtPassWord.getText().toString(), txtVerCode.getText().toString(),
                                networkHelper);
                    } else {                                   //已注册
                        // Only the "normal" status sends a bind request.
                        if (mobileStatus.equals(normal)) {
                            NetWorkFun.getInstance().WeixinBindMobile(User.getInstance().getPlatform_token(),
                                    User.getInstance().getPlatform_id(), mobileString, txtPassWord.getText().toString(), "", "", "", networkHelper);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.btnRight) {               //跳过
            NotBindWeiXin();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 放弃绑定（跳转）
     */
    public void NotBindWeiXin() {
        // Without showTiaoGuo, the screens close at once with no confirmation.
        if (showTiaoGuo) {
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setMessage("是否确认放弃")
                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Makes a later WeiXinRegistration reply log in with empty credentials
                            // and store today's date.
                            isTiaoGuo = true;
                            ((AppData) getApplication()).setTabIndex(MainActivity.TAB_PERSON);
                            Intent mIntent = new Intent();
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finishActivity();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null)                     //取消
                    .show();
        } else {
            finishActivity();
        }
    }

    /**
     * 提交时验证
     */
    public Boolean ValidateResult() {
        // Asks for the code only for unregistered numbers, and checks it before the password, so
        // at most one dialog appears; for example, with status "notRegist" and both fields empty,
        // only the code prompt shows. trim makes input of spaces alone count as empty.
        Boolean bReturn = true;
        if (mobileStatus.equals(notRegist) && txtVerCode.getText().toString().trim().equals("")) {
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
        // Stops the countdown before the views go away.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化页面
     */
    public void init() {
        titlePageName.setText("绑定手机");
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

        // Defaults to false when the extra is absent, which hides btnRight.
        showTiaoGuo = getIntent().getBooleanExtra("showTiaoGuo", false);        //是否显示跳过
        if (showTiaoGuo) {
            btnRight.setVisibility(View.VISIBLE);
        } else {                                              //不显示跳过
            btnRight.setVisibility(View.GONE);
        }

        btnSend.setText("提交");
        btnSend.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
        isPasswordBoolean = true;
        mobileString = getIntent().getStringExtra("mobile");
        mobileStatus = getIntent().getStringExtra("mobileStatus");

        // Hidden first and shown again only for unregistered numbers, so the code row is visible
        // only on the registration path.
        linVerCode.setVisibility(View.GONE);
        if (mobileStatus.equals(notRegist)) {                             //未注册
            linVerCode.setVisibility(View.VISIBLE);
            txtBindTip.setText("此手机尚未注册，请填写如下信息");
        } else {                                                        //已注册
            String tips = getIntent().getStringExtra("tips");
            // Uses the caller's "tips" text when BaseComFunc.isNull rejects it as empty, otherwise
            // the default password prompt.
            if (!BaseComFunc.isNull(tips)) {
                txtBindTip.setText(tips);
            } else {
                txtBindTip.setText("请输入您的密码");
            }
            txtMima.setText("密码");
            txtPassWord.setHint("请输入密码");
        }

        if (User.getInstance() != null) {
            // Loads the avatar only for a non-null, non-empty URL.
            if (User.getInstance().getUser_big_face() != null && !User.getInstance().getUser_big_face().equals("")) {
                civPerHead.setImageUrl(User.getInstance().getUser_big_face());
            }
            txtWeixinName.setText(User.getInstance().getNick_name());
        }

        // Maps the platform string to a display name; an unmatched value keeps the field's initial
        // value, and getPlatfrom must not return null because equals is called on it.
        if (User.getInstance().getPlatfrom().equals("weixin")) {
            platTypeName = "微信";
        } else if (User.getInstance().getPlatfrom().equals("weibo")) {
            platTypeName = "微博";
        } else if (User.getInstance().getPlatfrom().equals("qq")) {
            platTypeName = "QQ";
        } else if (User.getInstance().getPlatfrom().equals("mobile")) {
            platTypeName = "手机号";
        }
        txtTip.setText("亲爱的用户：");
    }

    /**
     * Opens a GET with a 5-second connect timeout and returns the body stream only for HTTP 200,
     * otherwise null; the caller owns and closes the stream, and the call blocks, so Android
     * rejects it on the main thread.
     */
    public InputStream getImageStream(String path)
            throws Exception {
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
     * Finishes the static PerBindMobileFirst instance if set, then this activity, then
     * Login.LoginActivity; this activity finishes before the Login call, so a failure there, such
     * as a null reference, is swallowed without keeping this screen open.
     */
    public void finishActivity() {
        try {
            if (PerBindMobileFirst.bindMobileFirstActivity != null) {
                PerBindMobileFirst.bindMobileFirstActivity.finish();                             //关闭PerBindMobileFirst 的Activity
            }
            finish();
            Login.LoginActivity.finish();
        } catch (Exception ex) {
        }
    }

    /**
     * 发送绑定成功广播
     */
    public void sendBindSuess() {
        // Goes out through the application context with action "BindReceiver"; it is sent only
        // after a successful bind or registration when showTiaoGuo is false.
        Intent intent = new Intent();
        intent.setAction("BindReceiver");
        AppData.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 成功
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Each tag is tested in its own if block, so one reply runs at most one of the three
        // branches.
        LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
        _progressDialog.dismiss();
        // The button is re-enabled before the result is known, and the timer or popup below may
        // disable it again.
        if (tag.toString().equals("SmsSendOther") || tag.equals("SmsSend")) {
            btnVerCode.setClickable(true);
            txtSendTip.setVisibility(View.VISIBLE);
            txtSendTip.setText("短信发送至" + ComFunc.getMobileShow(mobileString));
            // Only biz_action "0" counts as success; any other value shows the server's biz_msg.
            if (!data.getBiz_action().equals("0")) {
                ComFunc.ShowTipDialog(data.getBiz_msg(), context);
            } else {
                mauth = new MShowAuth();
                try {
                    mauth = JsonFuncMgr.getInstance().fromJson(data, mauth.getClass());
                    // When the reply asks for an image check, the popup replaces the timer, and
                    // onChecckSuccess starts the timer after the check passes.
                    if (mauth.isIs_auth()) {
                        showToastBuyView(mauth);
                    } else {
                        // 60000 ms in 1000 ms steps: onTick shows the remaining seconds and
                        // onFinish re-enables the button.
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
        if (tag.toString().equals("WeixinBindMobile")) {         //微信绑定手机
            MUser register = new MUser();
            try {
                // The user parsed from the reply is logged in with the typed mobile and password,
                // so those credentials are kept with the session.
                register = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), register.getClass());
                User.getInstance().LoginCommon(register, PerBindMobileSecond.this, mobileString, txtPassWord.getText().toString());

                new AlertDialog.Builder(context).setMessage("恭喜您!完成绑定。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same follow-up as the NotBindWeiXin confirmation: bring MainActivity
                        // forward, or broadcast the bind before closing.
                        if (showTiaoGuo) {
                            ((AppData) getApplication()).setTabIndex(MainActivity.TAB_PERSON);
                            Intent mIntent = new Intent();
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finishActivity();
                        } else {
                            sendBindSuess();
                            finishActivity();
                        }
                    }
                }).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (tag.equals("WeiXinRegistration")) {
            try {
                MUser register = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MUser.class);
                // isTiaoGuo is checked before isRegist; it logs in with empty credentials and
                // writes today's date in yyyy-MM-dd form under USER_WEIXIN_TIP_DATE. The last
                // branch also logs in with empty credentials but skips the date and the dialog.
                if (isTiaoGuo) {
                    isTiaoGuo = false;
                    User.getInstance().LoginCommon(register, PerBindMobileSecond.this, "", "");
                    ComFunc.write("USER_WEIXIN_TIP_DATE", ComFunc.GetStringByDate(new Date(), "yyyy-MM-dd"), context);
                    finishActivity();
                } else if (isRegist) {
                    // Registration succeeded after btnNext, so the typed mobile and password are
                    // stored with the session, as in the bind branch.
                    User.getInstance().LoginCommon(register, PerBindMobileSecond.this, mobileString, txtPassWord.getText().toString());
                    new AlertDialog.Builder(context).setMessage("恭喜您!完成绑定。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (showTiaoGuo) {
                                ((AppData) getApplication()).setTabIndex(MainActivity.TAB_PERSON);
                                Intent mIntent = new Intent();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                finishActivity();
                            } else {
                                sendBindSuess();
                                finishActivity();
                            }
                        }
                    }).show();
                } else {
                    User.getInstance().LoginCommon(register, PerBindMobileSecond.this, "", "");
                    finishActivity();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * 失败
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();
        // An SMS failure re-enables the button and shows the server message, or a fixed network
        // message when it is empty.
        if (tag.toString().equals("SmsSendOther") || tag.equals("SmsSend")) {
            btnVerCode.setClickable(true);
            if (errorMessage != null && !"".equals(errorMessage)) {
                ComFunc.ShowTipDialog(errorMessage, context);
            } else {
                ComFunc.ShowTipDialog("小喵说网络不给力哦，稍后再试", context);
            }
        }
        if (tag.toString().equals("WeixinBindMobile")) {
            // Error code "4" on bind parses the error data into MBindMobileMaoZhu and hands it,
            // with the mobile, password and showTiaoGuo, to PerBindMobileThird; only this screen
            // finishes, so PerBindMobileFirst and Login stay open.
            if (errorCode.equals("4")) {
                MBindMobileMaoZhu maoZhu = new MBindMobileMaoZhu();
                try {
                    maoZhu = JsonFuncMgr.getInstance().fromJsonDate(data, maoZhu.getClass());
                    Intent intent = new Intent();
                    intent.setClass(context, PerBindMobileThird.class);
                    intent.putExtra("mobile", mobileString);
                    intent.putExtra("password", txtPassWord.getText().toString());
                    intent.putExtra("showTiaoGuo", showTiaoGuo);
                    intent.putExtra("maoZhu", maoZhu);
                    context.startActivity(intent);
                    finish();
                } catch (Exception ex) {
                    // When parsing fails, nothing is shown and the screen stays open.
                    System.out.println("ss");
                }
            } else {
                if (errorMessage != null && !"".equals(errorMessage)) {
                    T.show(context, errorMessage, Toast.LENGTH_LONG);
                } else {
                    T.show(context, "小喵说网络不给力哦，稍后再试", Toast.LENGTH_LONG);
                }
            }
        } else {
            // This else runs only when the tag isn't WeixinBindMobile, so of the two tags tested
            // here only WeiXinRegistration failures get this toast.
            if (tag.toString().equals("WeixinBindMobile") || tag.toString().equals("WeiXinRegistration")) {
                if (errorMessage != null && !"".equals(errorMessage)) {
                    T.show(context, errorMessage, Toast.LENGTH_LONG);
                } else {
                    T.show(context, "小喵说网络不给力哦，稍后再试", Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Inner class, so it updates this activity's btnVerCode directly; the caller sets the duration
     * and tick interval.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's label, color and clickability once the countdown ends.
            btnVerCode.setClickable(true);
            btnVerCode.setText(getResources().getString(R.string.per_re_get_code));
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the milliseconds; for example, 59000 left gives "59" followed
            // by the resource suffix.
            btnVerCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.modify_psw_yanzhengma_again));
            btnVerCode.setBackgroundColor(getResources().getColor(R.color.click_unable));
        }
    }


    private String platTypeName = "微信";

    /**
     * Builds a new popup with this activity as listener and shows the mengban overlay under it;
     * onPopDismiss hides the overlay again.
     */
    private void showToastBuyView(MShowAuth auth) {
        buyView = new ImagePopWindowForVerCode(context, this, false);
        buyView.setFocusable(true);
        mengban.setVisibility(View.VISIBLE);
        buyView.showAtLocation(base_rootview, Gravity.CENTER, 0, 0, auth);
    }

    @Override
    public void onChecckSuccess() {
        // The popup callback may arrive off the UI thread, so the timer is created and the button
        // changed on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //开始60秒倒计时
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
        // Closes the current popup before a new one is built for the new auth data, leaving one
        // popup at a time.
        buyView.disMisPopwindow();
        showToastBuyView(autoUrl);
    }

}
