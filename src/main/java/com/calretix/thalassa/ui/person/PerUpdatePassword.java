/*
 * Screen that changes the signed-in user's password. btnDoClick runs ValidateResult, and only when
 * every check passes does it show the progress dialog and send the old, new and repeated password
 * through NetWorkFun using networkHelper. The server's answer comes back to onDataChanged or
 * onErrorHappened. Both of those dismiss the dialog and act only on the "updatePassword" tag. A
 * broadcast receiver registered in init and released in onDestroy keeps the red-point indicator up
 * to date while the screen exists.
 */
package com.calretix.thalassa.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

public class PerUpdatePassword extends BaseActivity implements UIDataListener<MResponse> {

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back) ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right) ImageButton imgbtn_right;
    @InjectView(id = R.id.titlePageName) TextView titlePageName;
    @InjectView(id = R.id.txtOldPassword) EditText txtOldPassword;
    @InjectView(id = R.id.txtPassWord) EditText txtPassWord;
    @InjectView(id = R.id.txtPassWordRepeat) EditText txtPassWordRepeat;
    @InjectView(click = "btnDoClick", id = R.id.btnUpdatePassword) Button btnUpdatePassword;

    Context context = this;
    private ComProgressDialog _progressDialog;
    private NetworkHelper<MResponse> networkHelper;
    @InjectView(id = R.id.vRedPoint) View vRedPoint;
    /**
     * Set in init; onDestroy unregisters it only when it is non-null.
     */
    private NewMessageBroadcastReceiver receiver;

    /**********************************
     * life function
     *************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of setUiDataListener below, replies to every request made with this helper
        // arrive in this activity's onDataChanged and onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        // Created once and reused: shown in btnDoClick and dismissed in both response callbacks.
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));

        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_change_password;
    }

    private void init() {
        titlePageName.setText(getResources().getString(R.string.per_changer_password));

        receiver = new NewMessageBroadcastReceiver();
        // Listens for the "ChatReceiver" action; the priority of 5 only affects delivery order
        // when the broadcast is sent as an ordered broadcast.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the indicator each time the screen comes back to the foreground.
        changeRedPoint(vRedPoint);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**********************************
     * common function
     *************************************************************/
    public void btnDoClick(View v) {
        if (v.getId() == R.id.btnUpdatePassword) {
            // Nothing is sent unless all checks pass; the raw, untrimmed text of the three fields
            // is what goes to the server.
            if (ValidateResult()) {
                try {
                    _progressDialog.showProgress();
                    NetWorkFun.getInstance().updatePassword(txtOldPassword.getText().toString(), txtPassWord.getText().toString(),
                            txtPassWordRepeat.getText().toString(), networkHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // This is checked apart from the update branch, but the ids differ, so at most one branch
        // acts per click.
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a single tip dialog: empty
     * old, empty new, empty repeat, mismatch, then length. Emptiness is judged after trimming, so
     * a field holding only spaces counts as empty.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;

        if (txtOldPassword.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog("请输入旧密码", context);
            bReturn = false;
        }else if (txtPassWord.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog("请输入新密码", context);
            bReturn = false;
        }else if (txtPassWordRepeat.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog("请输入确认新密码", context);
            bReturn = false;
        }else if (!txtPassWord.getText().toString().trim().equals(txtPassWordRepeat.getText().toString())) {
            ComFunc.ShowTipDialog(getResources().getString(
                    R.string.msg_new_password_not_same), context);
            bReturn = false;
        }else if (txtPassWord.getText().toString().trim().length() < 6 || txtPassWord.getText().toString().trim().length() > 15) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_password_is_null), context);
            bReturn = false;
        }

        return bReturn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
        _progressDialog.dismiss();
        // Replies with other tags are ignored apart from the dialog dismissal above.
        if (tag.toString().equals("updatePassword")) {
            // A biz action of "0" is treated as success.
            if (data.getBiz_action().equals("0")) {
                ComFunc.write("USER_INFO_MOBILE", User.getInstance().getUser_mobile(), context);
                // The mobile is read from User before LoginOut runs, and the trimmed new password
                // is stored with it; the user is then sent to Login and this screen closes.
                ComFunc.write("USER_INFO_PASSWORD", txtPassWord.getText().toString().trim(), context);
                Toast.makeText(context, getResources().getString(R.string.modify_psw_success), Toast.LENGTH_LONG).show();
                User.getInstance().LoginOut(context);
                Intent intent = new Intent();
                intent.setClass(context, Login.class);
                startActivity(intent);
                finish();
            } else {
                // On failure, the server's biz message is appended to the localized failure text.
                ComFunc.ShowTipDialog(getResources().getString(
                        R.string.modify_psw_failure)
                        + data.getBiz_msg(), context);
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String mData) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();
        // The error message is shown as given, with no fallback text.
        if (tag.toString().equals("updatePassword")) {
            ComFunc.ShowTipDialog(errorMessage, context);
        }
    }

    /**
     * Refreshes the red point on each "ChatReceiver" broadcast; any exception thrown by the
     * refresh is swallowed.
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


}
