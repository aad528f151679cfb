package com.calretix.thalassa.ui.haiwaitao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PagerSlidingTabStrip;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTTag;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfaceHWTCate;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfacePinPai;
import com.calretix.thalassa.ui.haiwaitao.recycle.HaiWaiTaoRecycleAdapter;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosting a pull-to-refresh WebView. When the "interfaceName" argument is "web" it loads
 * the "param" URL. It also listens for "ChatReceiver" broadcasts to refresh the message red point.
 */
public class HaiWaiTaoWeb extends Fragment implements PullToRefreshBase.OnRefreshListener2<WebView> {

    private View thisView;
    WebView webview;
    private Activity thisActivity;
    private RecyclerView recycle;
    @InjectView(id = R.id.pull_refresh_webview2)
    private PullToRefreshWebView2 pullRefreshWebView;
    @InjectView(id = R.id.root_view)
    private RelativeLayout root_view;
    @InjectView(id = R.id.linGrid)
    private LinearLayout linGrid;
    @InjectView(id = R.id.linTabMain)
    private LinearLayout linTabMain;
    @InjectView(id = R.id.ps_title_top)
    private PagerSlidingTabStrip tabs;
    @InjectView(id = R.id.haiwaitao_pager)
    private ViewPager haiwaitao_pager;


    @InjectView(click = "btnClick", id = R.id.back_to_top)
    private EduSohoIconTextView backTop;

    @InjectView(click = "btnClick", id = R.id.srarch_tv1)
    private EduSohoIconTextView showTv1;
    @InjectView(click = "btnClick", id = R.id.srarch_tv2)
    private EduSohoIconTextView showTv2;
    @InjectView(click = "btnClick", id = R.id.srarch_tv3)
    private EduSohoIconTextView showTv3;
    @InjectView(click = "btnClick", id = R.id.srarch_tv4)
    private EduSohoIconTextView showTv4;

    @InjectView(click = "btnClick", id = R.id.linTab)
    LinearLayout linTab;

    private ArrayList<EduSohoIconTextView> tv = new ArrayList<EduSohoIconTextView>();

    private int pages;
    private int orderID = 0;
    private ArrayList<String> orderName = new ArrayList<String>();

    private int total_count;
    private HaiWaiTaoRecycleAdapter mAdapter;
    private boolean sendGetBestSeller = false;
    private int per_page = 20;
    private int current_page = 2;
    private Handler handler;
    private int totalDy = 0;
    private boolean showExit = false;
    private LinearLayoutManager manager;
    private NetworkHelper<MResponse> networkHelper;
    private NewMessageBroadcastReceiver receiver;
    int UnreadCount;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    private List<HaiWaiTaoView.GridItem> itemList;
    private List<MHWTTag> homePic;
    private List<MHomeViewItem> bestSellerGoods;
    private ComProgressDialog _progressDialog;
    private String JsonHome;

    InterfaceHWTCate cateLintener;
    int scroll2 = 0;

    private static final String ARG_POSITION = "param";
    private static final String ARG_INTERFACE = "interfaceName";
    private static final String ARG_ARRAY = "LIST_EX";

    private boolean showRefresh = false;


    /**
     * Instance method that builds a new fragment. The keys stored here are read back in
     * onActivityCreated and in both refresh callbacks. interfaceName must not be null, because
     * onActivityCreated calls equals on it.
     */
    public HaiWaiTaoWeb newInstance(String pos, String _interfaceName, ArrayList<String> _exJson) {
        HaiWaiTaoWeb f = new HaiWaiTaoWeb();

        Bundle b = new Bundle();
        b.putString(ARG_POSITION, pos);
        b.putString(ARG_INTERFACE, _interfaceName);
        b.putStringArrayList(ARG_ARRAY, _exJson);
        f.setArguments(b);

        return f;
    }

    InterfacePinPai interfacePinPai;

    public void setInterface(InterfacePinPai _interfacePinPai) {
        this.interfacePinPai = _interfacePinPai;
    }


    @Override
    public void onAttach(Activity activity) {

        this.thisActivity = activity;

        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fresco.initialize(thisActivity);
        thisView = inflater.inflate(R.layout.view_hwt_webview, container, false);


        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Annotated fields stay null until injection runs, so this must come before any use of
        // pullRefreshWebView. It reads views from thisView, so onCreateView must already have run.
        InjectViewManager.initInjectedView(this, thisView);

        webview = pullRefreshWebView.getRefreshableView();

        // Only pull-down is enabled, so the library should not fire onPullUpToRefresh in this
        // mode.
        pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullRefreshWebView.setOnRefreshListener(this);

        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> _exJson = getArguments().getStringArrayList(ARG_ARRAY);
        // Any value other than "web" leaves the WebView unconfigured and nothing is loaded.
        if (interfaceName.equals("web")) {
            WebSettings s = webview.getSettings();

            s.setJavaScriptEnabled(true);

            webview.requestFocus();

            try {
                // setMixedContentMode exists only from API 21, and the guard keeps older devices
                // from hitting a missing method. Compatibility mode lets an https page load some
                // http content.
                if (Build.VERSION.SDK_INT >= 21) {

                    webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }


            } catch (Exception e) {
            }

            webview.loadUrl(ComConst.mapUrl(param));

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始的时候回调
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {//页面完成的时候回调
                    CookieManager c = CookieManager.getInstance();


                    super.onPageFinished(view, url);
                }

                // 点到链接时用新页面打开并返回false，否则在当前WebView加载并返回true
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Hit type 0 is WebView.HitTestResult.UNKNOWN_TYPE, meaning the last touch was
                    // not on an element, such as a script or redirect navigation. Any other type
                    // opens the URL in MainWebViewActivity under "SEARCH_URL".
                    WebView.HitTestResult hit = webview.getHitTestResult();
                    int hitType = hit.getType();
                    if (hitType != 0) {   //判断是否有链接
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, MainWebViewActivity.class);
                        intent.putExtra("other", "other");
                        intent.putExtra("SEARCH_URL", url);
                        startActivity(intent);

                        return false;
                    } else { //没有链接就加载url
                        view.loadUrl(url);
                        return true;
                    }

                }


            });

        }
        init();

        // Registered on the host activity each time onActivityCreated runs. It is unregistered
        // from that same activity in onDestroy. The priority only matters for ordered broadcasts.
        if (receiver != null) {
            thisActivity.unregisterReceiver(receiver);
        }
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "ChatReceiver");
        intentFilter.setPriority(5);
        thisActivity.registerReceiver(receiver, intentFilter);
    }

    /**
     * 刷新消息红点
     */
    private void init() {
        // The host activity must be a MainActivity, or this cast throws ClassCastException. It
        // also runs on every onResume so the red point stays current.
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.changeRedPoint(vRedPoint);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();

        //显示角标
        init();

        // The handler is created once and reused across resumes.
        if (handler == null) {
            handler = new Handler();
        }
        if (handler != null && recycle != null) {
            // Fires 2 s after resume and only if recycle exists. The delta is scrollY minus 10;
            // for example, a scrollY of 0 scrolls by -10.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    recycle.scrollBy(0, recycle.getScrollY() - 10);
                }
            }, 2000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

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

        // receiver is null if onActivityCreated never ran, and then there is nothing to
        // unregister.
        if (receiver != null) thisActivity.unregisterReceiver(receiver);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void showBackToTop(boolean show) {
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button only once scrolled height exceeds one screen. For example, with a screen of
     * 1920 it appears at 1921, not at 1920.
     */
    private void showBackToTop(int hei) {
        if (hei > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }
    
    // 按钮点击事件
    public void btnClick(View v) {
        if (v.getId() == backTop.getId()) {
            recycle.scrollToPosition(0);
            showBackToTop(false);
            // Resets the accumulated scroll so the back-to-top threshold counts from zero again.
            totalDy = 0;
        } else if (v.getId() == R.id.ivMsgChatIn) {

            ComFunc.intoChat(thisActivity);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        showRefresh = true;
        final String param = getArguments().getString(ARG_POSITION);
        final String interfaceName = getArguments().getString(ARG_INTERFACE);
        final ArrayList<String> _exJson = getArguments().getStringArrayList(ARG_ARRAY);
        // The refresh indicator is closed after a fixed 500 ms, whether or not the reload has
        // finished.
        webview.reload();
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullRefreshWebView.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        final String param = getArguments().getString(ARG_POSITION);
        final String interfaceName = getArguments().getString(ARG_INTERFACE);
        final ArrayList<String> _exJson = getArguments().getStringArrayList(ARG_ARRAY);
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {
            }

        }, 500);
    }

    /**
     * Exceptions are swallowed because the broadcast can arrive while the fragment is detached. In
     * that case getActivity() returns null.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 收到新消息广播后刷新消息红点
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                MainActivity parentActivity = (MainActivity) getActivity();
                parentActivity.changeRedPoint(vRedPoint);
            } catch (Exception e) {

            }
        }
    }


}
