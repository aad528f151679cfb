/*
 * Splash screen: it records device data in RunTimeData and shows the version. Then, once storage
 * permission allows, it sends a version-check request, a cartoon request and, for a logged-in user
 * with a network, an auto-login request, all through one ReverseRegisterNetworkHelper that answers
 * via onDataChanged or onErrorHappened. Replies fill the shared fields check and mCartoon. Every
 * exit goes through startMain, which schedules this Runnable. run() opens AdvertisementActivity
 * when the cartoon data lists URLs, otherwise MainActivity. Any auto-login reply navigates at
 * once; other paths wait loadingTime, so a cartoon reply arriving after run() changes nothing.
 */
package com.calretix.thalassa.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.library.logutils.LogUtil;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.model.utils.MCartoon;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.newborn.FinishActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements UIDataListener<MResponse>, Runnable {

    @InjectView(id = R.id.loading_icon)
    private ImageView icon;
    @InjectView(id = R.id.ivFinish)
    private ImageView ivFinish;
    @InjectView(id = R.id.loading_version)
    private TextView loading_version;

    private NetworkHelper<MResponse> networkHelper;

    //这是用于显示的时间
    private int loadingTime = 3000;

    private Handler handler = new Handler();
    /**
     * Written by getCartoon and read by run(); still null if no cartoon reply came first, which
     * sends run() to MainActivity.
     */
    private MCartoon mCartoon;
    /**
     * Set from the VersionCheck reply and passed to AdvertisementActivity under "check" only on
     * the advertisement path.
     */
    private MVersionCheck check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRuntimeData();

        boolean doesNeedGotoMessage = getIntent().getBooleanExtra("messageGO", false);
        final int memory = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        LogUtil.d("doesNeedGotoMessage", "memory = " + memory);
        LogUtil.d("doesNeedGotoMessage", "doesNeedGotoMessage = " + doesNeedGotoMessage);
        // Only a true flag is copied, so a false or absent extra leaves RunTimeData's current
        // value untouched.
        if (doesNeedGotoMessage) {
            RunTimeData.getInstance().setMessageGO(doesNeedGotoMessage);
        }

        // When the base class says the storage permission must still be requested, init waits for
        // onRequestPermissionsGranted; showVersion below runs on both paths.
        if (!doesNeedCheckoutPermissionWriteExternalStorage()) {
            init();
        }
        showVersion();

        String miaomi_spuid = getIntent().getStringExtra("miaomi_spuid");
        // Written on every launch, as null when absent, so a value from an earlier launch does not
        // linger in the singleton.
        if (!BaseComFunc.isNull(miaomi_spuid)) {
            RunTimeData.getInstance().setMiaomi_spuid(miaomi_spuid);
        } else {
            RunTimeData.getInstance().setMiaomi_spuid(null);
        }
    }

    @Override
    protected void onRequestPermissionsGranted(int requestCode) {
        init();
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
     * Sends the installed version name; the reply comes back with tag "VersionCheck". Needs
     * networkHelper, so it may only run after init has built it.
     */
    public void checkUndateLoading() {
        String version = String.format("%s", getAppVersionName(getApplicationContext()));
        NetWorkFun.getInstance().VersionCheck(version, "", networkHelper);
    }

    private boolean isNeedFinish() {
        return false;
    }


    private void init() {
        if (isNeedFinish()) {
            Intent intent = new Intent(this, FinishActivity.class);
            startActivity(intent);
        } else {
            networkHelper = new ReverseRegisterNetworkHelper(this);
            networkHelper.setUiDataListener(this);

            checkUndateLoading();

            NetWorkFun.getInstance().getCartoon(networkHelper);

            // No logged-in user, no network, or a synchronous autoLogin exception all fall back to
            // the loadingTime delay; otherwise the autoLogin reply or error triggers navigation.
            if (User.getInstance().isLogin()) {
                if (ComFunc.isOpenNetwork(this)) {
                    try {
                        NetWorkFun.getInstance().autoLogin(networkHelper);
                    } catch (Exception e) {
                        e.printStackTrace();
                        startMain(loadingTime);
                    }
                } else {
                    startMain(loadingTime);
                }
            } else {
                startMain(loadingTime);
            }
        }
    }


    /**
     * Cancelling first keeps a single navigation queued, and the last call's delay wins: a 3000 ms
     * post followed 1000 ms later by startMain(0) navigates at 1000 ms.
     */
    private void startMain(int time) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending run() from starting activities after destruction and keeps late network
        // replies away from this instance.
        handler.removeCallbacks(this);

        if (null != networkHelper) {
            networkHelper.setUiDataListener(null);
        }
    }

    /**
     * If the package lookup throws, the version is left unset both in RunTimeData and in
     * preferences.
     */
    private void initRuntimeData() {
        RunTimeData runTimeData = RunTimeData.getInstance();
        if (null != runTimeData) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            LogUtils.i("eeee", "displayMetrics.densityDpi == " + displayMetrics.densityDpi);
            runTimeData.setDeviceDPI(displayMetrics.densityDpi);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            runTimeData.setmScreenWidth(dm.widthPixels);
            runTimeData.setmScreenHeight(dm.heightPixels);

            runTimeData.setDevicedID(ComFunc.getUUID(this));
            saveDeviceID(ComFunc.getUUID(this));

            try {
                PackageManager pm = this.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
                runTimeData.setVersion(pi.versionName);
                saveVersion(pi.versionName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses a preferences file and key both named "LOACL_DEVICE"; commit writes synchronously
     * before onCreate continues.
     */
    private void saveDeviceID(String device) {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "LOACL_DEVICE", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LOACL_DEVICE", device);
        editor.commit();
    }

    private void saveVersion(String versionnamne) {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "LOACL_VERSION", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LOACL_VERSION", versionnamne);
        editor.commit();
    }

    public void btnClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action() + ":" + data
                .getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);


        // Any autoLogin reply ends in startMain(0), so navigation is immediate whether login
        // succeeded or not.
        if (tag.toString().equals("autoLogin")) {
            // "0" marks success; only then is the reply mapped to MUser and the user, token and
            // shop token stored before the im_id login call.
            if (data.getBiz_action().equals("0")) {
                MUser register = new MUser();
                try {
                    register = JsonFuncMgr
                            .getInstance()
                            .fromJson(data, register.getClass());
                    User.getInstance().Login(register);
                    ComFunc.write("USER_INFO_TOKEN", register
                            .getToken(), this);
                    ComFunc.saveCurrentShopToken(this, register.getShop_token());
                    //登录百川SDK
                    BaichuanTools.getInstance().loginBaichuan(User.getInstance().getIm_id(), User.getInstance().getIm_password());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startMain(0);
        } else if (tag.equals(NetWorkFun.TAG_GET_CARTOON)) {
            getCartoon(data);
        } else if (tag.equals("VersionCheck")) {
            // On a parse failure getTaskVersion returns a default MVersionCheck, and its upgrade
            // value is what User receives.
            if (null != data) {
                check = getTaskVersion(data.getAll_data());
                User.getInstance().setUpgrade(check.getUpgrade());
            }
        }
    }

    /**
     * Malformed all_data throws in the JSONObject step, leaving the default instance as the
     * result.
     */
    private MVersionCheck getTaskVersion(String json) {
        MVersionCheck check = new MVersionCheck();
        try {
            JSONObject dataJson = new JSONObject(json);
            check = JsonFuncMgr
                    .getInstance().fromJsonDate(dataJson.toString(),
                            check.getClass(
                            )
                    );


        } catch (Exception e) {
            e.printStackTrace();
        }

        return check;
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage,
                                Object tag, String data) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);

        // Every failed request, whatever its tag, restarts the timer: a cartoon error 2000 ms
        // after a 3000 ms post moves navigation to 5000 ms after that post.
        startMain(loadingTime);
    }

    /**
     * A fresh default replaces any older value first, so a parse failure leaves a default object
     * for run() to test.
     */
    private void getCartoon(MResponse data) {
        mCartoon = new MCartoon();
        try {
            mCartoon = JsonFuncMgr.getInstance().fromJson(data, mCartoon.getClass());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void run() {
        handler.removeCallbacks(this);
        // MainActivity is chosen when the cartoon data is missing, its flag is off, or its URL
        // list is null or empty.
        if (mCartoon == null || !mCartoon.isIs_cartoon() || mCartoon.getCartoon_urls() == null || mCartoon.getCartoon_urls().size() <= 0) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AdvertisementActivity.class);
            // The cast requires the returned list to implement Serializable, or it throws
            // ClassCastException.
            intent.putExtra("list", (Serializable) mCartoon.getCartoon_urls());
            if (check != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("check", check);
                intent.putExtras(bundle);
            }
            startActivity(intent);
            finish();
        }


    }


    private void showVersion() {
        String version = String.format("当前版本:V%s", getAppVersionName(this));
        loading_version.setText(version);
    }

    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
}
