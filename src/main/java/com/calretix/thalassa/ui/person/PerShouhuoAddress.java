/*
 * Edits one delivery address, or, when started with a shop token, collects the same fields for a
 * quick check. onCreate reads the intent flags, and init picks the screen's mode, fills the form
 * from a passed address and requests the region list. Clicks go through btnDoClick, which
 * validates, asks for confirmation and then calls Save. Save builds an MAddressDetail from the
 * form and cAddress and sends one request through the shared networkHelper. Replies come back to
 * onDataChanged or onErrorHappened, which close the progress dialog and branch on the request tag.
 */
package com.calretix.thalassa.ui.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.CAddress;
import com.calretix.thalassa.model.person.MAddressDetail;
import com.calretix.thalassa.model.person.MCityMain;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.MessageCartAddAddress;
import com.calretix.thalassa.ui.goodsdetails.MessageOrderAddAddress;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own UIDataListener, so every reply to the requests it sends arrives in onDataChanged
 * or onErrorHappened together with the tag string that names the request.
 */
public class PerShouhuoAddress extends BaseActivity implements UIDataListener<MResponse> {
    /**
     * The activity itself, used for dialogs, toasts and intents; anonymous listeners use this
     * field, since inside them this would mean the listener.
     */
    Context context = this;
    /**
     * Assigned in onCreate to the instance being created; a later instance overwrites it.
     */
    public static Activity shouhuoActivity;

    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    /**
     * onDestroy unregisters it only when it is non-null.
     */
    private NewMessageBroadcastReceiver receiver;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(click = "btnDoClick", id = R.id.btnRight)
    Button btnRight;

    @InjectView(id = R.id.etShouhuoPerson)
    EditText etShouhuoPerson;
    @InjectView(id = R.id.etMobile)
    EditText etMobile;
    /**
     * Not typed into: a click opens the region wheel. Its text is the province, city and district
     * names joined, and ValidateResult checks only that it is not blank.
     */
    @InjectView(click = "btnDoClick", id = R.id.etArea)
    TextView etArea;
    @InjectView(id = R.id.etDetailAddress)
    EditText etDetailAddress;
    @InjectView(click = "btnDoClick", id = R.id.linSetDefault)
    LinearLayout linSetDefault;
    @InjectView(click = "btnDoClick", id = R.id.ivPerIsDefault)
    ImageView ivPerIsDefault;
    @InjectView(click = "btnDoClick", id = R.id.linHave)
    LinearLayout linHave;
    @InjectView(click = "btnDoClick", id = R.id.linDel)
    RelativeLayout linDel;
    @InjectView(id = R.id.rlButtom)
    RelativeLayout rlButtom;
    @InjectView(click = "btnDoClick", id = R.id.btnSetDefaultAddress)
    Button btnSetDefaultAddress;
    @InjectView(click = "btnDoClick", id = R.id.btnDefaultAddress)
    Button btnDefaultAddress;
    @InjectView(click = "btnDoClick", id = R.id.btnSubmit)
    Button btnQuickSubmit;
    @InjectView(id = R.id.linQuick)
    RelativeLayout linQuick;
    @InjectView(id = R.id.txtQuickTuan)
    TextView txtQuickTuan;

    /**
     * One helper serves every request on this screen, so replies are told apart only by their tag.
     */
    private NetworkHelper<MResponse> networkHelper;
    /**
     * Shown before each request and dismissed at the start of both listener callbacks.
     */
    private ComProgressDialog _progressDialog;

    /**
     * Region tree parsed from the getCityData reply; while it is null, a click on the area field
     * asks for it again instead of opening the wheel.
     */
    private MCityMain citys;

    /**
     * Boxed Boolean read from the isAdd extra, which defaults to true; it is set only in the
     * address branch of init.
     */
    private Boolean isAdd;

    /**
     * The address passed in for editing, or a new one that Save creates. Save writes the form into
     * it, and the QuickCheck reply forwards it to the next screen.
     */
    private MAddressDetail item;
    /**
     * Count of saved addresses from the size extra, default 0; a count of zero makes a new address
     * start as the default.
     */
    private Integer addressSize;

    /**
     * Read from intent extras in onCreate. After a successful add or update they are checked in
     * this order (cart, goods, fromKanjia) to choose which screen gets notified.
     */
    private boolean fromCart = false;
    private boolean fromGoods = false;
    private boolean fromKanjia = false;

    /**
     * Non-empty only when the shopToken extra is given, which switches init, Save and both submit
     * buttons to quick-check mode. init overwrites this empty start value with the extra, so it
     * can become null.
     */
    String shopToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be attached before init runs, because init sends the first request.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        // The three flags use different key spellings; a missing extra reads as false.
        fromCart = getIntent().getBooleanExtra("from_cart", false);
        fromGoods = getIntent().getBooleanExtra("FROM_GOODS", false);
        fromKanjia = getIntent().getBooleanExtra("fromKanjia", false);
        shouhuoActivity = this;
        // init runs last because it needs the progress dialog and network helper created above.
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_shouhuo_address;
    }

    /**
     * With a shop token, init hides the default, delete and bottom rows and shows the quick row;
     * the tuanType extra picks that row's text. Otherwise it shows either an empty add form or an
     * update form filled from item. In both modes it ends by requesting the region data.
     */
    private void init() {
        if (imgbtn_right != null) {
            imgbtn_right.setVisibility(View.GONE);

        }
        // A missing extra leaves shopToken null, and every later check treats null the same as
        // empty.
        shopToken = getIntent().getStringExtra("shopToken");
        if (shopToken != null && !shopToken.equals("")) {
            titlePageName.setText("示例商城登录");
            linSetDefault.setVisibility(View.GONE);
            linDel.setVisibility(View.GONE);
            rlButtom.setVisibility(View.GONE);
            linQuick.setVisibility(View.VISIBLE);
            String tuanType = getIntent().getStringExtra("tuanType");
            // Any tuanType other than kaituan, including none, picks the second text.
            if (tuanType != null && tuanType.equals("kaituan")) {
                txtQuickTuan.setText("已有示例商城账号，登录开团");
            } else {
                txtQuickTuan.setText("已有示例商城账号，登录参团");
            }
        } else {
            linSetDefault.setVisibility(View.VISIBLE);
            linDel.setVisibility(View.VISIBLE);
            rlButtom.setVisibility(View.VISIBLE);
            linQuick.setVisibility(View.GONE);
            btnRight.setText(getResources().getString(R.string.save));
            item = (MAddressDetail) getIntent().getSerializableExtra("item");
            isAdd = getIntent().getBooleanExtra("isAdd", true);
            addressSize = getIntent().getIntExtra("size", 0);
            // Example: with no isAdd extra (so true), no item and size 0, the add title shows and
            // the default switch starts selected. With size 3 it starts unselected. If isAdd is
            // false and no item is given, neither branch runs, so the form stays blank with the
            // switch off.
            if (isAdd && item == null) {
                titlePageName.setText(getResources().getString(R.string.per_add_adress));
                rlButtom.setVisibility(View.GONE);
                linDel.setVisibility(View.GONE);
                linSetDefault.setVisibility(View.VISIBLE);
                if (addressSize == 0) {
                    ivPerIsDefault.setImageDrawable(getResources().getDrawable(R.drawable.img_per_sel));
                    isSetDefault = true;
                } else {
                    ivPerIsDefault.setImageDrawable(getResources().getDrawable(R.drawable.img_per_not_sel));
                    isSetDefault = false;
                }
            } else if (item != null) {
                titlePageName.setText(getResources().getString(R.string.per_update_adress));
                rlButtom.setVisibility(View.VISIBLE);
                linDel.setVisibility(View.VISIBLE);
                linSetDefault.setVisibility(View.GONE);
                // default_use is a string compared with "true", the text String.valueOf(true)
                // gives; any other value, such as "false", counts as not default.
                if (item.getDefault_use().equals(String.valueOf(true))) {
                    btnDefaultAddress.setVisibility(View.VISIBLE);
                    btnSetDefaultAddress.setVisibility(View.GONE);

                } else {
                    btnDefaultAddress.setVisibility(View.GONE);
                    btnSetDefaultAddress.setVisibility(View.VISIBLE);
                }
                etShouhuoPerson.setText(item.getConsignee());
                etMobile.setText(item.getMobile());

                // cAddress is seeded from the item so that Save sends the item's region unless the
                // user picks a new one in the wheel.
                cAddress.setProvince_id(item.getProvince_id());
                cAddress.setProvince_name(item.getProvince_name());

                cAddress.setCity_id(item.getCity_id());
                cAddress.setCity_name(item.getCity_name());

                cAddress.setDistrict_id(item.getDistrict_id());
                cAddress.setDistrict_name(item.getDistrict_name());

                etArea.setText(item.getProvince_name() + item.getCity_name() + item.getDistrict_name());
                etDetailAddress.setText(item.getAddress());

                // isSetDefault mirrors the item, so an update sends back the same default_use
                // unless the default button or toggle changes it.
                if (item.getDefault_use().equals(String.valueOf(true))) {
                    isSetDefault = true;
                } else {
                    isSetDefault = false;
                }

            }
        }


        try {
            // Runs in both modes. A successful reply fills citys; a failure shows a tip that
            // includes the error message.
            _progressDialog.showProgress();
            NetWorkFun.getInstance().getCityData(networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * Builds the request body from the form. In quick-check mode it always starts a fresh
     * MAddressDetail and sends QuickCheck with the shop token. Otherwise it reuses the edited item
     * unless adding, sets default_use from isSetDefault, and sends AddAddress or UpdateAddress. It
     * does no validation itself; both callers run ValidateResult first.
     */
    private void Save() {

        if (shopToken != null && !shopToken.equals("")) {
            item = new MAddressDetail();
        } else {
            if (isAdd || item == null) {
                item = new MAddressDetail();
            }
        }
        item.setConsignee(etShouhuoPerson.getText().toString());
        item.setMobile(etMobile.getText().toString());
        // Region ids and names come from cAddress, not from the area text, so they hold whatever
        // init or the wheel callback last stored.
        item.setProvince_id(cAddress.getProvince_id());
        item.setProvince_name(cAddress.getProvince_name());
        item.setCity_id(cAddress.getCity_id());
        item.setCity_name(cAddress.getCity_name());
        item.setDistrict_id(cAddress.getDistrict_id());
        item.setDistrict_name(cAddress.getDistrict_name());
        item.setAddress(etDetailAddress.getText().toString());

        if (shopToken != null && !shopToken.equals("")) {
            try {
                item.setShop_token(shopToken);
                _progressDialog.showProgress();
                // The item kept in the field is the one the QuickCheck reply later hands to the
                // next screen.
                NetWorkFun.getInstance().QuickCheck(item, networkHelper);
            } catch (Exception e) {

            }
        } else {
            // Stored as the text "true" or "false", the same form init compares against.
            item.setDefault_use(String.valueOf(isSetDefault));
            try {
                // isAdd alone picks the request. An update sends the reused item, so it keeps
                // fields the form does not set, such as its address id.
                if (isAdd) {
                    _progressDialog.showProgress();
                    NetWorkFun.getInstance().AddAddress(item, networkHelper);
                } else {
                    _progressDialog.showProgress();
                    NetWorkFun.getInstance().UpdateAddress(item, networkHelper);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Checks the fields in order and stops at the first failure, showing one tip dialog and
     * returning false. The person must not be blank, the mobile must be non-empty and pass
     * ComFunc.isMobileNO, and the area text must not be blank. The trimmed detail address must
     * measure between 4 and 100 by ComFunc.getStrLength. The mobile is checked untrimmed, so any
     * spaces reach isMobileNO.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        if (etShouhuoPerson.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_please_input) + getResources().getString(R.string.per_shouhuo_person), context);
            bReturn = false;
        } else if (etMobile.getText().toString().equals("")) {
            ComFunc.ShowTipDialog("手机号码不能为空", context);
            bReturn = false;
        } else if (!ComFunc.isMobileNO(etMobile.getText().toString())) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_not_mobile), context);
            bReturn = false;
        } else if (etArea.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_please_input) + getResources().getString(R.string.per_area), context);
            bReturn = false;
        } else if (ComFunc.getStrLength(etDetailAddress.getText().toString().trim()) < 4) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.per_detail_address) + "字符长度不能少于4", context);
            bReturn = false;
        } else if (ComFunc.getStrLength(etDetailAddress.getText().toString().trim()) > 100) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.per_detail_address) + "字符长度不能大于100", context);
            bReturn = false;
        } else if (etShouhuoPerson.getText().toString().trim().equals("")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_please_input) + getResources().getString(R.string.per_shouhuo_person), context);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * The default flag sent with an add or update. It is shared by init, the default toggle, Save
     * and the SetAddressDefault reply.
     */
    Boolean isSetDefault = false;

    /**
     * The single click handler named in the InjectView annotations; it branches on the view id.
     * Both save buttons validate, then save at once in quick-check mode or after a confirm dialog
     * otherwise. The other ids close the screen, open chat, toggle the default flag, open the
     * region wheel, or send a set-default or delete request for the edited item.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.btnRight) {
            // Hides the keyboard 500 ms later on the Timer's own thread. The task cancels its
            // timer, so that thread ends after one run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    timer.cancel();
                }
            }, 500);

            // Validation runs right away rather than after the delay, so a tip dialog can appear
            // while the keyboard is still up.
            if (ValidateResult()) {
                if (shopToken != null && !shopToken.equals("")) {
                    Save();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(getResources().getString(R.string.maketrue))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage(getResources().getString(R.string.msg_save_maketrue))
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Save();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .show();
                }
            }
        } else if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.linSetDefault) {
            // Only flips the local flag and its icon; nothing is sent until Save.
            if (isSetDefault) {
                ivPerIsDefault.setImageDrawable(getResources().getDrawable(R.drawable.img_per_not_sel));
                isSetDefault = false;
            } else {
                ivPerIsDefault.setImageDrawable(getResources().getDrawable(R.drawable.img_per_sel));
                isSetDefault = true;
            }
        } else if (v.getId() == R.id.etArea) {

            // Without region data, the click only retries the download; the user has to tap again
            // once it arrives.
            if (citys == null) {
                try {
                    _progressDialog.showProgress();
                    NetWorkFun.getInstance().getCityData(networkHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // The wheel gets the current cAddress. Its callback replaces cAddress with the chosen
            // region and rebuilds the area text from the three names.
            CityWheel dialog = new CityWheel(context, citys.getData(), cAddress, new CityWheel.OnCustomDialogListener() {
                @Override
                public void back(CAddress currAddress) {
                    cAddress = currAddress;
                    etArea.setText(cAddress.getProvince_name() + cAddress.getCity_name() + cAddress.getDistrict_name());

                }
            });
            dialog.setTitle(getResources().getString(R.string.msg_please_choice));
            dialog.show();
        } else if (v.getId() == R.id.btnSetDefaultAddress) {
            try {
                _progressDialog.showProgress();
                // The button sits in the bottom row, which init shows only when an item was
                // passed, so the item's address id is available here.
                NetWorkFun.getInstance().SetAddressDefault(item.getAddress_id(), networkHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.linDel) {
            // Deletion waits for confirmation; the DelAddressList reply closes the screen on
            // success.
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.maketrue))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(getResources().getString(R.string.msg_del_maketrue))
                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                _progressDialog.showProgress();
                                NetWorkFun.getInstance().DelAddressList(item.getAddress_id(), networkHelper);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .show();

        } else if (v.getId() == R.id.btnSubmit) {
            // The quick-mode submit button; it follows the same path as the save button, without
            // hiding the keyboard.
            if (ValidateResult()) {
                if (shopToken != null && !shopToken.equals("")) {
                    Save();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(getResources().getString(R.string.maketrue))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage(getResources().getString(R.string.msg_save_maketrue))
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Save();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .show();
                }
            }
        } else if (v.getId() == R.id.linHave) {
            // Leaves the screen and returns to whatever started it.
            finish();
        }
    }

    /**
     * On any broadcast it refreshes the red point through changeRedPoint and drops any exception
     * that call throws.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check lets onDestroy run when no receiver was ever registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Dismisses the progress dialog first, then branches on the tag. For saves, deletes and
     * set-default, a biz_action of "0" means success and any other value shows a failure tip. The
     * QuickCheck branch moves on to PerQuickVerCode without reading biz_action.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
        _progressDialog.dismiss();

        if (tag.toString().equals("getCityData")) {
            try {

                citys = new MCityMain();
                // The fresh MCityMain only supplies the class for fromJsonDate; the object parsed
                // from all_data then replaces it.
                citys = JsonFuncMgr.getInstance().fromJsonDate(data.getAll_data(), citys.getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (tag.equals("AddAddress") || tag.equals("UpdateAddress")) {
            if (data != null) {
                if (data.getBiz_action().equals("0")) {
                    Toast.makeText(context, getResources().getString(R.string.msg_save_suessage), Toast.LENGTH_LONG).show();
                    // Only the first matching flag is acted on. Cart and goods each post their own
                    // EventBus message with the go-to-order flag and set the send-cart flag in
                    // RunTimeData, and the screen stays open. The fromKanjia and default cases
                    // finish the screen.
                    if (fromCart) {
                        //发送到购物车界面
                        MessageCartAddAddress mAddAddress = new MessageCartAddAddress();
                        mAddAddress.setNeesGotoOrder(true);
                        EventBus.getDefault().post(mAddAddress);
                        RunTimeData.getInstance().setSendCart(true);
                    } else if (fromGoods) {
                        //发送到商品详情界面
                        MessageOrderAddAddress mAddAddress = new MessageOrderAddAddress();
                        mAddAddress.setNeesGotoOrder(true);
                        EventBus.getDefault().post(mAddAddress);
                        RunTimeData.getInstance().setSendCart(true);
                    } else if (fromKanjia) {
                        // This case is signalled through a RunTimeData flag rather than an event.
                        RunTimeData.getInstance().setDoesNeedSendKanjia(true);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    ComFunc.ShowTipDialog(getResources().getString(R.string.msg_save_failed), context);
                }
            }
        } else if (tag.equals("DelAddressList")) {
            if (data != null) {
                if (data.getBiz_action().equals("0")) {
                    Toast.makeText(context, getResources().getString(R.string.msg_del_suessage), Toast.LENGTH_LONG).show();
                    // The address no longer exists, so the screen closes.
                    finish();

                } else {
                    ComFunc.ShowTipDialog(getResources().getString(R.string.msg_save_failed), context);
                }
            }
        } else if (tag.equals("SetAddressDefault")) {
            // On success the two default buttons swap and isSetDefault becomes true. item is left
            // unchanged.
            if (data.getBiz_action().equals("0")) {
                isSetDefault = true;
                Toast.makeText(context, getResources().getString(R.string.msg_set_defult_address_suessage), Toast.LENGTH_LONG).show();
                btnDefaultAddress.setVisibility(View.VISIBLE);
                btnSetDefaultAddress.setVisibility(View.GONE);

            } else {
                ComFunc.ShowTipDialog(getResources().getString(R.string.msg_set_defult_failed) + data.getBiz_msg(), context);
            }
        } else if (tag.equals("QuickCheck")) {
            // Passes the item built by Save under the MAddressDetail key, then closes the login
            // screen held in Login.LoginActivity if there is one.
            Intent intent = new Intent();
            intent.setClass(context, PerQuickVerCode.class);
            intent.putExtra("MAddressDetail",item);
            startActivity(intent);
            try {
                if (Login.LoginActivity != null) {
                    Login.LoginActivity.finish();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Mirrors onDataChanged for failures: it dismisses the progress dialog and, for each tag,
     * shows a failure tip with the error message appended. For QuickCheck, error code "2" opens a
     * dialog whose positive button closes this screen; any other code shows a toast through
     * T.show.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();

        if (tag.toString().equals("getCityData")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_update_failed) + errorMessage, context);
        } else if (tag.equals("AddAddress") || tag.equals("UpdateAddress")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_save_failed) + errorMessage, context);
        } else if (tag.equals("DelAddressList")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_save_failed) + errorMessage, context);
        } else if (tag.equals("SetAddressDefault")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_set_defult_failed) + errorMessage, context);
        } else if (tag.equals("QuickCheck")) {
            if (errorCode.equals("2")) {
                new AlertDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.maketrue))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(errorMessage)
                        .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                T.show(context, errorMessage, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * The region chosen for the address. It is declared last but initialized when the instance is
     * constructed, before onCreate, so init and Save can use it right away.
     */
    CAddress cAddress = new CAddress();
}
