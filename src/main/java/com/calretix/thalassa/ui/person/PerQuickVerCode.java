/*
 * Completes a quick sign-in by SMS code for the mobile number in the MAddressDetail intent extra.
 * getVerCode asks the server to send a code. If the reply requires an image check, an
 * ImagePopWindowForVerCode popup appears over a dimming overlay and calls back onChecckSuccess;
 * otherwise a 60-second countdown locks the code button at once. btnSend submits the typed code
 * with the address detail via QuickReg, and success logs the user in and closes this screen and
 * the open address screen. The countdown lives in mc and is cancelled in onDestroy.
 */
package com.calretix.thalassa.ui.person;

import android.content.Context;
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
import com.calretix.thalassa.model.person.MAddressDetail;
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

public class PerQuickVerCode extends BaseActivity implements UIDataListener<MResponse>,
    ImagePopWindowForVerCode.ImageWindowsVerCodeListener {
  private ComProgressDialog _progressDialog;
  Context context = this;
  private NetworkHelper<MResponse> networkHelper;
  @InjectView(id = R.id.titlePageName)
  TextView titlePageName;

  @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
  ImageButton imgbtn_back;

  @InjectView(id = R.id.home_top_right)
  EduSohoIconTextView home_top_right;
  @InjectView(id = R.id.home_top_right_point)
  ImageView home_top_right_point;

  @InjectView(id = R.id.imgbtn_right)
  ImageButton imgbtn_right;

  @InjectView(id = R.id.vRedPoint)
  View vRedPoint;

  /**
   * Clicks on this button go to getVerCode rather than btnDoClick.
   */
  @InjectView(click = "getVerCode", id = R.id.btnVerCode)
  Button btnVerCode;

  @InjectView(click = "btnDoClick", id = R.id.btnSend)
  Button btnSend;

  @InjectView(id = R.id.base_rootview)
  RelativeLayout base_rootview;
  @InjectView(click = "btnDoClick", id = R.id.mengban)
  ImageView mengban;

  @InjectView(id = R.id.txtVerCodeTip)
  TextView txtVerCodeTip;

  @InjectView(id = R.id.txtVerCode)
  EditText txtVerCode;

  /**
   * Holds the image-check popup currently shown; showNewPop closes it before creating a
   * replacement.
   */
  ImagePopWindowForVerCode buyView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The helper is created before init so every request reports back to onDataChanged or
    // onErrorHappened.
    networkHelper = new ReverseRegisterNetworkHelper(this);
    networkHelper.setUiDataListener(this);

    _progressDialog = new ComProgressDialog(context);
    _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
    init();

  }

  @Override
  public int getLayoutId() {
    return R.layout.view_per_quick_vercode;
  }

  /**
   * Requests a code for detail's mobile with purpose "register". A null detail or mobile only
   * shows a tip dialog, and nothing is sent.
   */
  public void getVerCode(View view) {
    if (detail != null && detail.getMobile() != null) {
      try {
        _progressDialog.show();
        NetWorkFun.getInstance().SmsSend(detail.getMobile(), "", "", "register", networkHelper);

      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      ComFunc.ShowTipDialog("手机号为空", context);
    }

  }

  public void btnDoClick(View view) {
    if (view.getId() == R.id.imgbtn_back) {
      finish();
    } else if (view.getId() == R.id.btnSend) {
      // QuickReg is sent only after ValidateResult passes, so an empty code never reaches the
      // server.
      if (ValidateResult()) {
        try {
          _progressDialog.showProgress();
          NetWorkFun.getInstance().QuickReg(detail, txtVerCode.getText().toString(), networkHelper);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (view.getId() == mengban.getId()) {

    }
  }

  /**
   * Checks only that the trimmed code is non-empty, so "   " fails and shows the input prompt;
   * length and characters are not checked.
   */
  public Boolean ValidateResult() {
    Boolean bReturn = true;

    if (txtVerCode.getText().toString().trim().equals("")) {
      ComFunc.ShowTipDialog(getResources().getString(R.string.get_code_input), context);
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
    // Cancelling the timer stops onTick and onFinish from touching the button after the activity
    // is gone.
    if (mc != null) {
      mc.cancel();
    }
    super.onDestroy();
  }

  /**
   * Messages whose data bundle has "value" equal to "beginGet" lock the code button. The bundle
   * must carry a "value" string.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Bundle b = msg.getData();
      if (b.getString("value").equals("beginGet")) {
        btnVerCode.setClickable(false);
      }
    }
  };

  public void init() {
    titlePageName.setText("示例商城登录");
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
    isPasswordBoolean = true;
    // Precondition: the starting intent must carry a MAddressDetail extra, since its mobile is
    // read on the next line.
    detail = (MAddressDetail) getIntent().getSerializableExtra("MAddressDetail");
    txtVerCodeTip.setText("验证码将发送至" + ComFunc.getMobileShow(detail.getMobile()));
  }

  private Boolean isPasswordBoolean = false;
  MAddressDetail detail = new MAddressDetail();

  /**
   * Opens a GET with a 5-second connect timeout and returns the body stream on HTTP 200, or null
   * for any other status. The caller must close the stream.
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

  @Override
  public void onDataChanged(MResponse data, Object tag) {
    LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":"
        + data.getReturn_status() + ":" + data.getData() + ":" + tag);
    _progressDialog.dismiss();
    // Every SmsSend reply unlocks the code button first; it is locked again only if a countdown
    // starts.
    if (tag.toString().equals("SmsSend")) {
      btnVerCode.setClickable(true);
      if (!data.getBiz_action().equals("0")) {
        ComFunc.ShowTipDialog(data.getBiz_msg(), context);
      } else {
        mauth = new MShowAuth();
        try {
          mauth = JsonFuncMgr.getInstance().fromJson(data, mauth.getClass());
          // is_auth chooses between showing the image check and starting the countdown straight
          // away.
          if (mauth.isIs_auth()) {
            showToastBuyView(mauth);
          } else {
            // 60,000 ms in 1,000 ms steps gives a tick roughly each second, then onFinish unlocks
            // the button.
            mc = new MyCount(60 * 1000, 1000);
            mc.start();
            btnVerCode.setClickable(false);
          }
        } catch (Exception e) {
          e.printStackTrace();
          T.showBaseErrorShort(context);
        }
      }
    }
    if (tag.toString().equals("QuickReg")) {
      if (data.getBiz_action().equals("0")) {
        MUser register = new MUser();
        try {
          register = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), register.getClass());
          // The binding shop token is copied into shop_token before LoginCommon stores the user
          // with detail's mobile.
          register.setShop_token(register.getBinding_shop_token());
          User.getInstance().LoginCommon(register, this, detail.getMobile(), "");
          finish();
          // The address screen keeps its instance in a static field, so it can be closed together
          // with this one after login.
          if (PerShouhuoAddress.shouhuoActivity != null) {
            PerShouhuoAddress.shouhuoActivity.finish();
          }
        } catch (Exception e) {
          e.printStackTrace();
          T.showBaseErrorShort(context);
        }
      } else {
        ComFunc.ShowTipDialog(data.getBiz_msg(), context);
      }
    }

  }

  private MShowAuth mauth;

  @Override
  public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
    LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
    _progressDialog.dismiss();
    if (tag.toString().equals("SmsSend")) {
      btnVerCode.setClickable(true);
      // A null or empty error message is replaced with a fixed network tip.
      if (errorMessage != null && !"".equals(errorMessage)) {
        ComFunc.ShowTipDialog(errorMessage, context);
      } else {
        ComFunc.ShowTipDialog("小喵说网络不给力哦，稍后再试", context);
      }
    }
    if (tag.toString().equals("QuickReg")) {
      ComFunc.ShowTipDialog(errorMessage, context);
    }

  }

  private void showToastBuyView(MShowAuth auth) {
    buyView = new ImagePopWindowForVerCode(context, this, true);
    // The key comes from mauth, the last SmsSend reply, while auth decides what the popup shows.
    // The overlay shown here is hidden again in onPopDismiss.
    buyView.setQuickData(detail, mauth.getKey(), this, true);
    buyView.setFocusable(true);
    mengban.setVisibility(View.VISIBLE);
    buyView.showAtLocation(base_rootview, Gravity.CENTER, 0, 0, auth);
  }

  private MyCount mc;

  class MyCount extends CountDownTimer {

    public MyCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      // Unlocks the button and restores the re-send label and normal colour once the 60 seconds
      // are up.
      btnVerCode.setClickable(true);
      btnVerCode.setText(getResources().getString(R.string.per_re_get_code));
      btnVerCode.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Shows whole seconds left, e.g. 42,300 ms gives 42 followed by the re-send text, with the
      // button greyed out.
      btnVerCode.setText(millisUntilFinished / 1000
          + getResources().getString(R.string.modify_psw_yanzhengma_again));
      btnVerCode.setBackgroundColor(getResources().getColor(R.color.click_unable));
    }
  }

  // 等图像验证码校验成功回调
  @Override
  public void onChecckSuccess() {
    // Posted to the UI thread so the timer start and button change run there whichever thread
    // calls back. It applies the same 60-second lock as the path without an image check.
    this.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        mc = new MyCount(60 * 1000, 1000);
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
    // The old popup is closed first so only one is on screen.
    buyView.disMisPopwindow();
    showToastBuyView(autoUrl);
  }

}
