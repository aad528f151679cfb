/*
 * Settings screen with three on/off switches for message push, ring and vibration. Each switch is
 * stored through ComFunc under its own key, as the user's mobile number followed by "true" or
 * "false". init reads the three values to draw the switch images, and btnDoClick flips one value,
 * saves it and redraws that switch. While push is off, the ring and vibration rows are hidden. The
 * screen also registers a "ChatReceiver" broadcast receiver that refreshes the red point;
 * onDestroy unregisters it.
 */
package com.calretix.thalassa.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.umeng.analytics.MobclickAgent;

public class PerMsgSetting extends BaseActivity {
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
    @InjectView(click = "btnDoClick", id = R.id.rlMsgTurnOn)
    RelativeLayout rlMsgTurnOn;
    @InjectView(click = "btnDoClick", id = R.id.rlRingTurnOn)
    RelativeLayout rlRingTurnOn;
    @InjectView(click = "btnDoClick", id = R.id.rlShakeTurnOn)
    RelativeLayout rlShakeTurnOn;
    @InjectView(click = "btnDoClick", id = R.id.ibtnMsgTurnOn)
    ImageButton ibtnMsgTurnOn;
    @InjectView(click = "btnDoClick", id = R.id.ibtnRingTurnOn)
    ImageButton ibtnRingTurnOn;
    @InjectView(click = "btnDoClick", id = R.id.ibtnShakeTurnOn)
    ImageButton ibtnShakeTurnOn;
    @InjectView(id = R.id.linRing)
    LinearLayout linRing;
    @InjectView(id = R.id.linShake)
    LinearLayout linShake;
    private NetworkHelper<MResponse> networkHelper;
    private ComProgressDialog _progressDialog;

    Context context = this;
    private NewMessageBroadcastReceiver receiver;
    /**
     * These three fields hold the last value read or written for each key and are the state the
     * click handlers compare against.
     */
    String pushSetting = "";
    String ringSetting = "";//是否铃声开启
    String shakeSeting = "";//是否震动开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the cart icon and its badge; the null checks let a layout without these views
        // still open.
        if (home_top_right != null) {
            home_top_right.setVisibility(View.GONE);
        }
        if (home_top_right_point != null) {
            home_top_right_point.setVisibility(View.GONE);
        }
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_msg_setting;
    }

    private void init() {
        titlePageName.setText(getResources().getString(R.string.per_msg_setting));
        pushSetting = ComFunc.read("MSG_PUSH_SETTING", context);
        // A switch counts as off only on an exact match with mobile+"false"; for a mobile of
        // "123", only "123false" is off, so any other stored value, including one saved under a
        // different number, draws as on.
        if (pushSetting.equals(User.getInstance().getUser_mobile() + String.valueOf(false))) {
            ibtnMsgTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_off));
            // The ring and vibration rows start visible, so only this off branch needs to change
            // them; the on branch leaves them as they are.
            linRing.setVisibility(View.GONE);
            linShake.setVisibility(View.GONE);
        } else {
            ibtnMsgTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_on));
        }
        ringSetting = ComFunc.read("MSG_RING_SETTING", context);
        if (ringSetting.equals(User.getInstance().getUser_mobile() + String.valueOf(false))) {
            ibtnRingTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_off));
        } else {
            ibtnRingTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_on));
        }
        shakeSeting = ComFunc.read("MSG_SHAKE_SETTING", context);
        if (shakeSeting.equals(User.getInstance().getUser_mobile() + String.valueOf(false))) {
            ibtnShakeTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_off));
        } else {
            ibtnShakeTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_on));
        }
        // Registered in init and unregistered in onDestroy, so the two must stay paired.
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }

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
    protected void onResume() {
        super.onResume();
        changeRedPoint(vRedPoint);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The navigation ids are checked in one chain, and each switch in its own if after it; both
     * the row and its image button flip the same setting.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        }
        if (v.getId() == R.id.rlMsgTurnOn || v.getId() == R.id.ibtnMsgTurnOn) {
            // Flips against the saved state rather than the image, then writes the new
            // mobile-tagged value at once, so the next click and the next visit both see it.
            if (pushSetting.equals(User.getInstance().getUser_mobile() + String.valueOf(false))) {
                ibtnMsgTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_on));
                pushSetting = User.getInstance().getUser_mobile() + String.valueOf(true);
                ComFunc.write("MSG_PUSH_SETTING", pushSetting, context);
                // Turning push back on shows the ring and vibration rows again, with whatever
                // values they had before.
                linRing.setVisibility(View.VISIBLE);
                linShake.setVisibility(View.VISIBLE);
            } else {
                ibtnMsgTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_off));
                pushSetting = User.getInstance().getUser_mobile() + String.valueOf(false);
                ComFunc.write("MSG_PUSH_SETTING", pushSetting, context);
                linRing.setVisibility(View.GONE);
                linShake.setVisibility(View.GONE);
            }
        }
        // Ring and vibration can be flipped on their own, whatever the push setting is, because
        // nothing here checks pushSetting.
        if (v.getId() == R.id.rlRingTurnOn || v.getId() == R.id.ibtnRingTurnOn) {
            if (ringSetting.equals(User.getInstance().getUser_mobile() + String.valueOf(false))) {
                ibtnRingTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_on));
                ringSetting = User.getInstance().getUser_mobile() + String.valueOf(true);
                ComFunc.write("MSG_RING_SETTING", ringSetting, context);
            } else {
                ibtnRingTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_off));
                ringSetting = User.getInstance().getUser_mobile() + String.valueOf(false);
                ComFunc.write("MSG_RING_SETTING", ringSetting, context);
            }
        }
        if (v.getId() == R.id.rlShakeTurnOn || v.getId() == R.id.ibtnShakeTurnOn) {
            if (shakeSeting.equals(User.getInstance().getUser_mobile() + String.valueOf(false))) {
                ibtnShakeTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_on));
                shakeSeting = User.getInstance().getUser_mobile() + String.valueOf(true);
                ComFunc.write("MSG_SHAKE_SETTING", shakeSeting, context);
            } else {
                ibtnShakeTurnOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_slide_turn_off));
                shakeSeting = User.getInstance().getUser_mobile() + String.valueOf(false);
                ComFunc.write("MSG_SHAKE_SETTING", shakeSeting, context);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播接收者
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

}
