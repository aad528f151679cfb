/*
 * Screen that asks a signed-in user for a mobile number to bind to their account, showing their
 * avatar and nickname from the User singleton. The Next button validates the number, shows a
 * progress dialog and sends a checkMobileBind request. The reply comes back through onDataChanged
 * or onErrorHappened, which dismiss the dialog and open PerBindMobileSecond with a mobileStatus of
 * normal or notRegist. Back, the top-left button and btnRight all go through NotBindWeiXin, whose
 * confirmation depends on the showTiaoGuo and from intent extras. A static field lets other
 * screens reach the live instance.
 */
package com.calretix.thalassa.ui.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.person.MBindMobileCheck;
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

import java.util.Date;

/**
 * Acts as its own UIDataListener, so replies to requests sent through networkHelper arrive in
 * onDataChanged or onErrorHappened and are told apart by their tag.
 */
public class PerBindMobileFirst extends BaseActivity implements UIDataListener<MResponse> {

    /**
     * Kept as a field so the anonymous dialog listeners below can use the activity as their
     * Context.
     */
    Context context  = this;

    /**
     * The click attribute names btnDoClick, so back, Next and btnRight taps all land in that one
     * method, which tells them apart by view id.
     */
    @InjectView(id = R.id.imgbtn_back,click = "btnDoClick")
    ImageButton imgbtn_back;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;

    @InjectView(id = R.id.civPerHead)
    KLMCircleImageView civPerHead;
    @InjectView(id = R.id.txtWeixinName)
    TextView txtWeixinName;
    @InjectView(id = R.id.txtMoblie)
    EditText txtMoblie;
    @InjectView(id = R.id.txtTip)
    TextView txtTip;
    @InjectView(id = R.id.btnNext,click = "btnDoClick")
    Button btnNext;
    @InjectView(id = R.id.btnRight,click = "btnDoClick")
    Button btnRight;
    @InjectView(id = R.id.txtBindTip)
    TextView txtBindTip;

    private ComProgressDialog _progressDialog;
    private NetworkHelper<MResponse> networkHelper;

    /**
     * Read from the intent in init; when true, btnRight is visible, the flag is forwarded to
     * PerBindMobileSecond, and leaving asks for confirmation before returning to MainActivity.
     */
    private Boolean showTiaoGuo = false;
    private String platTypeName = "微信";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older instance destroyed after a newer one was created does not wipe the newer reference.
     */
    public static Activity bindMobileFirstActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper and its listener are set up before init, so they exist before any click can
        // send a request.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        bindMobileFirstActivity = this;
        // Runs after super.onCreate because it dereferences the injected view fields without null
        // checks.
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_bind_mobile_first;
    }

    private void init(){
        titlePageName.setText("绑定手机");
        imgbtn_right.setVisibility(View.GONE);
        vRedPoint.setVisibility(View.GONE);

        btnRight.setText("跳过");
        // The extra defaults to false, so a caller that omits it gets no btnRight and no
        // confirmation on leaving.
        showTiaoGuo  = getIntent().getBooleanExtra("showTiaoGuo",false);
        if(showTiaoGuo){
            btnRight.setVisibility(View.VISIBLE);
        }else{
            btnRight.setVisibility(View.GONE);
        }
        String from = getIntent().getStringExtra("from");
        // Only the "xiadan" caller changes the bind prompt; a missing or different extra leaves
        // the layout's text.
        if(from != null && from.equals("xiadan")) {
            txtBindTip.setText("为了确保您的下单账户安全，请绑定手机");
        }
        if(User.getInstance()!=null){
            // A null or empty avatar URL leaves whatever image the layout already shows.
            if(User.getInstance().getUser_big_face()!=null && !User.getInstance().getUser_big_face().equals("") ){
                civPerHead.setImageUrl(User.getInstance().getUser_big_face());
            }
            txtWeixinName.setText(User.getInstance().getNick_name());
        }

        if(User.getInstance().getPlatfrom().equals("weixin")){
            platTypeName = "微信";
        }else if(User.getInstance().getPlatfrom().equals("weibo")){
            platTypeName = "微博";
        }else if(User.getInstance().getPlatfrom().equals("qq")){
            platTypeName = "QQ";
        }else if(User.getInstance().getPlatfrom().equals("mobile")){
            platTypeName = "手机号";
        }

        txtTip.setText("亲爱的用户：");
    }

    /**
     * 点击事件入口
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.btnNext) {
            if(ValidateResult()){
                try {
                    _progressDialog.showProgress();
                    // Any platform other than weibo or qq, including mobile, is sent as weixin
                    // because that is the starting value.
                    String platType = "weixin";
                    if(User.getInstance().getPlatfrom().equals("weixin")){
                        platType = "weixin";
                    }else if(User.getInstance().getPlatfrom().equals("weibo")){
                        platType = "weibo";
                    }else if(User.getInstance().getPlatfrom().equals("qq")){
                        platType = "qq";
                    }
                    // Exceptions while reading the user or sending the request are only printed to
                    // the stack trace.
                    NetWorkFun.getInstance().checkMobileBind(txtMoblie.getText().toString(),platType,networkHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(v.getId() == R.id.imgbtn_back){
            NotBindWeiXin();
        } else if(v.getId() == R.id.btnRight){
            NotBindWeiXin();
        }

    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same exit path as the two buttons, so the same
        // confirmation rules apply to it.
        NotBindWeiXin();
    }

    public void NotBindWeiXin(){
        String from = getIntent().getStringExtra("from");

        // showTiaoGuo is checked first, so when both it and the "xiadan" extra are set only this
        // dialog appears.
        if(showTiaoGuo){
            new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("是否确认放弃")
                    .setPositiveButton("不放弃",null)
                    .setNegativeButton("放弃",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AppData)getApplication()).setTabIndex(MainActivity.TAB_PERSON);
                            // The person tab index is stored on the application before
                            // MainActivity is started; REORDER_TO_FRONT brings an existing
                            // MainActivity instance forward instead of stacking a new one.
                            Intent intent = new Intent();
                            intent.setClass(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .show();
        }else if(from!=null && from.equals("xiadan")) {
            // In both dialogs the positive button has no listener, so it only closes the dialog
            // and the user stays here; only the negative button leaves.
            new AlertDialog.Builder(context)
                    .setTitle("确定退出绑定？")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("退出后无法继续下单购买")
                    .setPositiveButton("再想想",null)
                    .setNegativeButton("确定退出",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }else {
            // With neither condition met, the screen closes at once without a prompt.
            finish();
        }
    }

    /**
     * An empty field shows the enter-number prompt and returns false without calling isMobileNO. A
     * non-empty string that fails isMobileNO shows the msg_not_mobile text instead. At most one
     * dialog appears per call.
     */
    public Boolean ValidateResult(){
        Boolean bReturn = true;
        if(txtMoblie.getText().toString().equals("")){
            ComFunc.ShowTipDialog("请输入手机号码",context);
            bReturn = false;
        }else if(!ComFunc.isMobileNO(txtMoblie.getText().toString())){
            // 手机号码验证
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile),context);
            bReturn = false;
        }

        return bReturn;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the onResume call so that each analytics session is closed whenever the screen
        // leaves the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (bindMobileFirstActivity == this) {
            bindMobileFirstActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action()+":"+data.getBiz_msg()+":"+data.getReturn_status()+":"+data.getData()+":"+tag);
        // Dismissed before branching, so every path clears the dialog shown when Next was tapped,
        // including tags that match no branch.
        _progressDialog.dismiss();
        if(tag.toString().equals("SmsSendOther")){
            // Success is a biz_action of "0"; any other value shows biz_msg in a tip dialog and
            // keeps the user here.
            if(data.getBiz_action().equals("0")){
                //  发送验证码成功，跳转到下一步。
                Intent intent = new Intent();
                intent.setClass(context, PerForgetPasswordSecond.class);
                intent.putExtra("mobile",txtMoblie.getText().toString());
                startActivity(intent);
            }else{
                ComFunc.ShowTipDialog(data.getBiz_msg(),context);
            }
        }else if(tag.equals("checkMobileBind")){
            String tips = "";
            // If parsing fails, tips stays empty and the user still moves on to
            // PerBindMobileSecond with mobileStatus normal.
            try {
                MBindMobileCheck mBindMobileCheck = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MBindMobileCheck.class);
                tips = mBindMobileCheck.getTips();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(context, PerBindMobileSecond.class);
            intent.putExtra("tips",tips);
            intent.putExtra("showTiaoGuo",showTiaoGuo);
            intent.putExtra("mobileStatus","normal");
            intent.putExtra("mobile",txtMoblie.getText().toString());
            startActivity(intent);

        }else if(tag.equals("WeiXinRegistration")){
            MUser mUser = new MUser();
            try {
                // The parsed user is passed to LoginCommon with two empty strings, and then the
                // current date is stored under USER_WEIXIN_TIP_DATE in yyyy-MM-dd form.
                mUser = JsonFuncMgr.getInstance().fromJsonDate(data.getData(),mUser.getClass());
                User.getInstance().LoginCommon(mUser,this,"","");

                ComFunc.write("USER_WEIXIN_TIP_DATE", ComFunc.GetStringByDate(new Date(), "yyyy-MM-dd"),context);
                finish();
                // This also closes the login screen through its static reference. Any exception
                // during parsing, login or closing is logged and shown to the user.
                if (Login.LoginActivity != null) {
                    Login.LoginActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                T.show(context, "登录失败", 1);
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String errorData) {
        LogUtils.i("cccc", errorCode+":"+errorMessage+":"+tag);
        // Dismissed before branching for the same reason as in onDataChanged.
        _progressDialog.dismiss();
        if(tag.toString().equals("SmsSendOther")){
            ComFunc.ShowTipDialog(errorMessage,context);
        }else if(tag.equals("checkMobileBind")){
            // For checkMobileBind, error code "2" is a route rather than a failure: the number
            // goes on with mobileStatus notRegist and no tips extra. Any other code shows
            // errorMessage in a dialog.
            if(errorCode.equals("2")){
                Intent intent = new Intent();
                intent.setClass(context,PerBindMobileSecond.class);
                intent.putExtra("showTiaoGuo",showTiaoGuo);
                intent.putExtra("mobileStatus","notRegist");
                intent.putExtra("mobile",txtMoblie.getText().toString());
                startActivity(intent);
            }else {
                new AlertDialog.Builder(context).setMessage(errorMessage).setPositiveButton("确定", null).show();
            }
        }else if(tag.equals("WeiXinRegistration")){
            T.show(context,errorMessage,1);
            // A failed registration shows the message and also closes this screen, while the other
            // error branches keep it open.
            finish();
        }else{
            T.show(context,errorMessage,1);
        }
    }

}
