package com.calretix.thalassa.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.talk.RongConnect;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar over the tab pages (home, group buy, category, overseas
 * shopping, cart, person centre). Other screens pick the tab with AppData.setTabIndex before they
 * bring this activity to the front, and RunTimeData.getDoesNeedRefreshView tells the tab pages which
 * tab has just been shown. It also opens what the launch asked for (RunTimeData messageGO and
 * miaomi_spuid) and drives the first-run guide (ShowWelcomeView).
 */
public class MainActivity extends BaseActivity implements ShowWelcomeView.ShowWelcomeViewListener {

    /** Tab indexes, as AppData.setTabIndex takes them. */
    public static final int TAB_HOME = 0;
    public static final int TAB_PINTUAN = 1;
    public static final int TAB_CATEGORY = 2;
    public static final int TAB_CART = 3;
    public static final int TAB_PERSON = 4;
    public static final int TAB_HAIWAIGOU = 5;

    /** The tab buttons, by tab index. */
    private static final int[] TAB_BUTTONS = {R.id.main_tab_home, R.id.main_tab_pintuan,
            R.id.main_tab_category, R.id.main_tab_cart, R.id.main_tab_person, R.id.main_tab_haiwaigou};

    /** Screens opened by class name while their classes are not in the build yet. */
    private static final String TALK_LIST_ACTIVITY = "com.calretix.thalassa.talk.activity.TalkListActivity";
    private static final String GOODS_DETAILS_ACTIVITY = "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity";

    /** The running main screen, or null. */
    public static MainActivity _mainactivity;

    @InjectView(id = R.id.main_tab_group)
    private RadioGroup main_tab_group;
    @InjectView(id = R.id.main_red_point)
    private View main_red_point;
    @InjectView(id = R.id.main_welcome_layer)
    private RelativeLayout main_welcome_layer;

    private TabAdapter tabAdapter;
    private ShowWelcomeView showWelcomeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mainactivity = this;

        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            fragments.add(restored != null ? restored : newTabFragment(i));
        }
        tabAdapter = new TabAdapter(fragments, R.id.main_tab_content);
        main_tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_BUTTONS.length; i++) {
                    if (TAB_BUTTONS[i] == checkedId) {
                        changeTab(i);
                    }
                }
            }
        });
        showWelcomeView = new ShowWelcomeView(this, main_welcome_layer, this);
        // The chat connection lives with the main screen (RongConnect keeps this activity).
        RongConnect.getInstance(this);
        // The splash's version check ("check"): the home tab does not ask again, and a newer
        // version is offered here as the home tab would offer it.
        MVersionCheck check = (MVersionCheck) getIntent().getSerializableExtra("check");
        if (check != null && check.getUpgrade() != null) {
            RunTimeData.getInstance().setDoesNeedCheck(false);
            if (!check.getUpgrade().equals("0") || check.doesNeedHotFix()) {
                startActivity(new Intent(this, UpgradeActivity.class).putExtra("MVersionCheck", check));
            }
        }
    }

    /**
     * The page of each tab. A tab whose fragment is not in the build yet shows an empty Fragment
     * until its own class comes in.
     */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomePage();
            case TAB_PINTUAN:
                return new PinttuanFrament_back();
            case TAB_CATEGORY:
                return new MainCategory();
            case TAB_CART:
                return new CartPage();
            case TAB_PERSON:
                return new PerCenter();
            case TAB_HAIWAIGOU:
                return new HaiWaiGouHomePage();
            default:
                return new Fragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The tab asked for by the screen that brought this one forward (or the tab last shown).
        changeTab(AppData.getInstance().getTabIndex());
        changeRedPoint(main_red_point);
        openLaunchTarget();
        connectChat();
    }

    /**
     * Connects the chat once a user has a session (a token: RongConnect asks for the IM token
     * again at once on every refusal) and it is neither connected nor connecting.
     */
    private void connectChat() {
        User user = User.getInstance();
        RongConnect connect = RongConnect.getInstance();
        if (user != null && user.isLogin() && !ComFunc.isNull(user.getToken()) && connect != null && !connect.isConnecting()
                && RongIMClient.getInstance().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            connect.connectToRong();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_mainactivity == this) {
            _mainactivity = null;
        }
    }

    /**
     * Shows the tab of index (as a tap on its button does), records it in AppData and marks it in
     * RunTimeData as the tab whose page has to check its refresh flags.
     */
    public void changeTab(int index) {
        if (index < 0 || index >= TAB_BUTTONS.length) {
            index = TAB_HOME;
        }
        AppData.getInstance().setTabIndex(index);
        RunTimeData.getInstance().setDoesNeedRefreshView(index);
        if (main_tab_group.getCheckedRadioButtonId() != TAB_BUTTONS[index]) {
            // Comes back here through the buttons' listener.
            main_tab_group.check(TAB_BUTTONS[index]);
        }
        tabAdapter.showTab(index);
    }

    public TabAdapter getTabAdapter() {
        return tabAdapter;
    }

    /**
     * What the launch asked for: the message centre (a notification's "messageGO") or a goods
     * page (another app's "miaomi_spuid"). Each is opened once.
     */
    private void openLaunchTarget() {
        RunTimeData runTimeData = RunTimeData.getInstance();
        if (runTimeData.isMessageGO()) {
            runTimeData.setMessageGO(false);
            Intent intent = new Intent();
            intent.setClassName(this, TALK_LIST_ACTIVITY);
            startActivity(intent);
        } else if (!ComFunc.isNull(runTimeData.getMiaomi_spuid())) {
            String spuId = runTimeData.getMiaomi_spuid();
            runTimeData.setMiaomi_spuid(null);
            Intent intent = new Intent();
            intent.setClassName(this, GOODS_DETAILS_ACTIVITY);
            intent.putExtra("SPU_ID", spuId);
            startActivity(intent);
        }
    }

    /**
     * Opens a downloaded apk with the system installer.
     */
    public void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.calretix.thalassa.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /*首次引导 -----start*/

    /** Starts the first-run guide over the screen. */
    public void showWelcomeStep() {
        main_welcome_layer.setVisibility(View.VISIBLE);
        showWelcomeView.showStep1();
    }

    /** Shows the guide's last step at the place the home page gives. */
    public void startStep4Back(int wid, int hei) {
        showWelcomeView.showStep4(wid, hei);
    }

    @Override
    public void onShowStep(int step) {
        if (step == 3) {
            // The home page places step 4 at its first collect button (or at mid-screen when it
            // has none) once it shows its feed; until then step 4 stands at mid-screen.
            changeTab(TAB_HOME);
            Fragment home = tabAdapter.fragments.get(TAB_HOME);
            if (home instanceof HomePage && home.isResumed()) {
                ((HomePage) home).startShowWelcomeStep4();
            } else {
                startStep4Back(0, RunTimeData.getInstance().getmScreenHeight() / 2);
            }
        } else if (step == 4) {
            showWelcomeView.removeListener();
            main_welcome_layer.setVisibility(View.GONE);
        }
    }

    /*首次引导 -----end*/

    /**
     * Shows one tab page at a time in the content view: a page is added on its first showing and
     * hidden, not removed, when another tab is shown. Leaving a page pauses it and showing it again
     * resumes it, so the pages refresh in onResume as they do when the screen comes back.
     */
    public class TabAdapter {
        private final List<Fragment> fragments;
        private final int contentId;
        private int currentTab = -1;

        TabAdapter(List<Fragment> fragments, int contentId) {
            this.fragments = fragments;
            this.contentId = contentId;
        }

        public Fragment getCurrentFragment() {
            return currentTab < 0 ? null : fragments.get(currentTab);
        }

        public int getCurrentTab() {
            return currentTab;
        }

        void showTab(int index) {
            if (index == currentTab) {
                return;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentTab >= 0) {
                Fragment current = fragments.get(currentTab);
                if (current.isResumed()) {
                    current.onPause();
                }
                ft.hide(current);
                if (currentTab == TAB_HAIWAIGOU) {
                    RunTimeData.getInstance().setIshwtTab(false);
                }
            }
            Fragment fragment = fragments.get(index);
            if (currentTab < 0) {
                for (Fragment other : fragments) {
                    if (other != fragment && other.isAdded()) {
                        ft.hide(other);
                    }
                }
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
                if (fragment.isResumed()) {
                    fragment.onResume();
                }
            } else {
                ft.add(contentId, fragment, "tab" + index);
            }
            ft.commitAllowingStateLoss();
            currentTab = index;
        }
    }
}
