/*
 * Runs the home tab: it renders a home feed in a RecyclerView, first from a JSON copy kept in
 * SharedPreferences and then from the network, and routes every network result through
 * onDataChanged or onErrorHappened by request tag. The scroll listener drives most of the screen
 * state: it swaps the large header for a compact search bar, shows a back-to-top button, shows or
 * hides a sticky copy of the time-limit tab, and asks for the next page of best-seller items at
 * the bottom. While the fragment is resumed, a handler ticks once a second so the adapter can
 * refresh its time-limited rows. The fragment also shows a forced-logout prompt, a dropdown
 * overlay with message, chat and share entries, and a version check. Downloaded update packages
 * report progress to a dialog and are then installed or added as a patch. Shop, category and
 * search-word data are copied into the shared RunTimeData for other screens.
 */
package com.calretix.thalassa.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.model.MXiaoNengContent;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.base.BaseFragment;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.DownloadFile;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.model.home.HomeCatogeries;
import com.calretix.thalassa.model.home.MHome;
import com.calretix.thalassa.model.home.MHomeBaseType;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.model.home.MHomeNavigationBar;
import com.calretix.thalassa.model.home.MHomeSearchWord;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.model.home.MHomeShop;
import com.calretix.thalassa.model.home.MHomeShopInfo;
import com.calretix.thalassa.model.home.MTileLimitHome;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.home.recycle.CategoryGoodsHolderListener;
import com.calretix.thalassa.ui.home.recycle.HomeRecycleAdapter;
import com.calretix.thalassa.ui.home.recycle.TLTitleHolderListener;
import com.calretix.thalassa.ui.newborn.NewBornActivity;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests go through one network helper, which is created in onCreate with this fragment as
 * its listener. Replies come back to onDataChanged or onErrorHappened and are told apart only by
 * their tag. The adapter calls back into this class for the time-limit section position, its tab
 * data and the collection row.
 */
public class HomePage extends BaseFragment implements
        UIDataListener<MResponse>, SuperSwipeRefreshLayout.OnPullRefreshListener,
        CategoryGoodsHolderListener, HomeRecycleAdapter.onHomeRecyclerAdapterListener {

    /**
     * Page size sent both with the first-page home request and with every best-seller page
     * request.
     */
    private static int per_page = 6;

    /**
     * Total page count, taken from the last best-seller reply. It starts at 0, so with
     * current_page 1 the first bottom hit still asks for page 2, because 1 != 0.
     */
    private int pages;
    /**
     * Set from each best-seller reply that carries a new page.
     */
    private int total_count;

    /**
     * Makes onResume skip the welcome check on the first resume after creation.
     */
    private boolean firsrResume = true;
    /**
     * True while the dropdown overlay is open. While it is open, a tap on search, the icon or the
     * more button only closes the overlay and does nothing else.
     */
    private boolean doesShowToastLayer = false;

    /**
     * Set when a next-page request is sent, and cleared when a reply with a new page number is
     * merged.
     */
    private boolean sendGetBestSeller = false;
    /**
     * Holds the user's VIP state as it was at the last forced home refresh in lazyLoad.
     */
    private boolean lastIsVip = false;
    /**
     * Last best-seller page merged into the list. It is reset to 1 whenever a first-page home
     * reply arrives, and toBottomAddMore compares it with pages.
     */
    private int current_page = 1;

    /**
     * Unread count read from MainActivity in init. A nonzero value, together with a logged-in
     * user, shows vRedPoint.
     */
    int UnreadCount;

    /**
     * Pull-to-refresh container. onScrolled enables it only while the first list item is fully
     * visible, so a pull in mid-list scrolls instead of refreshing.
     */
    @InjectView(id = com.calretix.thalassa.R.id.home_page_refresh)
    private SuperSwipeRefreshLayout refreshLayer;

    /**
     * The message, chat and share entries of the overlay all call btnClick, which tells them apart
     * by view id.
     */
    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_show_toast_message)
    private LinearLayout msg_layer;

    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_show_toast_phone)
    private LinearLayout phone_layer;

    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_show_toast_share)
    private LinearLayout share_layer;

    /**
     * Shown by showBackToTop(int) once the summed scroll passes the screen height. A tap jumps to
     * the top and resets totalDy.
     */
    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.back_to_top)
    private EduSohoIconTextView backTop;

    /**
     * Compact search bar that replaces the title once the header collapses. Its text is the search
     * icon glyph followed by the keyword from the home data.
     */
    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_redcycle_mid_search)
    private EduSohoIconTextView head_search_ed;

    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_redcycle_mid_title)
    private TextView head_title_tv;

    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_redcycle_right_more)
    private EduSohoIconTextView head_more_tv;

    /**
     * Besides closing the overlay, this icon counts rapid taps; see btnClick.
     */
    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_redcycle_icon)
    private ImageView head_icon_img;

    @InjectView(id = com.calretix.thalassa.R.id.home_redcycle_left_layer)
    private RelativeLayout head_icon_img_layer;

    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_redcycle_right_search)
    private EduSohoIconTextView head_search_tv;

    /**
     * Full-screen backdrop behind the overlay; tapping it closes the overlay.
     */
    @InjectView(click = "btnClick", id = com.calretix.thalassa.R.id.home_show_toast_layer_mengban)
    private ImageView msg_toast_msg_bg;

    @InjectView(id = com.calretix.thalassa.R.id.home_more_toast_bg_top)
    private ImageView msg_toast_top;

    @InjectView(id = com.calretix.thalassa.R.id.home_show_toast_layer_name)
    private LinearLayout msg_toast_layer;

    /**
     * Red point inside the overlay. doesShowToastTalk sets it to match vRedPoint at the moment the
     * overlay opens.
     */
    @InjectView(id = com.calretix.thalassa.R.id.home_show_toast_message_point)
    private ImageView msg_toast_msg_point;

    /**
     * Unread indicator in the header. init and the chat broadcast receiver both update it.
     */
    @InjectView(id = com.calretix.thalassa.R.id.home_redcycle_right_point)
    private View vRedPoint;

    /**
     * Home model currently on screen. A first-page reply replaces it, shop-info replies patch it,
     * and each best-seller merge sets it to the model the adapter returns. share and the contact
     * dialog read it.
     */
    private MHome home;

    /**
     * Stored in onAttach before super runs, so onCreate can already build the network helper with
     * it.
     */
    private Activity thisActivity;

    /**
     * Root view from onCreateView. Views are injected from it only in onActivityCreated, so every
     * injected field is null before that.
     */
    private View thisView;

    /*使用 recycle view 开始*/
    private HomeRecycleAdapter mAdapter;

    /**
     * Main list. Its LinearLayoutManager is also kept in manager for the scroll position checks.
     */
    @InjectView(id = com.calretix.thalassa.R.id.home_page_recycle)
    private RecyclerView recycle;

    /**
     * Empty-state layer. It is visible when home is still null after a first-page reply or error.
     */
    @InjectView(id = com.calretix.thalassa.R.id.view_nodata_layer)
    private LinearLayout view_nodata_layer;

    /**
     * Running vertical scroll offset, built by adding up every onScrolled dy. For example, drags
     * of 40 and then 30 give 70. A back-to-top tap resets it to 0.
     */
    private int totalDy = 0;
    /**
     * Value of totalDy at the previous onScrolled call, so totalDy - totalLastDy equals the latest
     * dy.
     */
    private int totalLastDy = 0;
    /**
     * Stops the forced-logout dialog from being stacked again on later resumes until one of its
     * buttons is pressed.
     */
    private boolean showExit = false;
    /**
     * Blocks overlapping first-page requests. It is cleared when a TAG_HOME reply succeeds or
     * fails.
     */
    private boolean isLoadingHome = false;
    /**
     * Set by a pull refresh and cleared when the first-page reply arrives.
     */
    private boolean showRefresh = false;

    private LinearLayoutManager manager;
    /**
     * Single helper for every request in this fragment; replies carry the request's tag.
     */
    private NetworkHelper<MResponse> networkHelper;
    /**
     * Created lazily by showProgress and reused. Every reply and every error dismisses it at the
     * end.
     */
    private ComProgressDialog _progressDialog;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy.
     */
    private NewMessageBroadcastReceiver receiver;

    /**
     * Time of the previous tap on the header icon, used by the rapid-tap counter.
     */
    private long lastClickTime = 0L;
    /**
     * Count of header-icon taps that came within 3 seconds of the tap before.
     */
    private int allClickCount = 0;

    //版本更新
    MVersionCheck _check;

    /**
     * Download progress dialog built by createLoadingDialog. DownLoadhandler dismisses it when the
     * progress reaches the maximum.
     */
    Dialog dialogUpLoad;
    /**
     * Assigned only in createLoadingDialog. uploadAPK and uploadHotfix set its maximum, and
     * DownLoadhandler adds to its progress.
     */
    ProgressBar pbBar;
    TextView tipTextView;
    /**
     * Pause and resume button inside the download dialog; it toggles isStopUpdate.
     */
    Button vercode_code_cancle;

    /**
     * Sticky copy of the time-limit tab strip. onScrolled shows it above the list while the
     * time-limit section is scrolled past the top.
     */
    @InjectView(id = com.calretix.thalassa.R.id.home_page_tab)
    private HomePageTimeLimitTab viewTab;

    //下载文件工具类
    DownloadFile downloader;
    // 下载的文件
    File apkFile = null;

    /**
     * Tells DownLoadhandler what to do with the finished file: open it as an APK when true, or
     * hand it to the patch manager when false. uploadAPK sets it to true and uploadHotfix sets it
     * to false.
     */
    private boolean downLoadAPK = true;//是否下载apk,否则是下载补丁
    /**
     * Created on the first resume and used only for the delayed scroll nudge.
     */
    private Handler handler;

    /**
     * Gets progress messages from the download callbacks. arg1 holds the size of each reported
     * chunk, which is added to the bar. For example, with a maximum of 1000, chunks of 400, 400
     * and 200 bring the progress to 1000; that reaches the maximum, so the dialog closes and the
     * file is opened or patched.
     */
    final Handler DownLoadhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 如果大小为-100代表错误,弹出相应的提示
            if (msg.arg1 == -100) {
                Toast.makeText(thisActivity, "下载异常,请检查网络", Toast.LENGTH_SHORT).show();
                pbBar.setProgress(0);
                // Waits, checking every 3 seconds, until the network is back, then calls uploadAPK
                // to start the download again from _check. run() is called directly, so the loop
                // runs inside this handleMessage call.
                Runnable newTread = new Runnable() {

                    @Override
                    public void run() {
                        // 等待网络恢复后重新下载
                        while (!ComFunc.isNetworkAvailable(thisActivity)) {
                            try {
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        uploadAPK();
                    }
                };

                newTread.run();
            } else if (pbBar != null) {
                // 设置进度条的进度
                int pro = pbBar.getProgress() + msg.arg1;
                pbBar.setProgress(pro);

                // 判断设置的进度是否比进度条的最大值大
                if (pro >= pbBar.getMax()) {

                    if (tipTextView != null) {
                        tipTextView.setText("下载完毕");
                    }

                    if (dialogUpLoad != null) {
                        dialogUpLoad.dismiss();
                    }

                    if (downLoadAPK) {
                        if (apkFile != null) {
                            //启动安装
                            MainActivity parentActivity = (MainActivity) getActivity();
                            // MainActivity opens the downloaded file, and then the host activity
                            // is finished.
                            parentActivity.openFile(apkFile);

                            //关闭当前activity
                            thisActivity.finish();
                        }
                    } else {
                        if (apkFile != null) {
                            try {
                                //加载补丁
                                AppData.getInstance().mPatchManager.addPatch(apkFile.getPath());
                                // Reached only after addPatch returns without throwing; a thrown
                                // exception skips this message.
                                T.showLong(thisActivity, "更新成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Pause state of the running download. The dialog button toggles it and passes it to
     * downloader.setIsStop.
     */
    Boolean isStopUpdate = false;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so that onCreate, which runs later, can use it.
        this.thisActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created in onCreate, before any request is sent from onActivityCreated, so replies from
        // those requests already reach this fragment.
        networkHelper = new ReverseRegisterNetworkHelper(thisActivity);
        networkHelper.setUiDataListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fresco must be set up before the layout is inflated, because drawee views in it need the
        // pipeline when they are created.
        Fresco.initialize(thisActivity);
        thisView = inflater.inflate(
                R.layout.view_homepage_recycle, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills every @InjectView field and wires the click="btnClick" handlers. Every line below
        // that touches a view depends on this call.
        InjectViewManager.initInjectedView(this, thisView);
        refreshLayer.setOnPullRefreshListener(this);

        manager = new LinearLayoutManager(thisActivity);
        recycle.setLayoutManager(manager);
        ((SimpleItemAnimator) recycle.getItemAnimator()).setSupportsChangeAnimations(false);
        showTopTitle(true);

        /** 先显示本地缓存的首页数据，再请求网络 */
        lazyLoad(true);
        // Sets the header red point from MainActivity's unread count.
        init();
        receiver = new NewMessageBroadcastReceiver();
        // Listens for the "ChatReceiver" broadcast with priority 5. Each broadcast asks
        // MainActivity to update vRedPoint.
        IntentFilter intentFilter = new IntentFilter(
                "ChatReceiver");
        intentFilter.setPriority(5);

        thisActivity.registerReceiver(receiver, intentFilter);
        // May send a version request; checkUndate skips one check each time the runtime flag is
        // false.
        checkUndate();
        // Fetches the chat settings. The reply is stored under the "xiaonengsetting" tag.
        getXiaonengSetting();

        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent onScrolled call: true when dy was positive.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 当不滚动时
                if (manager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemPosition
                    try {
                        // Asks for more only when scrolling has stopped, the last item is fully
                        // visible and the last movement was downward. For example, with 20 items,
                        // the last fully visible position must be 19.
                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = manager.getItemCount();
                        //判断是否滚动到底部,并且是向下滚动
                        if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                            toBottomAddMore();
                        }
                    } catch (Exception ex) {

                    }

                }
                // State 1 is SCROLL_STATE_DRAGGING. When the user starts dragging, the focused
                // child loses focus so it does not keep the list pinned to it.
                if (1 == newState) {
                    View cv = manager.getFocusedChild();
                    if (cv != null) {
                        cv.clearFocus();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only while item 0 is fully visible.
                HomePage.this.refreshLayer.setEnabled(manager.findFirstCompletelyVisibleItemPosition() == 0);
                if (dy > 0) {
                    //向下滚动
                    isSlidingToLast = true;
                } else {
                    //向上滚动
                    isSlidingToLast = false;
                }
                totalDy += dy;
                // Runs the back-to-top check against the new running total.
                showBackToTop(totalDy);

                // Passes both the new and the previous total, so the header reacts to the latest
                // step, not to the absolute offset.
                showTopHeadChanged(totalDy, totalLastDy);

                totalLastDy = totalDy;

                // startPos and endPos stay -1 until the adapter reports the time-limit section, so
                // the sticky tab is not touched before that.
                if (startPos != -1 && endPos != -1) {

                    // When scrolling down, the check point moves one row further. For example,
                    // with startPos 4: scrolling down, the tab appears when the first visible row
                    // is 5; scrolling up, it disappears when the first visible row is back at 4.
                    int jisuanPos = startPos;
                    if (dy > 0) {
                        jisuanPos = startPos + 1;
                    }

                    // Lower bound after which the sticky tab is hidden again. For example, with
                    // endPos 12, lastPos is 10, so a first visible row of 11 hides the tab.
                    int lastPos = endPos - 2;
                    if (mAdapter != null && jisuanPos == manager.findFirstVisibleItemPosition()) {
                        if (dy > 0) {
                            viewTab.setVisibility(View.VISIBLE);
                        } else {
                            viewTab.setVisibility(View.GONE);
                        }
                    } else if (mAdapter != null && jisuanPos < manager.findFirstVisibleItemPosition()) {
                        if (lastPos < manager.findFirstVisibleItemPosition()) {
                            viewTab.setVisibility(View.GONE);
                        } else {
                            viewTab.setVisibility(View.VISIBLE);
                        }
                    } else if (mAdapter != null && jisuanPos > manager.findFirstVisibleItemPosition()) {
                        viewTab.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the forced-logout prompt when the runtime flag is set. showExit stops the prompt
        // from opening twice. The dialog cannot be cancelled, so one of the two buttons must clear
        // the flag.
        if (RunTimeData.getInstance().isJixiaxian() && !showExit) {
            showExit = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    thisActivity);
            builder.setTitle("\u8d26\u53f7\u5728\u53e6\u4e00\u8bbe\u5907\u767b\u5f55\uff0c\u60a8\u88ab\u8feb\u4e0b\u7ebf");
            builder.setMessage("\u5982\u679c\u4e0d\u662f\u60a8\u672c\u4eba\u64cd\u4f5c\uff0c\u5bc6\u7801\u5f88\u53ef\u80fd\u5df2\u6cc4\u9732\uff0c\u8d76\u7d27\u4fee\u6539\u5bc6\u7801\u5427");
            // Logs out locally and on the server, clears the flag, resets the red point and
            // fetches shop info again for the logged-out state.
            builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        User.getInstance().LoginOutSelf();
                        init();
                        RunTimeData.getInstance().setJixiaxian(false);
                        showExit = false;
                        User.getInstance().LoginOut(thisActivity);
                        NetWorkFun.getHomeShopInfo(networkHelper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Clears the flag, then either logs in again automatically with the stored token or
            // opens the login screen.
            builder.setNegativeButton("重新登录",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            RunTimeData.getInstance().setJixiaxian(false);
                            showExit = false;
                            login();
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }

        // Refreshes the red point on every resume, since the unread count may have changed while
        // the fragment was away.
        init();
        if (handler == null) {
            handler = new Handler();
        }
        if (handler != null && recycle != null) {
            // After 500 ms, scrolls by the current scrollY plus 5 px. The scroll fires onScrolled,
            // which works out the header, back-to-top and sticky tab state again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recycle.scrollBy(0, recycle.getScrollY() + 5);
                }
            }, 500);
        }
        // The first resume only clears the flag. Later resumes ask doesFirstWelcome, which returns
        // false.
        if (firsrResume) {
            firsrResume = false;
        } else {
            if (doesFirstWelcome()) {
                startShowWelcome();
            }
        }

        LogUtil.d("OOOO", "HomePage onPause ");

        if (mAdapter != null) {
            // Resumes the adapter's view flow; onPause passes false to stop it.
            mAdapter.changedViewFlowStatus(true);
        }
        // Restarts the one-second tick that onPause stopped.
        startTimeTask();
        // With no adapter yet, this creates an empty one and requests page 1. Otherwise it applies
        // the one-shot refresh flags set by other screens.
        lazyLoad(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("OOOO", "HomePage onPause ");

        if (mAdapter != null) {
            mAdapter.changedViewFlowStatus(false);
        }

        // Stops the tick while the fragment is not visible and closes the overlay, so it is not
        // still open on return.
        removeTimeTask();
        doesShowToastTalk(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Balances the registerReceiver call in onActivityCreated.
            thisActivity.unregisterReceiver(receiver);
        }

        // Removes any pending tick so the handler no longer calls into the adapter after
        // destruction.
        removeTimeTask();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showTopHeadChanged(int totalDy, int totalLastDy) {
        // Within the first 30 px the full header always shows. Past that, a step of more than 10
        // px down collapses it and more than 10 px up restores it; smaller steps keep the current
        // state. For example, totalDy 200 after 185 is a step of 15, which collapses the header.
        if (totalDy < 30) {
            //需要显示大图标
            showTopTitle(true);
        } else {
            int distance = totalDy - totalLastDy;
            if (distance > 10) {
                showTopTitle(false);
            } else if (distance < -10) {
                showTopTitle(true);
            }
        }
    }

    public void checkUndate() {
        // The flag makes the check skip once: when it is false, this call only sets it back to
        // true, and the next call sends the request. The reply arrives under "VersionCheck".
        if (RunTimeData.getInstance().isDoesNeedCheck()) {
            String version = String.format("%s", getAppVersionName(thisActivity));
            NetWorkFun.getInstance().VersionCheck(version, "", networkHelper);
        } else {
            RunTimeData.getInstance().setDoesNeedCheck(true);
        }
    }

    public void getXiaonengSetting() {
        // Reply is handled in onDataChanged under the "xiaonengsetting" tag.
        NetWorkFun.getInstance().getXiaonengSetting(networkHelper);
    }

    /**
     * 获取当前程序的版本名
     */
    private String getAppVersionName(Context context) {
        // Stays "" when the package lookup throws, so the version request then sends an empty
        // version.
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

    private void init() {

        // Casts the host to MainActivity, so this fragment must be attached to a MainActivity.
        UnreadCount = ((MainActivity) getActivity()).getRedPoint();

        // The point shows only when a user with a non-empty id exists and the unread count is
        // nonzero; every other case hides it.
        if (User.getInstance() != null && User.getInstance().getId() != null && !User.getInstance().getId().equals("") && UnreadCount != 0) {
            if (vRedPoint != null) {
                vRedPoint.setVisibility(View.VISIBLE);
            }
        } else {

            vRedPoint.setVisibility(View.GONE);
        }
    }

    private void showProgress(String msg) {
        // One dialog instance is reused; each call only updates the message and shows it again.
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(thisActivity);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
        return;
    }

    private void initDateNone() {
        // Placeholder adapter with no data, so the list has an adapter while the first request is
        // in flight.
        mAdapter = new HomeRecycleAdapter(thisActivity, null, this, this);
        recycle.setAdapter(mAdapter);
    }

    private void initDateEx(MHome home) {
        // The navigation bar, shop and search word are copied into the shared RunTimeData only
        // when an instance exists. The header text and adapter below are updated in either case.
        if (RunTimeData.getInstance() != null) {
            if (home.getHome_data() != null && home.getHome_data().size() > 0) {
                for (int i = 0; i < home.getHome_data().size(); i++) {
                    // Each navigation_bar entry replaces the shared category list, so if there are
                    // several entries, the last one wins.
                    if (home.getHome_data().get(i).getType().equals("navigation_bar")) {
                        //小分类图标
                        MHomeNavigationBar navgationBar = new MHomeNavigationBar();
                        navgationBar.setContent(home.getHome_data().get(i).getData());
                        if (navgationBar != null && navgationBar.getContent() != null && navgationBar.getContent().size() > 0) {
                            setCategory(navgationBar.getContent());
                        }
                    }
                }
            }

            //店铺基本信息
            setHomeShop(home.getShop());
            //搜索关键字
            setSearchWord(home.getSearch_word());
        }
        if (home.getShop() != null && home.getShop().getShop_name() != null) {
            head_title_tv.setText(home.getShop().getShop_name());
        }
        // A null or empty input word falls back to the default hint string, after the same search
        // icon glyph.
        if (home.getSearch_word() != null && home.getSearch_word().getInput_word() != null && !"".equals(home.getSearch_word().getInput_word())) {
            head_search_ed.setText(" " + getString(R.string.icon_search) + " " + home.getSearch_word().getInput_word());
        } else {
            head_search_ed.setText(" " + getString(R.string.icon_search) + " " + getString(R.string.search_moren));
        }

        // The adapter is created on the first real data. Later loads pass the new model to the
        // same adapter instead of replacing it.
        if (mAdapter == null) {
            mAdapter = new HomeRecycleAdapter(thisActivity, home, this, this);
            recycle.setAdapter(mAdapter);
        } else {
            mAdapter.setHomeRecycleAdapter(home);
        }

        // The time-limit tab inside the list and the sticky viewTab both send tab changes through
        // getTimeLimitByTab.
        mAdapter.setTLTitleListener(new TLTitleHolderListener() {
            @Override
            public void onTypeClick(int type, String typeName) {
                getTimeLimitByTab(type, typeName);
            }
        });

        // Closes the progress dialog opened by lazyLoad or onRefresh once data is on screen.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }

        // Each render restarts the tick. startTimeTask removes the pending message first, so the
        // ticks do not pile up.
        startTimeTask();
    }

    private void getTimeLimitByTab(int type, String typeName) {
        // Only the tab name is sent; the type index is not used. The reply comes back under
        // TAG_STEP_TIME_LIMIT.
        NetWorkFun.getHomeStepTimeLimit(networkHelper, typeName);
    }

    private void setCategory(List<MHomeBeanBase> category) {
        RunTimeData run = RunTimeData.getInstance();
        if (run != null) {
            if (run.getCatogeries() == null) {
                run.setCatogeries(new ArrayList<HomeCatogeries>());
            } else {
                run.getCatogeries().clear();
            }
        }
        ArrayList<HomeCatogeries> thisCa = new ArrayList<HomeCatogeries>();
        // Copies five fields from each bean into a HomeCatogeries. The order follows the order the
        // server sent.
        for (int i = 0; i < category.size(); i++) {
            HomeCatogeries ca = new HomeCatogeries();
            ca.setFull_name(category.get(i).getFull_name());
            ca.setIcon(category.get(i).getIcon());
            ca.setId(category.get(i).getId());
            ca.setName(category.get(i).getName());
            ca.setData_type(category.get(i).getData_type());
            thisCa.add(ca);
        }
        run.setCatogeries(thisCa);
    }

    private void setSearchWord(MHomeSearchWord search) {
        RunTimeData run = RunTimeData.getInstance();
        // Merges only non-null fields, so a reply that leaves out the input word or word keeps the
        // earlier values.
        if (run != null && search != null) {
            if (run.getSearchWord() == null) {
                run.setSearchWord(new MHomeSearchWord());
            }
            if (search.getInput_word() != null) {
                run.getSearchWord().setInput_word(search.getInput_word());
            }
            if (search.getWord() != null) {
                run.getSearchWord().setWord(search.getWord());
            }
        }

    }

    private void setHomeShop(MHomeShop shop) {
        if (shop != null) {
            RunTimeData run = RunTimeData.getInstance();
            if (run != null) {
                // Merge into the shared shop: is_official and product_count are always
                // overwritten, and every other field only when the reply has a non-null value.
                if (run.getShop() == null) {
                    run.setShop(new MHomeShop());
                }
                run.getShop().setIs_official(shop.isIs_official());
                if (shop.getProfile_img() != null) {
                    run.getShop().setProfile_img(shop.getProfile_img());
                }
                if (shop.getS_im_id() != null) {
                    run.getShop().setS_im_id(shop.getS_im_id());
                }
                if (shop.getScreen_name() != null) {
                    run.getShop().setScreen_name(shop.getScreen_name());
                }
                if (shop.getShop_name() != null) {
                    run.getShop().setShop_name(shop.getShop_name());
                }
                if (shop.getShop_token() != null) {
                    run.getShop().setShop_token(shop.getShop_token());
                }
                if (shop.getTel() != null) {
                    run.getShop().setTel(shop.getTel());
                }
                if (shop.getTop_img() != null) {
                    run.getShop().setTop_img(shop.getTop_img());
                }
                if (shop.getWeixin() != null) {
                    run.getShop().setWeixin(shop.getWeixin());
                }
                if (shop.getApp_key() != null) {
                    run.getShop().setApp_key(shop.getApp_key());
                }
                run.getShop().setProduct_count(shop.getProduct_count());
            }
        }
    }

    private void getHomeDataForPage(int page) {
        // At most one first-page request is in flight. The flag is cleared in both onDataChanged
        // and onErrorHappened for TAG_HOME.
        if (!isLoadingHome) {
            NetWorkFun.getHome(networkHelper, page, per_page);
            isLoadingHome = true;
        }
    }

    /**
     * 加载首页数据，needRefresh 为 true 时先读取本地缓存
     */
    private void lazyLoad(boolean needRefresh) {
        LogUtils.i("httplog", "Home+++++++++++++++++");
        LogUtils.i("httplog", "Home加载，，，，，needRefresh == " + needRefresh);
        LogUtils.i("httplog", "RunTimeData.getInstance().isDoesNeedRefreshView() == " + RunTimeData.getInstance().getDoesNeedRefreshView());
        LogUtils.i("httplog", "Home=================");
        // Renders the cached JSON at once, if any, then asks for page 1. An empty string means
        // nothing has been cached yet.
        if (needRefresh) {
            String data = getHomeSelfDataLocal();
            if (!"".equals(data)) {
                home = getHomeInfo(data);
                initDateEx(home);
            }
            getHomeDataForPage(1);
        } else {
            if (mAdapter == null) {
                initDateNone();
                getHomeDataForPage(1);
                showProgress("正在获取首页数据");
            } else {
                // Other screens set this flag to MainActivity.TAB_HOME to ask for work here. It is
                // reset to -1 so the work runs once, and then three one-shot flags choose: scroll
                // to top, reload page 1, or refresh prices for the login state.
                if (RunTimeData.getInstance().getDoesNeedRefreshView() == MainActivity.TAB_HOME) {
                    RunTimeData.getInstance().setDoesNeedRefreshView(-1);
                    if (RunTimeData.getInstance().isGoTop()) {
                        RunTimeData.getInstance().setGoTop(false);
                        recycle.scrollToPosition(0);
                    }
                    if (RunTimeData.getInstance().isRefreshHome()) {
                        getHomeDataForPage(1);
                        lastIsVip = User.getInstance().isVip();
                        RunTimeData.getInstance().setRefreshHome(false);
                    }
                    if (RunTimeData.getInstance().isRefreshHomePrice()) {
                        RunTimeData.getInstance().setRefreshHomePrice(false);
                        mAdapter.changedLogonStatus();
                    }
                }
            }
        }
    }

    private void login() {
        // With a stored token, logs in again through the network, and the reply is handled under
        // "autoLogin". Without a token, the login screen opens.
        if (!ComFunc.getLocalToken().equals("")) {
            try {
                NetWorkFun.getInstance().autoLogin(networkHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intnet = new Intent();
            intnet.setClass(thisActivity, Login.class);
            startActivity(intnet);
        }
    }

    @Override
    public void onInitTimeLimitPosition(int startPos, int endPos) {
        LogUtil.d("GGGG", "startPos --> " + startPos);
        LogUtil.d("GGGG", "endPos   --> " + endPos);
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    public void onInitTabData(MHomeBaseType timeLimit) {
        // Picks the last activity whose time type matches the selected one, or 0 when none match.
        int current = 0;
        for (int i = 0; i < timeLimit.getActivities().size(); i++) {
            if (timeLimit.getActivities().get(i).getTime_type().equals(timeLimit.getTime_type())) {
                current = i;
            }
        }
        // The first call builds the tab strip with its click listener. Later calls only replace
        // the activities and move the selection.
        if (!viewTab.isDoesInit()) {
            viewTab.setHomePageTimeLimitTab(timeLimit.getActivities(), new HomePageTimeLimitTab.HomePageTimeLimitTabListener() {
                @Override
                public void onTypeClick(int type, String typeString) {
                    getTimeLimitByTab(type, typeString);
                }
            }, current);
        } else {
            viewTab.setActivitys(timeLimit);
            viewTab.setTypeChanged(current);
        }
    }

    //----------------------------------------------------------------------------------------------------------------------

    /**
     * 初始化下来刷新
     */
    private void initRefreshLayer() {
        // Makes the compact search bar non-focusable, so a tap reaches btnClick without opening
        // the keyboard.
        head_search_ed.setFocusable(false);
    }

    private void showBackToTop(boolean show) {
        // Hiding the button also brings back the full header, because a jump to the top means the
        // header should be expanded.
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
            showTopTitle(true);
        }
    }

    //上滑隐藏各种图表
    private void showTopTitle(boolean show) {
        // The two header modes exclude each other: the title and search icon, or the compact
        // search bar.
        if (show) {
            //需要显示大图标
            head_search_tv.setVisibility(View.VISIBLE);
            head_title_tv.setVisibility(View.VISIBLE);
            head_search_ed.setVisibility(View.GONE);
        } else {
            //需要显示搜索框
            head_search_tv.setVisibility(View.GONE);
            head_title_tv.setVisibility(View.GONE);
            head_search_ed.setVisibility(View.VISIBLE);
        }
    }

    private void showBackToTop(int hei) {
        // Shows the button once the summed scroll is more than one screen height. For example, on
        // a 1920 px screen, totalDy 2000 shows it and 1900 hides it.
        if (hei > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    private void toBottomAddMore() {
        // Requests page current_page + 1 until current_page equals pages. For example, with page 1
        // of 3, page 2 is requested. The adapter footer is set to status 1 while the request is
        // pending.
        if (current_page != pages) {
            sendGetBestSeller = true;
            if (mAdapter != null) {
                mAdapter.setBottomStatusChanged(1);
            }
            NetWorkFun.getHomeBestSeller(networkHelper, current_page + 1, per_page);
        }


    }

    public void btnClick(View v) {
        if (v.getId() == head_search_ed.getId() || v.getId() == head_search_tv.getId()) {
            //判断是不是在显示分享框
            if (doesShowToastLayer) {
                doesShowToastTalk(false);
            } else {
                /*进入搜索界面*/
                Intent intent = new Intent();
                intent.setClass(thisActivity, MainSearchActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == backTop.getId()) {
            recycle.scrollToPosition(0);
            showBackToTop(false);
            totalDy = 0;
        } else if (v.getId() == head_more_tv.getId()) {
            if (doesShowToastLayer) {
                doesShowToastTalk(false);
            } else {
                doesShowToastTalk(true);
            }
        }  else if (v.getId() == head_icon_img.getId()) {
            if (doesShowToastLayer) {
                doesShowToastTalk(false);
            } else {

                // Taps less than 3 seconds apart increment the counter, and a longer gap resets it
                // to 0. The first tap after a pause counts as 0, so eleven quick taps bring it to
                // 10.
                long thisClickTime = System.currentTimeMillis();

                if (thisClickTime - lastClickTime < 3000) {
                    allClickCount++;
                } else {
                    allClickCount = 0;
                }
                lastClickTime = thisClickTime;

                // From 10 on, every further quick tap turns logging on again and opens
                // NewBornActivity once more.
                if (allClickCount >= 10) {
                    //调试代码
                    if (RunTimeData.getInstance() != null) {
                        LogUtil.init(true);
                        RunTimeData.getInstance().setLOG_ENABLE(true);
                        TalkNetWork.getInstance().genericClientForLog(true);
                        TalkNetWork.getInstance().afterHttpHeadChanged();
                        T.showShort(thisActivity, "已经打开日志");
                        Intent intent = new Intent(getContext(), NewBornActivity.class);
                        getContext().startActivity(intent);
                    }
                }


            }
        } else if (v.getId() == msg_layer.getId()) {
            /*进入聊天界面*/
            ComFunc.intoChat(thisActivity);
            //隐藏遮罩层
            doesShowToastTalk(false);
        } else if (v.getId() == phone_layer.getId()) {
            //进入聊天人工界面
            if (User.getInstance().isLogin()) {
                // Opens chat only for a logged-in user; otherwise a dialog offers the login
                // screen.
                ComFunc.intoXiaoNengChat(thisActivity, null);
            } else {
                new AlertDialog.Builder(thisActivity)
                        .setMessage("登录后才可以咨询哦")
                        .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(thisActivity, Login.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("再看看", null).show();
            }
            //隐藏遮罩层
            doesShowToastTalk(false);
        } else if (v.getId() == share_layer.getId()) {
            //分享
            share();
            //隐藏遮罩层
            doesShowToastTalk(false);
        } else if (v.getId() == msg_toast_msg_bg.getId()) {
            //隐藏遮罩层
            doesShowToastTalk(false);
        }
    }

    private void doesShowToastTalk(boolean show) {
        // The overlay point is hidden first. When the overlay opens, it is shown again only if the
        // header red point is on screen.
        msg_toast_msg_point.setVisibility(View.INVISIBLE);

        if (show) {
            doesShowToastLayer = true;
            msg_toast_top.setVisibility(View.VISIBLE);
            msg_toast_layer.setVisibility(View.VISIBLE);
            if (vRedPoint.isShown()) {
                msg_toast_msg_point.setVisibility(View.VISIBLE);
            } else {
                msg_toast_msg_point.setVisibility(View.INVISIBLE);
            }
            msg_toast_msg_bg.setVisibility(View.VISIBLE);
        } else {
            doesShowToastLayer = false;
            msg_toast_top.setVisibility(View.GONE);
            msg_toast_layer.setVisibility(View.GONE);
            msg_toast_msg_bg.setVisibility(View.GONE);
        }
    }

    private void share() {
        // Needs both the home model and its share_config; without either, a toast is shown
        // instead.
        if (home == null) {
            Toast.makeText(thisActivity, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            MHomeShareConfig shareConfig = home.getShare_config();
            if (shareConfig == null) {
                Toast.makeText(thisActivity, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                // Stops ShareSDK before building a new popup, which takes the image, text, title
                // and URL from the server's share config and opens at the bottom of the root view.
                ShareSDK.stopSDK(thisActivity);
                SharePopupWindow share = new SharePopupWindow(thisActivity, 5);
                ShareModel model = new ShareModel();

                //分享分类
                model.setImageUrl(shareConfig.getImage());
                model.setText(shareConfig.getDescription());
                model.setTitle(shareConfig.getTitle());
                model.setUrl(shareConfig.getUrl());

                share.initShareParams(model);
                share.showShareWindow();
                share.showAtLocation(thisActivity.findViewById(R.id.view_home_recycle_root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    private void showLianxiDianzhu() {
        if (home != null && home.getShop() != null) {
            final MHomeShop homeShop = home.getShop();
            String weixin = "";
            if (!homeShop.getWeixin().equals("")) {
                weixin = "复制微信号:" + homeShop.getWeixin();
            }
            final String[] areas;
            // The item list depends on the shop: an official shop gets only the call entry, and
            // other shops get chat and call, plus copy when a WeChat id exists. The click handler
            // maps which to those positions.
            if (homeShop.isIs_official()) {
                areas = new String[]{"电话呼叫"};
            } else {
                if (weixin.equals("")) {
                    areas = new String[]{"喵喵在线咨询", "电话呼叫"};
                } else {
                    areas = new String[]{"喵喵在线咨询", "电话呼叫", weixin};
                }
            }
            new AlertDialog.Builder(thisActivity).setTitle("联系店主")
                    .setItems(areas, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Position 1 is always a call, since only non-official lists have a
                            // second item. The call is placed only when
                            // doesNeedCheckoutPermissionCallPhone returns false.
                            if (which == 1) {
                                if (!doesNeedCheckoutPermissionCallPhone()) {
                                    makeTelPhone(homeShop);
                                }
                            } else if (which == 0) {
                                if (homeShop.isIs_official()) {
                                    if (!doesNeedCheckoutPermissionCallPhone()) {
                                        makeTelPhone(homeShop);
                                    }
                                } else {
                                    //进入聊天
                                    ComFunc.goToTalkMain(thisActivity, homeShop.getS_im_id(), homeShop.getApp_key());
                                }
                            } else if (which == 2) {
                                //复制
                                //剪切板管理工具类
                                ClipboardManager cmb = (ClipboardManager) thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                //将指定文本复制到系统剪切板
                                cmb.setText(homeShop.getWeixin());
                                Toast.makeText(thisActivity, "微信号已复制", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }

                    }).setNegativeButton("取消", null).show();
        } else {
            Toast.makeText(thisActivity, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void makeTelPhone(MHomeShop homeShop) {
        // ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
        // permission to be granted.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + homeShop.getTel()));
        thisActivity.startActivity(intent);
    }

    @Override
    protected void onRequestPermissionsGrantedFragment(int requestCode) {
        // Request code 3 places the call with the shop held in home.
        if (requestCode == 3) {
            makeTelPhone(home.getShop());
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        String json;
        // First-page reply: stops the refresh spinner, parses and caches the raw JSON, renders it,
        // and resets paging to page 1. It also stores the extra infos and shop token, toggles the
        // empty state, asks for the cart count and releases isLoadingHome.
        if (tag.equals(NetWorkFun.TAG_HOME)) {
            LogUtils.i("cccc", "首页数据获取成功");
            if (showRefresh) {
                showRefresh = false;
            }
            if (refreshLayer.isRefreshing()) {
                refreshLayer.setRefreshing(false);
            }
            json = data.getData();
            home = getHomeInfo(json);
            current_page = 1;

            // The raw JSON, not the parsed model, is cached, so the next start can render it
            // through getHomeInfo before the network replies.
            selfHomeDataLocal(json);

            initDateEx(home);

            if (doesFirstWelcome()) {
                startShowWelcome();
            }

            if (home != null && home.getExtra_infos() != null) {
                RunTimeData.getInstance().setNew_spell_bulk_second(home.getExtra_infos().getNew_spell_bulk_second());
            }

            if (home != null && home.getShop() != null) {
                ComFunc.saveCurrentShopToken(thisActivity, home.getShop().getShop_token());
            }

            if (home == null) {
                //没有数据
                view_nodata_layer.setVisibility(View.VISIBLE);
            } else {
                //有数据
                view_nodata_layer.setVisibility(View.GONE);
            }
            // The cart count is fetched only when the reply is page 1; the reply comes back under
            // TAG_CART_NUM.
            if (home.getCurrent_page() == 1) {
                NetWorkFun.getCartNum(networkHelper);
            }

            isLoadingHome = false;
        } else if (tag.equals(NetWorkFun.TAG_HOME_BESTSELLER)) {
            LogUtils.i("cccc", "首页热卖商品获取成功");
            getHomeBestSeller(data.getData());
        } else if (tag.equals(NetWorkFun.TAG_HOME_SHOP_INFO)) {
            LogUtils.i("cccc", "首页店铺信息获取成功");
            json = data.getData();
            getHomeShopInfo(json);
        } else if (tag.toString().equals("LoginOut")) {
            // Throughout this handler, a biz_action of "0" is treated as success.
            if (data.getBiz_action().equals("0")) {
                User.getInstance().LoginOut(thisActivity);
                init();
                BaseToast.showShort(thisActivity, "退出登录成功");
                RunTimeData.getInstance().setRefreshHomePrice(true);
            } else {
                ComFunc.ShowTipDialog("退出登录失败!" + data.getBiz_msg(), thisActivity);
            }
        } else if (tag.toString().equals("autoLogin")) {
            if (data.getBiz_action().equals("0")) {
                MUser register = new MUser();
                try {
                    // Stores the user, the login token under USER_INFO_TOKEN and the shop token,
                    // then logs in to the Baichuan chat. It sets refreshHomePrice so the next
                    // lazyLoad(false) calls changedLogonStatus.
                    register = (MUser) JsonFuncMgr.getInstance().fromJson(data, register.getClass());
                    User.getInstance().Login(register);
                    ComFunc.write("USER_INFO_TOKEN", register.getToken(), thisActivity);
                    ComFunc.saveCurrentShopToken(thisActivity, register.getShop_token());
                    BaichuanTools.getInstance().loginBaichuan(User.getInstance().getIm_id(), User.getInstance().getIm_password());
                    BaseToast.showShort(thisActivity, "登录成功");
                    RunTimeData.getInstance().setRefreshHomePrice(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.equals("VersionCheck")) { // 获取版本更新信息
            if (data == null) return;
            //版本
            try {
                // When upgrade is "0" and no hotfix is needed, nothing happens. Otherwise
                // UpgradeActivity is started with the parsed check. Any exception in this block is
                // swallowed.
                MVersionCheck check = getTaskVersion(data.getAll_data());
                ///是否强制更新
                User.getInstance().setUpgrade(check.getUpgrade());
                if (check.getUpgrade().equals("0") && !check.doesNeedHotFix()) {
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(thisActivity, UpgradeActivity.class);
                    intent.putExtra("MVersionCheck", check);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }

        } else if (tag.equals("xiaonengsetting")) { //获取小能聊天配置
            if (data.getBiz_action().equals("0")) {
                MXiaoNengContent mxiaoneng = new MXiaoNengContent();
                try {
                    mxiaoneng = (MXiaoNengContent) JsonFuncMgr.getInstance().fromJson(data, mxiaoneng.getClass());
                    // Stored in the library's RunTimeData, which is a different class from the
                    // app's RunTimeData used elsewhere here.
                    com.calretix.library.base.RunTimeData.getInstance().setMxiaoneng(mxiaoneng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.equals(NetWorkFun.TAG_CART_NUM)) {
            try {
                // Reads the "count" field of the cart reply; a missing field leaves the stored
                // cart count unchanged.
                JSONObject dataJson = new JSONObject(data.getData());
                if (dataJson.has("count") && User.getInstance() != null) {
                    User.getInstance().setCart_num(dataJson.getInt("count"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals(NetWorkFun.TAG_STEP_TIME_LIMIT)) {
            // Reply to a tab change: copies the time type, activities, goods type and data into a
            // section model, selects the last matching activity index, updates the adapter and
            // scrolls to the row after the section start.
            MTileLimitHome all = getTimeLimitForData(data.getData());
            MHomeBaseType ltData = new MHomeBaseType();

            ltData.setTime_type(all.getTime_type());
            ltData.setActivities(all.getActivities());
            ltData.setGood_type(all.getGoods_type());
            ltData.setData(all.getData());

            int type = 0;
            for (int i = 0; i < all.getActivities().size(); i++) {
                if (all.getActivities().get(i).getTime_type().equals(all.getTime_type())) {
                    type = i;
                }
            }
            mAdapter.setTypeChanged(type);
            mAdapter.setTimeLimitDataChanged(ltData);
            recycle.scrollToPosition(startPos + 1);
        }
        // Runs for every tag, including the ones with no branch above.
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
    }

    private MTileLimitHome getTimeLimitForData(String json) {
        MTileLimitHome all = new MTileLimitHome();
        try {
            JSONObject dataJson = new JSONObject(json);
            // The JSON is parsed and turned back into a string before mapping, so a malformed
            // string throws here. An empty MTileLimitHome is returned instead.
            all = (MTileLimitHome) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    private void uploadHotfix(final String url) {
        // Set before the thread starts, so DownLoadhandler treats the finished file as a patch.
        downLoadAPK = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 创建文件下载对象
                // 下载补丁，传入下载地址、应用所在的context
                downloader = new DownloadFile(url, thisActivity);
                // 获取进度条的最大值
                pbBar.setMax(downloader.getLength());
                // The file name keeps its leading slash: for a path ending in dir/x.apk, fileName
                // is "/x.apk".
                int fileNameStart = url.lastIndexOf("/");
                String fileName = url.substring(fileNameStart);
                // Saves into the "calretix" folder. Each chunk reported by setSize is posted to
                // DownLoadhandler, which owns the progress bar and finishes the file.
                apkFile = downloader.down2sd("calretix", fileName, "" + downloader.getLength(),
                        downloader.new downhandler() {
                            @Override
                            public void setSize(int size) {
                                Message msg = DownLoadhandler.obtainMessage();
                                msg.arg1 = size;
                                msg.sendToTarget();
                                Log.d("log", Integer.toString(size));
                            }
                        });
                Log.d("log", Integer.toString(0));
            }
        }).start();
    }

    // 版本更新
    private MVersionCheck getTaskVersion(String json) {
        // Returns a default MVersionCheck when parsing throws, so callers always get an object
        // back.
        MVersionCheck check = new MVersionCheck();
        try {
            JSONObject dataJson = new JSONObject(json);
            check = (MVersionCheck) JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), check.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }

    private void sureToDownload(final MVersionCheck check) {
        _check = check;
        // Upgrade "1" and "2" open the dialog and any other value does nothing. The description's
        // "^^" markers become line breaks, followed by the latest and current version lines.
        if (check.getUpgrade().equals("2") || check.getUpgrade().equals("1")) {
            LayoutInflater inflater = (LayoutInflater) thisActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layer = inflater.inflate(R.layout.view_undate, null);
            TextView text = (TextView) layer.findViewById(R.id.show_text);
            String version = String.format("当前版本:V%s", getAppVersionName(thisActivity));
            text.setText(check.getDescription().replace("^^", "\n") + "\n最新版本为：" + check.getVersion()
                    + "\n" + version);
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setTitle(getResources().getString(R.string.version_up))
                    .setNegativeButton(R.string.button_cancel, null);
            builder.setView(layer);
            builder.setPositiveButton(R.string.undate_now,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // With no download URL, the user is told to update by hand instead of
                            // starting a download.
                            if (check.getDownload() == null || check.getDownload().equals("")) {
                                ComFunc.ShowTipDialog("更新失败，请手动更新!",
                                        thisActivity);
                            } else {
                                try {
                                    // The dialog must be built before uploadAPK, because building
                                    // it assigns pbBar, which the download thread uses.
                                    dialogUpLoad = createLoadingDialog(thisActivity, "正在下载更新apk");
                                    dialogUpLoad.show();
                                    uploadAPK();
                                    check.getUpgrade().equals("2");
                                } catch (Exception e) {
                                    ComFunc.ShowTipDialog("更新失败，请手动更新!",
                                            thisActivity);
                                }
                            }
                        }
                    });
            // A later setNegativeButton replaces the cancel button set above. For "2", the only
            // way out is to end the process, after telling MobclickAgent.
            if (check.getUpgrade().equals("2")) {
                builder.setNegativeButton(R.string.undate_quit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                android.os.Process.killProcess(android.os.Process
                                        .myPid());
                                MobclickAgent.onKillProcess(thisActivity);
                                System.exit(0);
                            }
                        });
            }
            if (check.getUpgrade().equals("1")) {
                // For "1", the replacement negative button only closes the dialog.
                builder.setNegativeButton(R.string.undete_after,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
            // The dialog cannot be cancelled, so one of its buttons must close it.
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void uploadAPK() {
        // Does nothing until sureToDownload has stored _check. The retry in DownLoadhandler calls
        // it again with the same _check.
        if (_check != null) {
            downLoadAPK = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 创建文件下载对象
                    // 下载新的APK，传入下载地址、应用所在的context
                    downloader = new DownloadFile(_check.getDownload(),
                            thisActivity);
                    // 获取进度条的最大值
                    pbBar.setMax(downloader.getLength());
                    // Same naming rule as for hotfixes: the name is the part of the URL from its
                    // last slash on.
                    int fileNameStart = _check.getDownload().lastIndexOf("/");
                    String fileName = _check.getDownload().substring(fileNameStart);
                    apkFile = downloader.down2sd("calretix", fileName, "" + downloader.getLength(),
                            downloader.new downhandler() {
                                @Override
                                public void setSize(int size) {
                                    Message msg = DownLoadhandler.obtainMessage();
                                    msg.arg1 = size;
                                    msg.sendToTarget();
                                    Log.d("log", Integer.toString(size));
                                }
                            });
                    Log.d("log", Integer.toString(0));
                }
            }).start();
        }
    }

    public Dialog createLoadingDialog(Context context, String msg) {

        // Building the dialog also assigns pbBar, tipTextView and the pause button to fields that
        // the download code reads.
        View v = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);// 得到加载view

        RelativeLayout layout = (RelativeLayout) v
                .findViewById(R.id.dialog_view);// 加载布局
        pbBar = (ProgressBar) v.findViewById(R.id.pbUpload);
        tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);
        vercode_code_cancle = (Button) v.findViewById(R.id.vercode_code_cancle);
        vercode_code_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pause and resume toggle only while the network is up; otherwise a toast is shown
                // and the state stays the same.
                if (!ComFunc.isNetworkAvailable(thisActivity)) {
                    Toast.makeText(thisActivity, "网络链接异常，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    if (isStopUpdate) {
                        isStopUpdate = false;
                        vercode_code_cancle.setText("暂停");
                    } else {
                        isStopUpdate = true;
                        vercode_code_cancle.setText("继续");
                    }
                    if (downloader != null) {
                        downloader.setIsStop(isStopUpdate);
                    }

                }
            }
        });

        // Uses the inner dialog_view layout as content, and the dialog cannot be dismissed with
        // Back.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;

    }

    private void selfHomeDataLocal(String json) {
        // One key in a private preferences file holds the latest first-page JSON and is
        // overwritten on every successful load. commit writes it synchronously.
        SharedPreferences mySharedPreferences = thisActivity.getSharedPreferences("HOME_DATA_2", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("HOME_DATA_2", json);
        editor.commit();
    }

    private String getHomeSelfDataLocal() {
        // Returns "" when nothing has been cached, which lazyLoad checks before parsing.
        String history = thisActivity.getSharedPreferences("HOME_DATA_2", Activity.MODE_PRIVATE).getString("HOME_DATA_2", "");
        return history;

    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        // First-page failure: stops the spinner and dialog and releases isLoadingHome so a later
        // pull can try again. Any home already on screen stays there.
        if (tag.equals(NetWorkFun.TAG_HOME)) {
            if (refreshLayer.isRefreshing()) {
                refreshLayer.setRefreshing(false);
            }

            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            LogUtils.i("cccc", "首页数据获取失败 errorCode=" + errorCode + ",errorMessage=" + errorMessage);
            isLoadingHome = false;

            // The empty-state layer appears only when there was nothing to show before the
            // failure.
            if (home == null) {
                //没有数据
                view_nodata_layer.setVisibility(View.VISIBLE);
            } else {
                //有数据
                view_nodata_layer.setVisibility(View.GONE);
            }
        } else if (tag.equals(NetWorkFun.TAG_HOME_BESTSELLER)) {
            LogUtils.i("cccc", "首页热卖商品获取失败 errorCode=" + errorCode + ",errorMessage=" + errorMessage);
        } else if (tag.toString().equals("LoginOut")) {
            // Logout failure shows the server's error message in a tip dialog.
            ComFunc.ShowTipDialog("退出登录失败!" + errorMessage, thisActivity);
        } else if (tag.toString().equals("login")) {
            T.showBaseErrorShortByDex(thisActivity, errorMessage);
        } else if (tag.equals("VersionCheck")) {
        }
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
    }

    private MHome getHomeInfo(String json) {
        // Returns a fresh MHome when parsing throws, so callers get null only if fromJsonDate
        // itself returns null.
        MHome home = new MHome();
        try {
            JSONObject dataJson = new JSONObject(json);
            home = (MHome) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), home.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return home;
    }

    private MHomeShopInfo getHomeShopInfo(String json) {
        MHomeShopInfo homeInfo = new MHomeShopInfo();
        try {
            JSONObject dataJson = new JSONObject(json);
            homeInfo = (MHomeShopInfo) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), homeInfo.getClass());
            // Shop-info replies are dropped when no home model exists yet. Otherwise the shop and
            // share config are merged into home and into the shared shop.
            if (home == null) {
                homeInfo = null;
            } else {
                home.setShop(homeInfo.getShop());
                home.setShare_config(homeInfo.getShare_config());
                setHomeShop(homeInfo.getShop());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeInfo;
    }

    private void getHomeBestSeller(String json) {
        try {
            int current;
            int lastLen = 0;
            MHome home = getHomeInfo(json);
            current = home.getCurrent_page();
            // A reply for the page already merged is ignored, so duplicate replies do not add
            // items twice.
            if (current_page != current) {
                current_page = home.getCurrent_page();
                total_count = home.getTotal();
                pages = home.getPages();
                // The adapter gets lastLen -1 on the final page and 0 otherwise. For example, with
                // 3 pages, page 2 passes 0 and page 3 passes -1; after that, toBottomAddMore
                // stops, since current_page equals pages.
                if (current_page == pages) {
                    lastLen = -1;
                }
                sendGetBestSeller = false;
                if (mAdapter != null) {
                    // The adapter returns the merged model, which replaces the field so that share
                    // and the contact dialog see the updated data.
                    this.home = mAdapter.addRemaiList(home.getHome_data(), lastLen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Flags the pull and reloads page 1. isLoadingHome still blocks a second request while one
        // is in flight.
        showRefresh = true;
        getHomeDataForPage(1);
        showProgress("正在获取首页数据");
    }

    @Override
    public void onRefreshPullDistance(int distance) {
    }

    @Override
    public void onRefreshPullEnable(boolean enable) {
    }

    @Override
    public void getCollectionPosition(final View v) {
        // Clears the flag first, so the adapter does not report the collection row again.
        RunTimeData.getInstance().setNeedShowCollectionPos(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int screenWid = RunTimeData.getInstance().getmScreenWidth();
                // Fallback point if the location lookup throws: four fifths of the screen width
                // for both x and y, for example 864, 864 on a 1080 px wide screen. finally always
                // forwards a point.
                int wid = screenWid * 4 / 5;
                int hei = wid;
                try {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    wid = location[0];
                    hei = location[1];
                } catch (Exception e) {
                } finally {
                    showWelcomeStep4(wid, hei);
                }
            }
        }, 100);
    }

    public void startShowWelcomeStep4() {
        // -1 means there is no collection row, so step 4 goes straight to x 0 at half the screen
        // height. Otherwise the list scrolls past the row and the adapter is asked to show it.
        int pos = mAdapter.getFirstCollectionPosition();
        if (pos == -1) {
            int hei = RunTimeData.getInstance().getmScreenHeight() / 2;
            showWelcomeStep4(0, hei);
        } else {
            recycle.scrollToPosition(pos + 2);
            ;
            mAdapter.notifyItemShowCollection(pos);
        }
    }

    public void scrollToTop() {
        // Jumps straight to the first row without animation.
        recycle.scrollToPosition(0);
    }

    private void showWelcomeStep4(int wid, int hei) {
        // Passes the point to MainActivity, which needs the fragment to be attached to a
        // MainActivity.
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.startStep4Back(wid, hei);
    }

    //----------------------------------------------------------------------------------------------------------------------

    private void startShowWelcome() {
        // Forwards to MainActivity. Both callers reach this only when doesFirstWelcome returns
        // true.
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.showWelcomeStep();
    }

    private boolean doesFirstWelcome() {
        // Always returns false, so neither the first-page reply nor onResume starts the welcome
        // steps.
        return false;
    }

    public void readPintuan() {
    }

    /**
     * Receives the "ChatReceiver" broadcast registered in onActivityCreated. Exceptions are
     * swallowed, which also covers a call while getActivity() returns null.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到消息广播后刷新未读红点
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                MainActivity parentActivity = (MainActivity) getActivity();
                parentActivity.changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }

        }
    }

    /**
     * 启动定时
     */
    private void startTimeTask() {
        // Removing the pending message first means only one tick chain runs, however many times
        // this is called.
        handlerTimeLimit.removeMessages(0);
        handlerTimeLimit.sendEmptyMessage(0);
    }

    /**
     * 清除定时
     */
    private void removeTimeTask() {
        // Stops the chain; handleMessage posts the next tick only when it runs.
        handlerTimeLimit.removeMessages(0);
    }

    /**
     * Each what == 0 message tells the adapter to refresh its time-limited rows, then posts itself
     * again after 1000 ms. The loop runs until removeTimeTask is called in onPause or onDestroy.
     */
    private Handler handlerTimeLimit = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                if (mAdapter != null) {
                    mAdapter.notifyTimelimitChanged();
                }
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Row range of the time-limit section, reported by the adapter; both stay -1 until then.
     */
    private int startPos = -1;
    private int endPos = -1;

}
