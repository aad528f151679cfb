/*
 * Lets the user bind to a shopping assistant with an invite code and so become a VIP. init asks
 * the server for an invite token, and if one comes back it is placed in the input field. The send
 * button looks up the shop name for the code, and a confirm dialog then sends the binding request.
 * All three replies come back through onDataChanged or onErrorHappened on the shared
 * networkHelper, and the tag tells them apart. The shared progress dialog is shown before a
 * user-triggered request and dismissed on every reply.
 */
package com.calretix.thalassa.ui.person;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.calretix.thalassa.model.person.MInviteToken;
import com.calretix.thalassa.model.person.MPerShopName;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Receives its own network replies as the UIDataListener, so every request made with networkHelper
 * ends in one of the two callbacks below.
 */
public class PerInviteVip extends BaseActivity implements UIDataListener<MResponse> {
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;
    @InjectView(click = "btnDoClick", id = R.id.btnSend)
    Button btnSend;
    @InjectView(id = R.id.txtInviteCode)
    EditText txtInviteCode;

    /**
     * Bottom bar holding btnyihou, hidden when the screen is opened with the "percenter" extra
     * set.
     */
    @InjectView(id = R.id.rlButtom)
    RelativeLayout rlButtom;
    @InjectView(click = "btnDoClick", id = R.id.btnyihou)
    Button btnyihou;
    private NetworkHelper<MResponse> networkHelper;
    private ComProgressDialog _progressDialog;

    Context context = this;
    /**
     * Set only by the text watcher, and true exactly while the invite field is non-empty; btnSend
     * ignores clicks while it is false.
     */
    private Boolean isInputBoolean = false;
    private NewMessageBroadcastReceiver receiver;
    Boolean isPerCenterBoolean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be built and given its listener before init runs, because init already sends the
        // invite-token request through it.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        // Created before any request is sent, since every reply dismisses it, even the
        // invite-token reply that never showed it.
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_bind_vip;
    }

    public void init() {
        titlePageName.setText(getResources().getString(R.string.per_upgrade_vip));
        // Added before the token request goes out, so the setText in the token reply fires the
        // watcher and turns the send button on.
        txtInviteCode.addTextChangedListener(textWatcher);
        if (home_top_right != null) {
            home_top_right.setVisibility(View.GONE);
        }
        if (home_top_right_point != null) {
            home_top_right_point.setVisibility(View.GONE);
        }
        // Defaults to false when the extra is missing, so the bottom bar stays visible.
        isPerCenterBoolean = getIntent().getBooleanExtra("percenter", false);
        if (isPerCenterBoolean) {
            rlButtom.setVisibility(View.GONE);
        }
        try {
            // Sent without showing the progress dialog; the reply is handled under the
            // "getinviteToken" tag.
            NetWorkFun.getInstance().getinviteToken(networkHelper);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        receiver = new NewMessageBroadcastReceiver();
        // Listens for the "ChatReceiver" action; registered here and unregistered in onDestroy, so
        // each registration has a matching unregister.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                // Any exception is caught here, so a failure while updating the red point does not
                // escape onReceive.
                changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the red point on every return to the screen, which covers broadcasts sent
        // while the receiver could not update it.
        changeRedPoint(vRedPoint);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void showCartNum() {
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            home_top_right_point.setVisibility(View.VISIBLE);
        } else {
            home_top_right_point.setVisibility(View.INVISIBLE);
        }
    }

    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        } else if (v.getId() == R.id.btnSend) {
            // A click on an empty field does nothing: no dialog and no request.
            if (isInputBoolean) {
                try {
                    _progressDialog.show();
                    // The progress dialog shown just above is dismissed by whichever callback
                    // handles this "getShopName" reply.
                    NetWorkFun.getInstance().getShopName(txtInviteCode.getText().toString(), networkHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.btnyihou) {
            finish();
        }

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s; any character counts, so a single space, for example,
            // also turns the button on.
            if (txtInviteCode.getText().toString().length() > 0) {
                isInputBoolean = true;
                btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_red_selector));
                btnSend.setTextColor(getResources().getColor(R.color.botton_selected));
            } else {
                isInputBoolean = false;
                btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_gray));
                btnSend.setTextColor(getResources().getColor(R.color.btn_text999));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 网络请求返回
     * @param data
     * @param tag
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
        _progressDialog.dismiss();
        // A shop-name reply counts as a success only when biz_action is "0"; any other value just
        // closes the progress dialog.
        if (tag.toString().equals("getShopName") && data.getBiz_action().equals("0")) {
            /** 获取邀请人信息 成功 **/
            try {
                MPerShopName mPerShopName = JsonFuncMgr.getInstance().fromJson(data, MPerShopName.class);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The confirm dialog shows the shop name returned by the lookup, and the cancel
                // button (null listener) only closes it.
                builder.setTitle(getResources().getString(R.string.maketrue)).setIcon(android.R.drawable.ic_dialog_info).setMessage("购物助手：\"" + mPerShopName.getShop_name() + "\"\n是否确认绑定？")
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _progressDialog.show();
                                try {
                                    // Reads the field again at click time, so the code that is
                                    // bound is whatever the field holds when the user confirms.
                                    NetWorkFun.getInstance().bindingShop(txtInviteCode.getText().toString(), networkHelper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /** VIP绑定 成功 **/
        if (tag.toString().equals("bindingShop")) {
            // "0" means the binding worked and "1" shows the not-found tip; any other value shows
            // nothing.
            if (data.getBiz_action().equals("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getResources().getString(R.string.maketrue)).setIcon(android.R.drawable.ic_dialog_info).setMessage("恭喜您成为VIP猫客")
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Not cancelable, so the user can only leave this dialog by
                                // pressing confirm, which marks the shared User as VIP with the
                                // string "true" and closes the screen.
                                User.getInstance().setIs_vip(String.valueOf(true));
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else if (data.getBiz_action().equals("1")) {
                ComFunc.ShowTipDialog("此邀请码不存在", context);
            }

        }
        /** 获取邀请码 成功 **/
        if (tag.toString().equals("getinviteToken")) {
            if (data.getBiz_action().equals("0")) {
                try {
                    MInviteToken mInviteToken = JsonFuncMgr.getInstance().fromJson(data, MInviteToken.class);
                    // If the token is null, the field is left as it is, so the send button stays
                    // off until the user types.
                    if (mInviteToken != null && mInviteToken.getInvite_token() != null) {
                        txtInviteCode.setText(mInviteToken.getInvite_token());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 错误
     * @param errorCode
     * @param errorMessage
     * @param tag
     * @param data
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        // Both a failed lookup and a failed binding show the same not-found tip; a failed token
        // request only closes the progress dialog.
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("getShopName")) {
            ComFunc.ShowTipDialog("此邀请码不存在", context);
        }
        if (tag.toString().equals("bindingShop")) {
            ComFunc.ShowTipDialog("此邀请码不存在", context);
        }

    }

}
