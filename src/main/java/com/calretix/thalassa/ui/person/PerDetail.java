/*
 * Shows and edits the signed-in user's profile (nickname, gender, avatar) and the login-method
 * panel, where the mobile, WeChat, Weibo and QQ accounts can be bound. Two panels, linStep1
 * (profile) and linStep2 (login methods), are switched by stepType; the back key and the
 * rlLoginFangShi click move between them. Every server call goes through networkHelper, and the
 * reply comes back to onDataChanged or onErrorHappened, which branch on the request tag:
 * PersonProfile fills detail and the views, PersonProfileUpdate saves, the OSS config reply opens
 * the picture picker, and the bind tags reload the profile. The avatar goes from a head click to
 * getOssConfig, the picker, camera or gallery, cutImage, setImageToView and then UploadTask, whose
 * imgPesponse Save later sends as the new face URL. A bind reply with error code 4 opens
 * PerBindMobileThird, and its selection comes back as request code 101 to resend the WeChat bind.
 */
package com.calretix.thalassa.ui.person;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.xiaoneng.uiapi.Ntalker;

import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.talk.share_menu.PlatformLoginManager;
import com.calretix.talk.volley.Response;
import com.calretix.talk.volley.VolleyError;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.MyEditText;
import com.calretix.thalassa.json.HttpClientUploadManager;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.json.PostResponse;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MBindMobileMaoZhu;
import com.calretix.thalassa.model.person.MPerDetail;
import com.calretix.thalassa.model.person.MWeiboQQUser;
import com.calretix.thalassa.model.utils.OssConfig;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.ImageTools;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the UIDataListener for its own networkHelper, so server replies land in onDataChanged or
 * onErrorHappened. It also receives third-party login tokens through onPaltComplete after
 * PlatformLoginManager.loginForPlatform is called from the Weibo and QQ rows.
 */
public class PerDetail extends BaseActivity implements
        UIDataListener<MResponse>, PlatformLoginManager.iPlatFromBackListener {

    /**
     * The click value of InjectView names the method of this activity that handles the view's
     * clicks. btnDoClick tells the sources apart by view id.
     */
    @InjectView(click = "btnDoClick", id = R.id.btnRight)
    Button btnRight;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;

    @InjectView(id = R.id.ivMobileDetail)
    ImageView ivMobileDetail;

    @InjectView(id = R.id.ivWeiXinDetail)
    ImageView ivWeiXinDetail;

    @InjectView(id = R.id.ivQQDetail)
    ImageView ivQQDetail;

    @InjectView(id = R.id.ivWeiBoDetail)
    ImageView ivWeiBoDetail;

    /**
     * init replaces this with a display name matching User.getPlatfrom() for weixin, weibo, qq or
     * mobile; any other platform string keeps this default.
     */
    String platTypeName = "微信";

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    /**
     * Refers to the activity object itself and is used as the Context for dialogs, progress
     * dialogs and intents throughout the class.
     */
    Context context = PerDetail.this;

    @InjectView(click = "btnDoClick", id = R.id.civPerHead)
    KLMCircleImageView civPerHead;

    @InjectView(click = "btnSelect", id = R.id.btnAddress)
    TextView btnAddress;

    @InjectView(click = "btnDoClick", id = R.id.rlPerHead)
    RelativeLayout rlPerHead;

    @InjectView(id = R.id.btnNickName)
    EditText btnNickName;

    @InjectView(id = R.id.btnQQ)
    TextView btnQQ;

    @InjectView(click = "btnSelect", id = R.id.btnSex)
    TextView btnSex;

    @InjectView(id = R.id.btnTel)
    TextView btnTel;

    @InjectView(id = R.id.txtQQ)
    KLMEduSohoIconTextView txtQQ;
    @InjectView(id = R.id.txtQQLeft)
    KLMEduSohoIconTextView txtQQLeft;
    @InjectView(id = R.id.txtQQTip)
    TextView txtQQTip;
    @InjectView(id = R.id.txtTelBind)
    KLMEduSohoIconTextView txtTelBind;
    @InjectView(id = R.id.txtTelBindLeft)
    KLMEduSohoIconTextView txtTelBindLeft;
    @InjectView(id = R.id.txtMobileTip)
    TextView txtMobileTip;
    @InjectView(id = R.id.txtWeiBo)
    KLMEduSohoIconTextView txtWeiBo;

    @InjectView(id = R.id.txtWeiBoLeft)
    KLMEduSohoIconTextView txtWeiBoLeft;
    @InjectView(id = R.id.txtWeiBoTip)
    TextView txtWeiBoTip;

    @InjectView(id = R.id.txtWeiXin)
    KLMEduSohoIconTextView txtWeiXin;
    @InjectView(id = R.id.txtWeiXinLeft)
    KLMEduSohoIconTextView txtWeiXinLeft;

    @InjectView(id = R.id.txtWeixinTip)
    TextView txtWeixinTip;

    @InjectView(id = R.id.btnWeixin)
    TextView btnWeixin;

    @InjectView(click = "btnEdit", id = R.id.btnEmail)
    TextView btnEmail;

    @InjectView(id = R.id.rlQQ)
    RelativeLayout rlQQ;

    @InjectView(id = R.id.rlWeibo)
    RelativeLayout rlWeibo;

    @InjectView(id = R.id.btnWeiBo)
    TextView btnWeiBo;

    @InjectView(id = R.id.linStep1)
    LinearLayout linStep1;

    @InjectView(id = R.id.linStep2)
    LinearLayout linStep2;

    @InjectView(id = R.id.linweixin)
    LinearLayout linweixin;

    /**
     * 1 means the profile panel (linStep1) is showing and 2 means the login-method panel
     * (linStep2). Each place that changes it also swaps panel visibility, the title and the save
     * button, so those four stay in step.
     */
    private int stepType = 1;

    /**
     * Set from onPaltComplete together with expires_in and uid, just before the bind request is
     * sent.
     */
    String Token;
    // 授权令牌的生命周期
    String expires_in;
    // 当前授权用户的UID
    String uid;

    private ComProgressDialog _progressDialog;
    /**
     * Null until the first successful PersonProfile reply; Save and isUpdate check it before
     * reading. Save copies the email, mobile and weixinhao from it.
     */
    MPerDetail detail;
    /**
     * Written by UploadTask on its background thread; a non-null location marks a newly uploaded
     * avatar that Save and isUpdate take into account.
     */
    PostResponse imgPesponse = null;
    /**
     * Created when the activity object is constructed, before onCreate, with this activity as
     * context; the WeChat bind click registers the app on it and sends the auth request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

    private NetworkHelper<MResponse> networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper must exist before init, because init sends the first PersonProfile request
        // through it and the reply is routed back to this listener.
        super.onCreate(savedInstanceState);
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        // Created before init because init shows it while the profile loads; onDataChanged and
        // onErrorHappened dismiss it.
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_detail;
    }

    public void btnDoClick(View v) {
        if (v.getId() == R.id.btnRight) {
            // Save runs only after the user confirms in this dialog; cancel just closes it.
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.maketrue))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(
                            getResources().getString(R.string.msg_save_maketrue))
                    .setPositiveButton(
                            getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Save();
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.cancel), null)
                    .show();
        } else if (v.getId() == R.id.civPerHead || v.getId() == R.id.rlPerHead) {
            // The picture picker is not opened here: the OSS upload config is fetched first, and
            // onDataChanged opens the picker when that config arrives, so an upload never starts
            // without credentials.
            getOssConfig();
        } else if (v.getId() == R.id.imgbtn_back) {
            // In the login-method panel the back button returns to the profile panel and restores
            // its title and save button instead of leaving.
            if (stepType == 2) {
                linStep1.setVisibility(View.VISIBLE);
                linStep2.setVisibility(View.GONE);
                stepType = 1;
                titlePageName.setText(getResources().getString(R.string.per_my_ziliao));
                btnRight.setVisibility(View.VISIBLE);
            } else {
                backFininsh();
            }
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.rlLoginFangShi) {
            // Switches only from the profile panel; a click while already on panel 2 changes
            // nothing.
            if (stepType
                    == 1) {
                linStep1.setVisibility(View.GONE);
                linStep2.setVisibility(View.VISIBLE);
                stepType = 2;
                titlePageName.setText("登录方式");
                btnRight.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through the same states as the title-bar back button: panel 2 returns to
        // panel 1; on panel 1 unsaved edits go through backFininsh for a confirm, otherwise the
        // default back handling closes the activity.
        if (stepType == 2) {
            linStep1.setVisibility(View.VISIBLE);
            linStep2.setVisibility(View.GONE);
            stepType = 1;
            titlePageName.setText(getResources().getString(R.string.per_my_ziliao));
            btnRight.setVisibility(View.VISIBLE);
        } else {
            if (isUpdate()) {
                backFininsh();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both key down and key up, but onBackPressed runs only on
        // ACTION_UP, so one press triggers it once; every other key takes the default dispatch.
        boolean flag = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * Asks before discarding edits only when isUpdate finds a difference from the loaded profile;
     * otherwise it finishes at once.
     */
    private void backFininsh() {
        if (isUpdate()) {
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.maketrue))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("是否放弃改动？")
                    .setPositiveButton(
                            getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        } else {
            finish();
        }
    }

    /**
     * Builds a fresh request object with only the editable fields. Email, mobile and weixinhao are
     * copied from the loaded profile so they are sent unchanged. This expects this.detail to have
     * been filled by the PersonProfile response; until then saving is reported as failed.
     */
    private void Save() {
        if (this.detail == null) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_save_failed), context);
        } else if (ValidateResult()) {
            MPerDetail detail = new MPerDetail();
            detail.setUser_email(this.detail.getUser_email());
            detail.setNick_name(btnNickName.getText().toString());
            detail.setUser_mobile(this.detail.getUser_mobile());
            // The visible gender label is mapped back to the server values male or female; if
            // btnSex holds neither label, no gender is set on the request object.
            if (btnSex.getText().toString()
                    .equals(getResources().getString(R.string.male))) {
                detail.setUser_gender("male");
            } else if (btnSex.getText().toString()
                    .equals(getResources().getString(R.string.female))) {
                detail.setUser_gender("female");
            }
            // The face URL is sent only when an upload has returned a location, so an unchanged
            // avatar is left out of the request.
            if (imgPesponse != null && imgPesponse.getLocation() != null) {
                detail.setUser_big_face(imgPesponse.getLocation());
            }
            detail.setWeixinhao(this.detail.getWeixinhao());
            try {
                // The progress dialog stays up until the PersonProfileUpdate reply reaches
                // onDataChanged or onErrorHappened.
                _progressDialog.showProgress();
                NetWorkFun.getInstance().PersonProfileUpdate(detail,
                        networkHelper);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for any input, so Save never stops on validation.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        btnNickName.getText().toString().trim();
        return bReturn;
    }

    /**
     * Compares the screen with the loaded detail in order: nickname, then gender, then avatar, and
     * stops at the first difference. For example, with nickname Ann both loaded and on screen, the
     * male label shown and a stored gender of female, the gender check returns true. An empty
     * btnSex skips the gender check, and with no detail loaded the result is false.
     */
    private Boolean isUpdate() {
        Boolean isUpdateBoolean = false;
        if (detail != null) {
            if (detail.getNick_name() != null
                    && !detail.getNick_name().equals(
                    btnNickName.getText().toString())) {
                isUpdateBoolean = true;
            } else {
                if (btnSex.getText() != null) {
                    if (btnSex.getText().toString()
                            .equals(getResources().getString(R.string.male))) {
                        if (detail.getUser_gender() != null
                                && detail.getUser_gender().equals("male")) {

                        } else {
                            isUpdateBoolean = true;
                            return isUpdateBoolean;
                        }
                    } else if (btnSex.getText().toString()
                            .equals(getResources().getString(R.string.female))) {
                        if (detail.getUser_gender() != null
                                && detail.getUser_gender().equals("female")) {

                        } else {
                            isUpdateBoolean = true;
                            return isUpdateBoolean;
                        }
                    }
                }
                if (imgPesponse != null
                        && imgPesponse.getLocation() != null
                        && !imgPesponse.getLocation().equals(
                        detail.getUser_big_face())) {
                    isUpdateBoolean = true;
                }
            }
        }
        return isUpdateBoolean;
    }

    public void btnSelect(View v) {

        // Dialog items are built in the order male, female, so which 0 maps to the male label and
        // 1 to the female label.
        if (v.getId() == R.id.btnSex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources()
                    .getString(R.string.msg_please_choice));
            builder.setNegativeButton(
                    getResources().getString(R.string.cancel), null);
            builder.setItems(
                    new String[]{
                            getResources().getString(R.string.male),
                            getResources().getString(R.string.female)},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                btnSex.setText(getResources().getString(
                                        R.string.female));
                            } else if (which == 0) {
                                btnSex.setText(getResources().getString(
                                        R.string.male));
                            }
                        }
                    });
            builder.create().show();
        } else if (v.getId() == R.id.btnAddress) {
            // The address row opens PerAddressList as a separate screen; nothing is returned to
            // this activity.
            Intent intent = new Intent();
            intent.setClass(context, PerAddressList.class);
            startActivity(intent);
        }
    }

    /**
     * Edits the text of whichever TextView was clicked (btnEmail is wired to it) in a dialog, and
     * writes the result back into that view only on the finish button.
     */
    public void btnEdit(View v) {
        final TextView textView = (TextView) v;
        final MyEditText inputServer = new MyEditText(context);
        Drawable drawable = getResources().getDrawable(
                R.drawable.search_clear_pressed);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        inputServer.setCompoundDrawables(null, null, drawable, null);
        inputServer.setText(textView.getText());
        inputServer.setFocusable(true);
        inputServer.setFocusableInTouchMode(true);
        inputServer.requestFocus();
        new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.msg_please_input))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(inputServer)
                .setPositiveButton(getResources().getString(R.string.finish), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int dwhich) {
                        textView.setText(inputServer.getText().toString());
                    }
                }
                )
                .setNegativeButton(
                        getResources().getString(R.string.cancel), null)
                .show();
        // The 500 ms delay lets the dialog appear and give the field focus before the soft
        // keyboard is requested. The TimerTask runs on the timer's own thread, not on the UI
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) inputServer
                        .getContext().getSystemService("input_method");
                inputManager.showSoftInput(inputServer, 0);
            }
        }, 500);

    }

    /**
     * Sets up the initial panel, starts the profile load and resolves the platform display name;
     * onCreate calls it after networkHelper and the progress dialog exist.
     */
    private void init() {
        titlePageName.setText(getResources().getString(R.string.per_my_ziliao));
        btnRight.setText(getResources().getString(R.string.save));
        linStep1.setVisibility(View.VISIBLE);
        linStep2.setVisibility(View.GONE);
        stepType = 1;
        // A caller can open the login-method panel directly by passing stepType 2 in the intent;
        // any other value shows the profile panel.
        stepType = getIntent().getIntExtra("stepType",1);
        if (stepType == 2) {
            linStep1.setVisibility(View.GONE);
            linStep2.setVisibility(View.VISIBLE);
            stepType = 2;
            titlePageName.setText("登录方式");
            btnRight.setVisibility(View.GONE);
        }
        try {
            _progressDialog.showProgress();
            // The reply arrives in onDataChanged with tag PersonProfile and fills detail and all
            // fields.
            NetWorkFun.getInstance().PersonProfile(networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imgbtn_right != null) {
            imgbtn_right.setVisibility(View.GONE);
        }

        if (User.getInstance().getPlatfrom().equals("weixin")) {
            platTypeName = "微信";
        } else if (User.getInstance().getPlatfrom().equals("weibo")) {
            platTypeName = "微博";
        } else if (User.getInstance().getPlatfrom().equals("qq")) {
            platTypeName = "QQ";
        } else if (User.getInstance().getPlatfrom().equals("mobile")) {
            platTypeName = "手机号";
        }

    }

    /**
     * Receives the token from a finished Weibo or QQ login and sends the matching bind request. QQ
     * uses QQlogin with binding mode and Weibo uses WeiboBind; any other platName sends nothing.
     */
    @Override
    public void onPaltComplete(final String Token, final String expires_in, final String uid, final String platName) {
        this.Token = Token;
        this.expires_in = expires_in;
        this.uid = uid;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 10 ms before sending; an interruption skips the request and only
                    // prints the exception.
                    Thread.sleep(10);
                    if (platName.equals(QQ.NAME)) {
                        NetWorkFun.getInstance()
                                .QQlogin(Token, expires_in, uid, "binding", "", "", "", PerDetail.this.networkHelper);
                    } else if (platName.equals(SinaWeibo.NAME)) {
                        NetWorkFun.getInstance().WeiboBind(Token, expires_in, uid, "", "", "", PerDetail.this.networkHelper);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        };
        // Starts a new thread that prepares its own Looper, posts the request runnable to a
        // Handler on that Looper and then loops. The request is therefore made from that thread,
        // not from the thread the login SDK called back on, and the loop keeps the thread alive
        // afterwards.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                new Handler().post(runnable);
                Looper.loop();
            };
        }.start();
    }

    @Override
    public void onPaltError(String throwable) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress dialog left from a bind click that handed control to another app.
        _progressDialog.dismiss();
        // A WeChat auth code left in the User singleton means the WeChat bind started from this
        // screen has returned. The code is cleared before the request so a later resume does not
        // send it again, and it is kept in wxTempCode so a shop selection (request 101) can resend
        // the bind.
        String wx_Code = User.getInstance().getWx_code();
        if (wx_Code != null && !wx_Code.equals("")) {
            User.getInstance().setWx_code("");
            User.getInstance().setWx_login_from("");
            wxTempCode = wx_Code;
            NetWorkFun.getInstance().mobileBindWeixin(wx_Code, "weixin", "", "", "", networkHelper);
        }
        // Set by the bind clicks before leaving for another screen or app; reloads the profile
        // once on return so the bound-status rows update.
        if (isNeedRefresh) {
            try {
                isNeedRefresh = false;
                _progressDialog.showProgress();
                NetWorkFun.getInstance().PersonProfile(networkHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics library; a matching resume call is not made in this
        // class.
        MobclickAgent.onPause(this);
    }

    /**
     * 拍摄图片
     */
    protected static final int TAKE_PICTURE = 1;
    /**
     * 选择图片
     */
    protected static final int CHOOSE_PICTURE = 0;

    /**
     * Request code for the crop screen started by cutImage; its result carries the cropped bitmap.
     */
    private static final int CROP_SMALL_PICTURE = 2;


    /**
     * Photos are written to test.jpg in the klm folder of external storage, the same path
     * onActivityResult reads for TAKE_PICTURE. On Android N and later the file is handed over as a
     * FileProvider content URI with read and write grants, because passing a file URI to another
     * app there throws FileUriExposedException. The authority string must match the provider
     * declared for the app.
     */
    public void TakePicture(Context context, boolean crop) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory()
                        + "/klm");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File newFile = new File(dir, "test.jpg");

                // If no camera app resolves, no output extra is added, but the intent is still
                // started; the resulting ActivityNotFoundException is caught and shown as a toast.
                if (takePictureIntent.resolveActivity(ApplicationInit.getContext().getPackageManager()) != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Uri photoURI = FileProvider.getUriForFile(ApplicationInit.getContext(),
                                "com.calretix.thalassa.provider",
                                newFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } else {
                        Uri u = Uri.fromFile(newFile);
                        takePictureIntent.putExtra("orientation", 0);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    }
                }
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ApplicationInit.getContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ApplicationInit.getContext(), "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The gallery returns the chosen image's URI in the result intent, which onActivityResult
     * hands to cutImage.
     */
    public void choosePicture(Context context, boolean crop) {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    }

    /**
     * Item 0 takes a photo and item 1 picks from the gallery. When the permission check reports
     * that a request had to be made, the action is not started here; onRequestPermissionsGranted
     * resumes it once the permission is granted.
     */
    public void showPicturePicker(final Context context, final boolean crop) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.picture_fromt);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setItems(new String[]{getString(R.string.attach_take_pic),
                getString(R.string.pictures)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 拍照
                            if (!doesNeedCheckoutPermissionCamera())
                                TakePicture(context, crop);
                        } else {
                            // 相册
                            if (!doesNeedCheckoutPermissionWriteExternalStorage())
                                choosePicture(context, crop);
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onRequestPermissionsGranted(int requestCode) {
        // Maps the granted permission back to the action that asked for it: camera to TakePicture,
        // storage to choosePicture.
        if (requestCode == Companion.getCAMERA_REQUEST_CODE()) {
            TakePicture(context, true);
        } else if (requestCode == Companion.getWRITE_EXTERNAL_STORAGE_REQUEST_CODE()) {
            choosePicture(context, true);
        }
    }

    /**
     * Opens the system crop screen for a 1:1 image scaled to 300 x 300 px. return-data true makes
     * the cropped bitmap come back under the "data" extra, which setImageToView reads. No output
     * file is given, so the crop never writes over the picked picture.
     */
    @SuppressLint("NewApi")
    protected void cutImage(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uri, "image/*");
        } else{
            // From KitKat up to but not including N, the content URI is turned into a file path
            // with ImageTools.getPath and passed as a file URI; N and later pass the content URI
            // unchanged.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String url = ImageTools.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * Reads the cropped bitmap from the data extra into mBitmap, which avatarUpload later
     * compresses on the upload thread.
     */
    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            mBitmap = extras.getParcelable("data");
            HashMap<String, String> params = new HashMap<String, String>();
            // Without an OSS config from getOssConfig there are no upload credentials, so an error
            // toast is shown and nothing is uploaded.
            if (ossConfig == null){
                T.showBaseErrorShort(context);
                return;
            }
            // These form a POST-policy upload: access id, policy and signature authorise the
            // request, key is the object path from getPictureName, and success_action_status 201
            // asks the storage service to reply 201 on success.
            params.put("OSSAccessKeyId", ossConfig.getAccess_id());
            params.put("policy", ossConfig.getPolicy());
            params.put("Signature", ossConfig.getSignature());
            params.put("key", getPictureName());
            params.put("success_action_status", "201");
            UploadTask up = new UploadTask(this, params);
            up.execute();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from every request code are ignored, so no crop or upload
        // starts.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_PICTURE:
                Uri uri = data.getData();
                cutImage(uri);
                break;
            case TAKE_PICTURE:
                // The camera wrote to a fixed file; insertImage copies it into the media store and
                // returns a content URI for the crop screen. Any failure is only printed and no
                // crop starts.
                File f = new File(Environment.getExternalStorageDirectory()
                        + "/klm/test.jpg");
                try {
                    Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
                            ApplicationInit.getContext()
                                    .getContentResolver(), f.getAbsolutePath(),
                            null, null));
                    cutImage(u);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CROP_SMALL_PICTURE:
                if (data != null) {
                    setImageToView(data);
                }
                break;
            // The shop selection from PerBindMobileThird. The index is checked against the stored
            // shop list: for example, selectIndex 2 with two shops gives size 2 <= 2 and returns
            // without a request.
            case 101:
                int index = data.getIntExtra("selectIndex", 0);
                if (maoZhu == null || maoZhu.getShops() == null || maoZhu.getShops().size() <= index) {
                    return;
                }
                // Resends the WeChat bind with the saved auth code, the platform from bindPalt,
                // the chosen shop id and the sign and extra values from the earlier code 4 reply.
                NetWorkFun.getInstance().mobileBindWeixin(wxTempCode, bindPalt,
                        maoZhu.getShops().get(index).getId(), maoZhu.getSign(), maoZhu.getExtra(), networkHelper);
                wxTempCode = "";
                break;
        }
    }

    /**
     * Builds the object key from the user id and current milliseconds with no separator: user id
     * 42 at time 123 gives upload/images/userface/app_user_avatar_42123.png.
     */
    private String getPictureName() {
        return "upload/images/userface/app_user_avatar_"
                + User.getInstance().getId().toString()
                + System.currentTimeMillis() + ".png";

    }

    /**
     * Holds the last cropped avatar; setImageToView sets it, avatarUpload reads it on the upload
     * thread, and onPostExecute shows it after a successful upload.
     */
    private Bitmap mBitmap;

    Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, Object tag) {
        }
    };

    Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response, Object tag) {
        }
    };
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, Object tag) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver instance has been assigned; unregistering one that was
        // never registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Shown by onDataChanged for each successful bind reply, before the profile reload.
     */
    public void showBindSuss() {
        new AlertDialog.Builder(context).setMessage("绑定成功").setPositiveButton("知道了", null).show();
    }

    /**
     * Single entry point for successful replies from networkHelper. It logs and dismisses the
     * shared progress dialog first, then acts on the request tag; more than one tag block is
     * checked, but each reply carries one tag.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("PersonProfile")) {
            // A biz_action of 0 is treated as success; any other value shows the failure dialog
            // with the server's message.
            if (data.getBiz_action().equals("0")) {
                detail = new MPerDetail();
                try {
                    // If parsing throws, detail keeps the empty MPerDetail made just above, so the
                    // view updates below read empty fields rather than a null detail.
                    detail = JsonFuncMgr.getInstance().fromJson(data,
                            detail.getClass());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or missing face URL falls back to the bundled default avatar.
                if (detail.getUser_big_face() != null
                        && !detail.getUser_big_face().equals("")) {
                    civPerHead.setImageUrl(detail.getUser_big_face());
                } else {
                    civPerHead.setImageDrawable(getResources().getDrawable(
                            R.drawable.per_default_face));
                }
                btnNickName.setText(detail.getNick_name());
                btnTel.setText(ComFunc.getMobileShow(detail.getUser_mobile()));
                if (detail.getUser_gender() != null
                        && detail.getUser_gender().equals("male")) {
                    btnSex.setText(getResources().getString(R.string.male));
                } else if (detail.getUser_gender() != null
                        && detail.getUser_gender().equals("female")) {
                    btnSex.setText(getResources().getString(R.string.female));
                } else {
                    btnSex.setText("");
                }
                if (detail.getPlatform_user() != null && detail.getPlatform_user().getWeixin() != null && detail.getPlatform_user().getWeixin().getName() != null) {
                    btnWeixin.setText(detail.getPlatform_user().getWeixin()
                            .getName());
                }

                // Each of the four bind rows follows one pattern: unbound shows a bind hint, the
                // arrow and the not-bound colour, and gets a click handler that starts binding;
                // bound shows the account name, hides the arrow and removes the click handler so a
                // bound row cannot start a second bind.
                if (detail.getBound_status() != null) {
                    if (!detail.getBound_status().getWeixin()) {
                        txtWeixinTip.setHint("去绑定");
                        ivWeiXinDetail.setVisibility(View.VISIBLE);
                        txtWeiXin.setTextColor(getResources().getColor(R.color.login_not_bind));
                        txtWeiXinLeft.setTextColor(getResources().getColor(R.color.login_not_bind));
                        linweixin.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (_progressDialog == null) {
                                    _progressDialog = new ComProgressDialog(context);
                                }
                                _progressDialog.showProgress();
                                // Marks the WeChat auth as a bind from this screen and sets
                                // isNeedRefresh, so onResume sends the returned code through
                                // mobileBindWeixin and reloads the profile.
                                User.getInstance().setWx_login_from("2");
                                isNeedRefresh = true;
                                // Registers the app with the WeChat SDK before sending the
                                // userinfo auth request; the resulting code comes back through the
                                // User singleton and is read in onResume.
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "wechat_sdk_demo_test";
                                msgApi.sendReq(req);
                            }
                        });
                    } else {
                        txtWeixinTip.setText(detail.getPlatform_user().getWeixin().getName());
                        ivWeiXinDetail.setVisibility(View.GONE);
                        txtWeiXin.setTextColor(getResources().getColor(R.color.login_weixin));
                        txtWeiXinLeft.setTextColor(getResources().getColor(R.color.login_weixin));
                        linweixin.setOnClickListener(null);
                    }

                    // 手机号 绑定状态
                    if (!detail.getBound_status().getMobile()) {
                        txtMobileTip.setHint("去绑定");
                        btnTel.setText("");
                        txtTelBindLeft.setTextColor(getResources().getColor(R.color.login_not_bind));
                        txtTelBind.setTextColor(getResources().getColor(R.color.login_not_bind));
                        txtMobileTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Binding a mobile happens on PerBindMobileFirst; isNeedRefresh
                                // makes onResume reload the profile after returning.
                                isNeedRefresh = true;
                                Intent intent = new Intent();
                                intent.setClass(context, PerBindMobileFirst.class);
                                startActivity(intent);
                            }
                        });
                        ivMobileDetail.setVisibility(View.VISIBLE);
                    } else {
                        btnTel.setText(ComFunc.getMobileShow(detail.getUser_mobile()));
                        txtMobileTip.setText(ComFunc.getMobileShow(detail.getUser_mobile()));
                        ivMobileDetail.setVisibility(View.GONE);
                        txtMobileTip.setOnClickListener(null);
                        txtTelBindLeft.setTextColor(getResources().getColor(R.color.login_tel));
                        txtTelBind.setTextColor(getResources().getColor(R.color.login_tel));
                    }

                    if (!detail.getBound_status().getWeibo()) {
                        txtWeiBoTip.setHint("去绑定");
                        ivWeiBoDetail.setVisibility(View.VISIBLE);
                        txtWeiBo.setTextColor(getResources().getColor(R.color.login_not_bind));
                        txtWeiBoLeft.setTextColor(getResources().getColor(R.color.login_not_bind));
                        rlWeibo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (_progressDialog == null) {
                                    _progressDialog = new ComProgressDialog(context);
                                }
                                _progressDialog.showProgress();
                                // Starts the Weibo login; on success PlatformLoginManager calls
                                // onPaltComplete, which sends WeiboBind.
                                PlatformLoginManager.getInstance(context, PerDetail.this).loginForPlatform(SinaWeibo.NAME);
                            }
                        });
                    } else {
                        txtWeiBoTip.setText(detail.getPlatform_user().getWeibo().getName());
                        ivWeiBoDetail.setVisibility(View.GONE);
                        txtWeiBo.setTextColor(getResources().getColor(R.color.login_weibo));
                        txtWeiBoLeft.setTextColor(getResources().getColor(R.color.login_weibo));
                        rlWeibo.setOnClickListener(null);
                    }

                    if (!detail.getBound_status().getQq()) {
                        txtQQTip.setHint("去绑定");
                        ivQQDetail.setVisibility(View.VISIBLE);
                        txtQQ.setTextColor(getResources().getColor(R.color.login_not_bind));
                        txtQQLeft.setTextColor(getResources().getColor(R.color.login_not_bind));
                        rlQQ.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (_progressDialog == null) {
                                    _progressDialog = new ComProgressDialog(context);
                                }
                                _progressDialog.showProgress();
                                // Starts the QQ login; on success onPaltComplete sends QQlogin in
                                // binding mode.
                                PlatformLoginManager.getInstance(context, PerDetail.this).loginForPlatform(QQ.NAME);
                            }
                        });
                    } else {
                        txtQQTip.setText(detail.getPlatform_user().getQq().getName());
                        ivQQDetail.setVisibility(View.GONE);
                        txtQQ.setTextColor(getResources().getColor(R.color.login_weibo));
                        txtQQLeft.setTextColor(getResources().getColor(R.color.login_weibo));
                        rlQQ.setOnClickListener(null);
                    }
                }
            } else {
                ComFunc.ShowTipDialog(
                        getResources().getString(R.string.modify_psw_failure) + data.getBiz_msg(), context);
            }

        }
        // After a successful save the cached User is updated with the new avatar and nickname, the
        // chat SDK login is repeated with the user id and nickname plus mobile as display name,
        // and the activity closes.
        if (tag.toString().equals("PersonProfileUpdate")) {
            if (data.getBiz_action().equals("0")) {
                if (imgPesponse != null && imgPesponse.getLocation() != null)
                    User.getInstance().setUser_big_face(imgPesponse.getLocation());
                User.getInstance().setNick_name(btnNickName.getText().toString());
                Ntalker.getBaseInstance().login(User.getInstance().getId(), User.getInstance().getNick_name() + User.getInstance().getUser_mobile(), 0);
                Toast.makeText(context, getResources().getString(R.string.msg_save_suessage), Toast.LENGTH_LONG).show();
                finish();
            } else {
                ComFunc.ShowTipDialog(
                        getResources().getString(R.string.msg_save_failed) + data.getBiz_msg(), context);
            }

        }

        // Parses the oss_conf object into the static ossConfig and only then opens the picture
        // picker; if parsing throws, the picker is not shown.
        if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            ossConfig = new OssConfig();
            try {
                JSONObject dataJson = new JSONObject(data.getData()).getJSONObject("oss_conf");
                ossConfig = NetWorkFun.getInstance().fromJsonDate(
                        dataJson.toString(), ossConfig.getClass());
                showPicturePicker(context, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag.equals(NetWorkFun.TAG_SEND_PIC)) {
            LogUtils.i("dddd", "图片上传成功");

        }

        // Each successful bind reply (WeChat, Weibo or QQ) is handled the same way: confirm to the
        // user, parse the returned user and hand it to bindRefluse, which updates the cached user
        // and reloads the profile.
        if (tag.equals("mobileBindWeixin")
                ) {
            showBindSuss();
            MWeiboQQUser user = new MWeiboQQUser();
            try {
                user = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), user.getClass());
                bindRefluse(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag.equals("WeiboBind")
                ) {
            showBindSuss();
            MWeiboQQUser user = new MWeiboQQUser();
            try {
                user = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), user.getClass());
                bindRefluse(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag.equals("QQlogin")) {
            showBindSuss();
            MWeiboQQUser user = new MWeiboQQUser();
            try {
                user = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), user.getClass());
                bindRefluse(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles failed replies. The three bind tags first record which platform was being bound in
     * bindPalt, so a shop selection from request 101 can resend with the right platform; other
     * tags show the error message, and a failed picture upload is only logged.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();
        if (tag.equals("mobileBindWeixin")
                || tag.toString().equals("WeiboBind") || tag.toString().equals("QQlogin")) {
            int requsetCode = 101;
            if (tag.equals("mobileBindWeixin")) {
                bindPalt = "weixin";
            } else if (tag.equals("WeiboBind")) {
                bindPalt = "weibo";
            } else if (tag.equals("QQlogin")) {
                bindPalt = "qq";
            }
            // Error code 4 carries a shop choice: the payload is parsed into maoZhu and
            // PerBindMobileThird opens in select-only mode with empty mobile and password. Its
            // result returns as request code 101.
            if (errorCode.equals("4")) {
                maoZhu = new MBindMobileMaoZhu();
                try {
                    maoZhu = JsonFuncMgr.getInstance().fromJsonDate(data, maoZhu.getClass());
                    Intent intent = new Intent();
                    intent.setClass(context, PerBindMobileThird.class);
                    intent.putExtra("mobile", "");
                    intent.putExtra("password", "");
                    intent.putExtra("maoZhu", maoZhu);
                    intent.putExtra("isOnlySelect", true);
                    startActivityForResult(intent, requsetCode);
                } catch (Exception e) {
                    System.out.println("");
                }


            } else if (errorCode.equals("3")) {
                MWeiboQQUser user = new MWeiboQQUser();
                try {
                    user = JsonFuncMgr.getInstance().fromJsonDate(data, user.getClass());
                    bindRefluse(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                T.showBaseErrorShortByDex(this, errorMessage);
            }

        } else if (tag.toString().equals("updatePassword")
                ) {
            T.showBaseErrorShortByDex(this, errorMessage);
        } else if (tag.toString().equals("PersonProfileUpdate")
                ) {
            T.showBaseErrorShortByDex(this, errorMessage);
        } else if (tag.equals(NetWorkFun.TAG_GET_OSSCONFIG)) {
            T.showBaseErrorShortByDex(this, errorMessage);
        } else if (tag.equals(NetWorkFun.TAG_SEND_PIC)) {
            LogUtils.i("dddd", "图片上传失败");

        } else {
            T.showBaseErrorShortByDex(this, errorMessage);
        }
    }

    /**
     * Passes the bound user to the User singleton and reloads the profile right away.
     * isNeedRefresh is cleared so the next onResume does not load it a second time.
     */
    private void bindRefluse(MWeiboQQUser user) {
        User.getInstance().bindRefluse(user, context);
        try {
            isNeedRefresh = false;
            _progressDialog.showProgress();
            NetWorkFun.getInstance().PersonProfile(networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the last fetched config is shared by every instance of this activity in the
     * process; each head click fetches it again and replaces it.
     */
    private static OssConfig ossConfig = null;

    private static void addPutUploadFileRequest(
            String url,
            final Map<String, File> files,
            final Map<String, String> params,
            Response.Listener<String> responseListener,
            Response.ErrorListener errorListener,
            final Object tag,
            final File file) {


    }


    private void getOssConfig() {
        NetWorkFun.getInstance().getOssConfig(networkHelper);
    }

    /**
     * Runs on UploadTask's background thread: mBitmap is encoded to PNG bytes and posted with the
     * policy parameters to the given host. Any failure propagates to the caller as an exception.
     */
    public PostResponse avatarUpload(String host,
                                     HashMap<String, String> mapParams) throws Exception {
        PostResponse result = HttpClientUploadManager.upload(host,
                Bitmap2Bytes(mBitmap), mapParams);
        return result;
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Uploads the avatar off the UI thread with its own progress dialog, separate from the
     * activity's _progressDialog. The result is stored in imgPesponse so a later Save can send its
     * location.
     */
    protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {

        private Context _context;
        private HashMap<String, String> mapParams;
        private ComProgressDialog _progressDialog;

        public UploadTask(Context context, HashMap<String, String> mapParams) {
            _context = context;
            this.mapParams = mapParams;
        }

        /**
         * Dialog creation errors are swallowed so the upload still runs without a progress dialog.
         */
        protected void onPreExecute() {
            try {
                _progressDialog = new ComProgressDialog(_context);
                _progressDialog.setMessage(getResources().getString(
                        R.string.save_data_message));
                _progressDialog.showProgress();
            } catch (Exception e) {
            }
        }

        @Override
        protected PostResponse doInBackground(Object... params) {
            try {
                imgPesponse = avatarUpload(
                        "http://upload-bucket.example",
                        mapParams);
            } catch (Exception e) {
                // A failed upload returns null, so onPostExecute leaves the head image unchanged.
                try {
                    e.printStackTrace();
                    return null;
                } catch (Exception ex) {
                    return null;
                }
            }
            return imgPesponse;
        }

        /**
         * Runs on the UI thread, so the head view can be updated here; the new bitmap is shown
         * only when the upload returned a response.
         */
        protected void onPostExecute(PostResponse response) {
            _progressDialog.dismiss();
            if (response != null) {
                civPerHead.setImageBitmap(mBitmap);
            }
        }
    }

    private NewMessageBroadcastReceiver receiver;

    /**
     * On any broadcast it delivers, it refreshes the vRedPoint indicator through changeRedPoint;
     * exceptions from that call are ignored.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }
        }
    }

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    /**
     * WeChat auth code saved in onResume so the shop selection result (request 101) can resend the
     * bind; cleared after that resend.
     */
    String wxTempCode;

    @InjectView(click = "btnDoClick", id = R.id.rlLoginFangShi)
    RelativeLayout rlLoginFangShi;
    /**
     * Shop choice payload parsed from an error code 4 bind reply; request 101 reads the chosen
     * shop id, sign and extra from it.
     */
    MBindMobileMaoZhu maoZhu;

    /**
     * Platform name sent with the resend at request 101; onErrorHappened sets it from the failed
     * bind's tag.
     */
    String bindPalt = "weixin";

    /**
     * Set by the WeChat and mobile bind clicks; onResume reloads the profile once when it is set
     * and clears it, and bindRefluse also clears it.
     */
    Boolean isNeedRefresh = false;

}
