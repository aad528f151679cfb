package com.calretix.thalassa.ui.haiwaitao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.WFragment;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PagerSlidingTabStrip;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoCategory;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoContent;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoHome;
import com.calretix.thalassa.model.haiwaitao.cate.HMWTCateMain;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTTag;
import com.calretix.thalassa.model.haiwaitao.fenye.MHWTCateMainFenYe;
import com.calretix.thalassa.model.haiwaitao.fenye.MHWTHomeFenYe;
import com.calretix.thalassa.model.haiwaitao.fenye.MHWTNationsFenYe;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.haiwaitao.popwindow.HaiWaiTaoPopToaListener;
import com.calretix.thalassa.ui.haiwaitao.popwindow.HaiWaiTaoPopToas;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfaceHWTCate;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfacePinPai;
import com.calretix.thalassa.ui.haiwaitao.recycle.HaiWaiTaoRecycleAdapter;
import com.calretix.thalassa.ui.home.custom.MyRecycleView;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.List;

public class HaiWaiTaoView extends WFragment implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<RecyclerView>, InterfaceHWTCate, HaiWaiTaoPopToaListener {
    @InjectView(id = R.id.view_nodata_layer)
    private View view_nodata_layer;
    @InjectView(id = R.id.view_nodata_icon)
    private ImageView view_nodata_icon;
    @InjectView(id = R.id.view_nodata_des)
    private TextView view_nodata_des;
    @InjectView(id = R.id.view_nodata_2)
    private TextView view_nodata_2;
    @InjectView(id = R.id.home_page_recycle)
    private MyRecycleView refreshLayer;
    private RecyclerView recycle;
    private LinearLayoutManager manager;
    private HaiWaiTaoRecycleAdapter mAdapter;
    private NetworkHelper<MResponse> networkHelper;
    private boolean isPrepared;
    private static final String ARG_POSITION = "param";
    private static final String ARG_ARRAY = "LIST_EX";
    private static final String ARG_INTERFACE = "interfaceName";

    private ComProgressDialog _progressDialog;
    private Activity thisActivity;
    private View thisView;
    @InjectView(id = R.id.back_to_top, click = "btnClick")
    private EduSohoIconTextView backTop;
    @InjectView(id = R.id.srarch_tv1, click = "btnClick")
    private EduSohoIconTextView showTv1;
    @InjectView(id = R.id.srarch_tv2, click = "btnClick")
    private EduSohoIconTextView showTv2;
    @InjectView(id = R.id.srarch_tv3, click = "btnClick")
    private EduSohoIconTextView showTv3;
    @InjectView(id = R.id.srarch_tv4, click = "btnClick")
    private EduSohoIconTextView showTv4;
    @InjectView(id = R.id.ps_title_top)
    private PagerSlidingTabStrip tabs;
    @InjectView(id = R.id.haiwaitao_pager)
    private ViewPager haiwaitao_pager;
    private int total_count;
    private int pages;
    private ArrayList<EduSohoIconTextView> tv = new ArrayList<EduSohoIconTextView>();
    private List<MHomeViewItem> bestSellerGoods;
    private int orderID = 0;
    private ArrayList<String> orderName = new ArrayList();
    private boolean sendGetBestSeller = false;
    private int per_page = 20;
    private int current_page = 2;
    private String JsonHome;
    int UnreadCount;
    private int totalDy = 0;
    private boolean showExit = false;
    int scroll2 = 0;
    private boolean showRefresh = false;
    private long lastClickTime = 0;
    InterfaceHWTCate cateLintener;
    private int allClickCount = 0;
    int homeTotal = 10000;
    int HomePagePer = 20;
    String order = null;
    String tag_id = null;
    Boolean isSearch = false;
    Boolean isFrist = true;
    @InjectView(id = R.id.rlMain)
    private View rlMain;
    @InjectView(id = R.id.linTab, click = "btnClick")
    LinearLayout linTab;
    @InjectView(id = R.id.linGrid)
    private LinearLayout linGrid;
    private List<GridItem> itemList;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    @InjectView(id = R.id.root_view)
    private RelativeLayout root_view;
    @InjectView(id = R.id.linTabMain)
    private LinearLayout linTabMain;
    HaiWaiTaoPopToas toastView;
    private List<MHWTTag> homePic;
    @InjectView(id = R.id.rlRight)
    private RelativeLayout rlRight;
    private Handler handler;
    private int fromY = 0;
    Boolean issetMainGoToTop = false;

    InterfacePinPai interfacePinPai;

    /**
     * The returned fragment is a new instance; this one is not changed. For getHaiWaiTaoCategories
     * the first array element is used as the category id. For getNations, getSubPage and getBrands
     * it is used as the JSON payload.
     */
    public HaiWaiTaoView newInstance(String pos, String _interfaceName, ArrayList<String> _exJson) {
        HaiWaiTaoView f = new HaiWaiTaoView();
        Bundle b = new Bundle();
        b.putString(ARG_POSITION, pos);
        b.putString(ARG_INTERFACE, _interfaceName);
        b.putStringArrayList(ARG_ARRAY, _exJson);
        f.setArguments(b);
        return f;
    }

    public void setInterface(InterfacePinPai _interfacePinPai) {
        interfacePinPai = _interfacePinPai;
    }

    @Override
    public void onAttach(Activity activity) {
        thisActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fresco.initialize(thisActivity);
        thisView = inflater.inflate(R.layout.view_haiwaitao_recycle, container, false);
        return thisView;
    }

    private NewMessageBroadcastReceiver receiver;


    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                // The cast fails outside MainActivity, and the exception is swallowed, so the red
                // point is updated only there.
                MainActivity parentActivity = (MainActivity) getActivity();
                parentActivity.changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }

        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InjectViewManager.initInjectedView(this, thisView);
        networkHelper = new ReverseRegisterNetworkHelper(thisActivity);
        networkHelper.setUiDataListener(this);
        // Arguments must come from newInstance. The interface name is compared with equals, so it
        // must not be null.
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
        _progressDialog = new ComProgressDialog(thisActivity);
        backTop.setVisibility(View.GONE);
        recycle = refreshLayer.getRefreshableView();
        manager = new LinearLayoutManager(thisActivity);
        _progressDialog.show();
        recycle.setVisibility(View.GONE);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(manager);
        refreshLayer.setOnRefreshListener(this);
        isPrepared = true;
        loadDatas();
        System.out.println("isPrepared--->" + (!isPrepared || !isVisible));
        // Brands and nations send their request here even when the fragment is not visible, so
        // they do not depend on the lazy-load gate.
        if (interfaceName.equals("getBrands") || interfaceName.equals("getNations")) {
            sendDataReq();
        }

        init();
        if (receiver != null) {
            thisActivity.unregisterReceiver(receiver);
        }
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        // The receiver is registered with priority 5 for the "ChatReceiver" action and is
        // unregistered in onDestroy.
        intentFilter.setPriority(5);
        thisActivity.registerReceiver(receiver, intentFilter);

        recycle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener is never removed, so it runs on every layout pass. Each pass
                // dismisses any progress dialog still showing and makes the list visible.
                _progressDialog.dismiss();
                recycle.setVisibility(View.VISIBLE);
            }
        });
        recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (manager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = manager.getItemCount();

                        if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        }
                    }
                    // Clearing focus when a drag starts keeps a focused row from holding focus
                    // while the list scrolls.
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        View currentFocus = manager.getFocusedChild();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                System.out.println("滑动距离Position:" + manager.findFirstVisibleItemPosition());
                // Show the pinned tab bar once the list has scrolled past the adapter's tag row
                if (interfaceName.equals("getHaiWaiTaoCategories")) {
                    // When the tag row is the first visible item, the scroll direction decides.
                    // Scrolling down shows the pinned tabs and scrolling up hides them.
                    if (mAdapter != null && mAdapter.tagIndex == manager.findFirstVisibleItemPosition() && interfaceName.equals("getHaiWaiTaoCategories")) {
                        if (dy > 0) {
                            linTabMain.setVisibility(View.VISIBLE);
                        } else {
                            linTabMain.setVisibility(View.GONE);
                        }
                    }
                    // Past the tag row the pinned tabs are always shown. Above it they are always
                    // hidden.
                    if (mAdapter != null && mAdapter.tagIndex < manager.findFirstVisibleItemPosition() && interfaceName.equals("getHaiWaiTaoCategories")) {
                        linTabMain.setVisibility(View.VISIBLE);
                    } else if (mAdapter != null && mAdapter.tagIndex > manager.findFirstVisibleItemPosition()) {
                        linTabMain.setVisibility(View.GONE);
                    }

                }


                try {
                    if (dy > 0) {
                        isSlidingToLast = true;
                    } else {
                        isSlidingToLast = false;
                    }
                    // totalDy sums every vertical delta since the last back-to-top tap. The button
                    // appears once this exceeds one screen height.
                    totalDy = totalDy + dy;
                    showBackToTop(totalDy);
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    protected void loadData() {
        super.loadData();
        loadDatas();
    }

    public void loadDatas() {
        // This is the lazy-load gate: data is requested only when the view is ready and the
        // fragment is visible. Clearing isPrepared stops later visibility changes from requesting
        // again.
        if (!isPrepared || !isVisible) {
            return;
        }
        sendDataReq();
        isPrepared = false;
    }

    private void sendDataReq() {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        final ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
        if (interfaceName.equals("getSubPage")) {
            refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
        }

        if ((interfaceName.equals("web"))) {
            refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            initDateEx(param);
        } else {
            // A non-empty cache selects the per-interface branch below. An empty cache goes
            // straight to the network. Categories use the cache only when offline and otherwise
            // still fetch.
            String data = getHomeSelfDataLocal();
            if (!"".equals(data)) {
                if (showRefresh) {
                    showRefresh = false;
                }
                refreshLayer.onRefreshComplete();
                // The cached or initial payload already holds the first page, so pull-up paging
                // continues from page 2.
                current_page = 2;
                JsonHome = data;
                if (!showRefresh) {
                    if (interfaceName.equals("getHaiWaiTaoHome")) {
                        initDateEx(JsonHome);
                    } else if (interfaceName.equals("getHaiWaiTaoCategories") && ExJson.size() > 0) {
                        String category_id = ExJson.get(0);
                        refreshLayer.onRefreshComplete();
                        if (!ComFunc.isNetworkAvailable(thisActivity)) {
                            thisActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        HMWTCateMain cate = JsonFuncMgr.getInstance().fromJsonDate(JsonHome, HMWTCateMain.class);
                                        if (cate == null || cate.getCategory_data() == null || cate.getCategory_data().size() == 0) {
                                            view_nodata_des.setText("类目馆正在丰富");
                                            view_nodata_2.setVisibility(View.VISIBLE);
                                            view_nodata_2.setText("我们正在维护哦，去其他馆看看吧");
                                            view_nodata_layer.setVisibility(View.VISIBLE);
                                            rlMain.setVisibility(View.GONE);
                                        } else {
                                            view_nodata_layer.setVisibility(View.GONE);
                                            rlMain.setVisibility(View.VISIBLE);
                                            initDateEx(JsonHome);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            _progressDialog.showProgress();
                            NetWorkFun.getHaiWaiTaoCategories(networkHelper, param, category_id);
                        }
                    } else if (interfaceName.equals("getNations") && ExJson.size() > 0) {
                        JsonHome = ExJson.get(0);
                        initDateEx(JsonHome);
                        showProgress("");
                    } else if (interfaceName.equals("getSubPage") && ExJson.size() > 0) {
                        JsonHome = ExJson.get(0);
                        initDateEx(JsonHome);
                    } else if (interfaceName.equals("getBrands") && ExJson.size() > 0) {
                        JsonHome = ExJson.get(0);
                        initDateEx(JsonHome);
                        if (_progressDialog != null) {
                            _progressDialog.dismiss();
                        }
                    } else if (interfaceName.equals("getSubPage") && ExJson.size() == 0) {
                        showProgress("");
                        NetWorkFun.getSubPage(networkHelper, param);
                    }
                }

            } else {
                addNetWork();
            }
        }
    }

    private void addNetWork() {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);

        if (interfaceName.equals("getHaiWaiTaoHome")) {
            showProgress("正在获取数据");
            NetWorkFun.getHaiWaiTaoHome(networkHelper);
        } else if (interfaceName.equals("getHaiWaiTaoCategories") && ExJson.size() > 0) {
            String category_id = ExJson.get(0);
            showProgress("正在获取数据");
            NetWorkFun.getHaiWaiTaoCategories(networkHelper, param, category_id);
        } else if (interfaceName.equals("getNations") && ExJson.size() > 0) {
            JsonHome = ExJson.get(0);
            initDateEx(JsonHome);
        } else if (interfaceName.equals("getSubPage") && ExJson.size() > 0) {
            showProgress("");
            NetWorkFun.getSubPage(networkHelper, param);
        } else if (interfaceName.equals("getBrands") && ExJson.size() > 0) {
            JsonHome = ExJson.get(0);
            initDateEx(JsonHome);
        } else if (interfaceName.equals("getSubPage") && ExJson.size() == 0) {
            showProgress("");
            NetWorkFun.getSubPage(networkHelper, param);
        }

    }

    private void init() {
        ComFunc.changeRedPoint(vRedPoint);
    }

    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(thisActivity);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * The extra list is copied into a new list before it is handed to the adapter. Each call
     * replaces the adapter, and any exception leaves the previous adapter in place.
     */
    public void initDateEx(String Jsonhome) {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        final ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
        ArrayList<String> strEx = null;
        try {
            strEx = new ArrayList<String>();
            if (ExJson != null) {
                for (int i = 0; i < ExJson.size(); i++) {
                    strEx.add(ExJson.get(i));
                }
            }
            mAdapter = new HaiWaiTaoRecycleAdapter(thisActivity, Jsonhome, interfaceName, strEx, this);
            recycle.setAdapter(mAdapter);

        } catch (Exception e) {

        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
        if (handler == null)
            handler = new Handler();
        if (handler != null && recycle != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Half a second after resume the list moves up by 10 px. This triggers the
                    // scroll listener, and getScrollY() of a RecyclerView stays 0.
                    recycle.scrollBy(0, recycle.getScrollY() - 10);
                }
            }, 2000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            thisActivity.unregisterReceiver(receiver);

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initRefreshLayer() {
    }

    /**
     * Hiding the back-to-top button also hides the pinned tab bar.
     */
    private void showBackToTop(boolean show) {
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
            linTabMain.setVisibility(View.GONE);
        }
    }

    private void showBackToTop(int hei) {
        if (hei > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }

    }

    public void btnClick(View v) {
        if (v.getId() == backTop.getId()) {
            recycle.scrollToPosition(0);
            showBackToTop(false);
            // The accumulated offset must be reset along with the jump, or the back-to-top button
            // would reappear on the next small scroll.
            totalDy = 0;
        } else if (v.getId() == R.id.ivMsgChatIn) {
            ComFunc.intoChat(thisActivity);
        } else if (v.getId() == showTv1.getId()) {

            orderID = 0;
            showChosed();
            getHWTCate(ComConst.hwt_order_by[orderID],
                    tag_id);

            if (mAdapter != null) {
                mAdapter.setHWTCateTagStatus(orderID, tag_id);
            }
        } else if (v.getId() == showTv2.getId()) {

            orderID = 1;
            showChosed();
            getHWTCate(ComConst.hwt_order_by[orderID],
                    tag_id);
            if (mAdapter != null) {
                mAdapter.setHWTCateTagStatus(orderID, tag_id);
            }
        } else if (v.getId() == showTv3.getId()) {


            // Repeated taps on the price tab flip between the two price orders, 2 and 3. A first
            // tap coming from any other order always selects 2.
            if (orderID == 2)
                orderID = 3;
            else
                orderID = 2;

            showChosed();
            getHWTCate(ComConst.hwt_order_by[orderID],
                    tag_id);

            if (mAdapter != null) {
                mAdapter.setHWTCateTagStatus(orderID, tag_id);
            }
        } else if (v.getId() == showTv4.getId()) {

            orderID = 4;
            showChosed();

            getHWTCate(ComConst.hwt_order_by[orderID],
                    tag_id);
            if (mAdapter != null) {
                mAdapter.setHWTCateTagStatus(orderID, tag_id);
            }
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        // Each tag is the name of the request that produced the response, so it matches the
        // interface names used when sending.
        if (tag.equals("getHaiWaiTaoHome")) {
            LogUtils.i("cccc", "首页数据获取成功");
            if (showRefresh)
                showRefresh = false;
            refreshLayer.onRefreshComplete();
            JsonHome = data.getData();
            initDateEx(JsonHome);
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
        } else if (tag.equals("getHaiWaiTaoCategories")) {
            if (showRefresh)
                showRefresh = false;
            refreshLayer.onRefreshComplete();
            // The raw category JSON is cached before parsing, so the offline path in sendDataReq
            // can rebuild from it.
            selfHomeDataLocal(data.getData());

            JsonHome = data.getData();

            try {

                HMWTCateMain cate = JsonFuncMgr.getInstance().fromJsonDate(JsonHome, HMWTCateMain.class);
                if (cate == null || cate.getCategory_data() == null || cate.getCategory_data().size() == 0) {
                    view_nodata_des.setText("类目馆正在丰富");
                    view_nodata_2.setVisibility(View.VISIBLE);
                    view_nodata_2.setText("我们正在维护哦，去其他馆看看吧");
                    view_nodata_layer.setVisibility(View.VISIBLE);
                    rlMain.setVisibility(View.GONE);
                } else {
                    view_nodata_layer.setVisibility(View.GONE);
                    rlMain.setVisibility(View.VISIBLE);
                    initDateEx(JsonHome);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (tag.equals("getBrands")) {
            if (interfacePinPai != null) {
                interfacePinPai.setSearchType();
            }
            initDateEx(data.getData());
            refreshLayer.onRefreshComplete();
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }

        } else if (tag.equals("getHaiWaiTaoHomePageList")) {
            try {
                MHWTHomeFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHWTHomeFenYe.class);
                // getCanAddMore() is evaluated here before current_page and homeTotal are updated
                // from this response.
                refreshLayer.setCanAddMore(getCanAddMore());
                refreshLayer.onRefreshComplete();
                mAdapter.setPageList(data.getData(), false);
                // The next request asks for the page after the one just returned. Example: the
                // server returns page 3 of 5, so current_page becomes 4, and 4 < 5 keeps pull-up
                // enabled.
                current_page = pagelist.getCurrent_page() + 1;
                homeTotal = pagelist.getPages();
                if (!getCanAddMore()) {
                    refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("getNationsList")) {
            try {
                MHWTNationsFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHWTNationsFenYe.class);
                refreshLayer.setCanAddMore(getCanAddMore());
                refreshLayer.onRefreshComplete();
                mAdapter.setPageList(data.getData(), false);
                current_page = pagelist.getCurrent_page() + 1;
                homeTotal = pagelist.getPages();
                if (!getCanAddMore()) {
                    refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("getCategorySearchHaiTao")) {
            try {
                MHWTCateMainFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHWTCateMainFenYe.class);
                refreshLayer.setCanAddMore(getCanAddMore());
                refreshLayer.onRefreshComplete();
                mAdapter.setPageList(data.getData(), isSearch);
                isSearch = false;
                current_page = pagelist.getCurrent_page() + 1;
                homeTotal = pagelist.getPages();
                if (!getCanAddMore()) {
                    refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
                }

                if (mAdapter != null) {
                    if (mAdapter.tagIndex < manager.findFirstVisibleItemPosition() && !interfaceName.equals("getBrands")) {
                        linTabMain.setVisibility(View.VISIBLE);
                    } else {
                        linTabMain.setVisibility(View.GONE);
                    }
                }
                // This flag is set by setMainGoToTop and used only by the first search response
                // that follows. After a delay, the list jumps down, then to the adapter's tag row,
                // then back up by 1 px.
                if (issetMainGoToTop) {
                    if (handler != null && recycle != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A RecyclerView scrolls its children, not itself, so getScrollY()
                                // stays 0 here. These calls amount to fixed scrolls of 800 and
                                // 10000 px.
                                recycle.scrollBy(0, recycle.getScrollY() + 800);
                                recycle.scrollBy(0, recycle.getScrollY() + 10000);
                                recycle.scrollToPosition(mAdapter.tagIndex);
                                if (handler != null && recycle != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Scrolling by 1 px makes the scroll listener run
                                            // again, so the pinned tab bar's visibility is
                                            // recomputed for the new position.
                                            recycle.scrollBy(0, recycle.getScrollY() - 1);
                                        }
                                    }, 0);
                                }
                                linTabMain.setVisibility(View.GONE);

                            }
                        }, 500);

                    }
                    issetMainGoToTop = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("getNations")) {
            JsonHome = data.getData();
            initDateEx(JsonHome);
        } else if (tag.equals("getSubPage")) {
            JsonHome = data.getData();
            try {
                MHaiWaiTaoHome home = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHaiWaiTaoHome.class);
                if (home != null && home.getContent() != null) {
                    List<MHaiWaiTaoContent> content = home.getContent();
                    for (int i = 0; i < content.size(); i++) {
                        MHaiWaiTaoContent item = content.get(i);
                        // Removing by index shifts later items down, so i is stepped back to avoid
                        // skipping the element that moved into this slot.
                        if (item.getType().equals("categories_navigation_bar")) {
                            content.remove(item);
                            i--;
                        }
                    }
                    home.setContent(content);
                }

                if (home == null || home.getContent() == null || home.getContent().size() == 0) {
                    view_nodata_des.setText("类目馆正在丰富");
                    view_nodata_2.setVisibility(View.VISIBLE);
                    view_nodata_2.setText("我们正在维护哦，去其他馆看看吧");
                    view_nodata_layer.setVisibility(View.VISIBLE);
                    view_nodata_layer.setBackgroundColor(getResources().getColor(R.color.content_back));
                    rlMain.setVisibility(View.GONE);
                } else {
                    initDateEx(JsonHome);
                }
            } catch (Exception e) {

            }
        }
        // The progress dialog is dismissed after every response tag, including those whose branch
        // does not dismiss it.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    // Caches the response under a key built from interface name and param
    private void selfHomeDataLocal(String json) {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> localArray = getArguments().getStringArrayList(ARG_ARRAY);

        // The preferences file name and the key are both interfaceName + param, so each interface
        // and parameter pair has its own cached JSON. In this class only category responses are
        // written.
        SharedPreferences mySharedPreferences = thisActivity.getSharedPreferences(interfaceName + param, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(interfaceName + param, json);
        editor.commit();
    }

    private String getHomeSelfDataLocal() {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> localArray = getArguments().getStringArrayList(ARG_ARRAY);
        SharedPreferences sharedPreferences = thisActivity.getSharedPreferences(interfaceName + param, Activity.MODE_PRIVATE);
        String history = sharedPreferences.getString(interfaceName + param, "");
        return history;
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        refreshLayer.onRefreshComplete();
        if (tag.equals("getHaiWaiTaoCategories")) {
            T.show(thisActivity, errorMessage, 1);
            if (!showRefresh) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            }
        } else if (tag.equals("getHaiWaiTaoHome") || tag.equals("getHaiWaiTaoCategories")) {
            refreshLayer.onRefreshComplete();
            T.show(thisActivity, errorMessage, 1);
            LogUtils.i("cccc", "首页数据获取失败 errorCode=" + errorCode + ",errorMessage=" + errorMessage);
            if (!showRefresh) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            }
        } else if (tag.equals("getSubPage") || tag.equals("getNations") || tag.equals("getBrands")) {
            T.show(thisActivity, errorMessage, 1);
            LogUtils.i("cccc", "首页数据获取失败 errorCode=" + errorCode + ",errorMessage=" + errorMessage);
            if (!showRefresh) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            }
        } else {
            T.show(thisActivity, errorMessage, 1);
        }
        showRefresh = false;

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

        // While this is set, an error keeps the current list instead of showing the no-data layer.
        // Every error and every successful home or category load clears it.
        showRefresh = true;
        refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);

        if (interfaceName.equals("getHaiWaiTaoHome")) {
            NetWorkFun.getHaiWaiTaoHome(networkHelper);
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取首页数据");
        }
        if (interfaceName.equals("getSubPage")) {
            NetWorkFun.getSubPage(networkHelper, param);
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取数据");
        }
        if (interfaceName.equals("getNations")) {
            NetWorkFun.getNations(networkHelper, param);
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取数据");
        }
        if (interfaceName.equals("getBrands")) {
            NetWorkFun.getBrands(networkHelper, param);
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取数据");
        }
        if (interfaceName.equals("getHaiWaiTaoCategories") && ExJson.size() > 0) {
            String category_id = ExJson.get(0);
            NetWorkFun.getHaiWaiTaoCategories(networkHelper, param, category_id);
            current_page = 2;
            homeTotal = 10000;
            orderID = 0;
            showProgress("正在获取数据");
        }

        // The pull indicator is closed after 500 ms even if the response has not arrived yet. The
        // response handlers close it again.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayer.onRefreshComplete();
            }
        }, 500);

    }

    /**
     * homeTotal starts at 10000 and is reset to 10000 on refresh or a new search. Paging therefore
     * stays enabled until a page response sets the real page count.
     */
    private boolean getCanAddMore() {
        try {
            if (current_page > homeTotal)
                return false;
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
        if (interfaceName.equals("getHaiWaiTaoHome")) {
            if (!getCanAddMore()) {
                refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
                NetWorkFun.getHaiWaiTaoHomePageList(networkHelper, String.valueOf(current_page), String.valueOf(HomePagePer));
                showProgress("正在分页数据");
            }
        }
        if (interfaceName.equals("getNations")) {
            if (!getCanAddMore()) {
                refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
                NetWorkFun.getNationsList(networkHelper, param, String.valueOf(current_page), String.valueOf(HomePagePer));
                showProgress("正在分页数据");
            }
        }
        if (interfaceName.equals("getHaiWaiTaoCategories")) {
            // Category paging needs a category id as the first extra element. Without it only
            // pull-down stays enabled.
            if (!getCanAddMore() || ExJson.size() <= 0) {
                refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
                NetWorkFun.getInstance().getCategorySearchHaiTao(networkHelper, current_page, per_page, ExJson.get(0), "", order, tag_id, "", "haitao");
                showProgress("正在分页数据...");
            }
        }
        if (interfaceName.equals("getBrands")) {
            if (!getCanAddMore()) {
                refreshLayer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshLayer.setMode(PullToRefreshBase.Mode.BOTH);
                // Brand paging sends param in the brand argument position and leaves the category
                // empty.
                NetWorkFun.getInstance().getCategorySearchHaiTao(networkHelper, current_page, per_page, "", "", order, tag_id, param, "haitao");
                showProgress("正在分页数据...");
            }

        }
        // The pull indicator is closed after 500 ms whether or not a page was requested.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayer.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void getHWTCate(String order, String tag_id) {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);

        // A new sort or tag search starts over at page 1 with 40 items per page. Later pull-up
        // pages keep the 40.
        current_page = 1;
        homeTotal = 10000;
        per_page = 40;
        this.order = order;
        this.tag_id = tag_id;

        String cateid = "";
        // cateid stays empty when no category's type equals param.
        for (MHaiWaiTaoCategory item : RunTimeData.getInstance().getHwtcategory()) {
            if (item.getType().equals(param)) {
                cateid = item.getId();
                break;
            }
        }
        // With zero or one tag, the sort tab bar is in use and the orderID matching the given
        // order is highlighted. With several tags, the tag grid is redrawn a second later to show
        // the new selection.
        if (homePic == null || homePic.size() == 0 || homePic.size() == 1) {
            for (int i = 0; i < ComConst.hwt_order_by.length; i++) {
                String orderItem = ComConst.hwt_order_by[i];
                if (orderItem.equals(order)) {
                    orderID = i;
                    showChosed();
                    break;
                }
            }
        } else {
            if (itemList != null) {
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        setLinlayout();
                    }
                }, 1000);
            }
        }
        // The next search response passes true to setPageList, and that handler clears the flag.
        // Pull-up pages requested afterwards are therefore passed false.
        isSearch = true;
        if (_progressDialog != null) {
            _progressDialog.show();
        }
        NetWorkFun.getInstance().getCategorySearchHaiTao(networkHelper, current_page, per_page, cateid, "", order, tag_id, "", "haitao");

    }

    public void getPinPaiSearch(String order) {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        // Only brand pages run this search, which restarts at page 1 with 40 items per page.
        if (interfaceName.equals("getBrands")) {

            current_page = 1;
            homeTotal = 10000;
            per_page = 40;
            this.order = order;
            this.tag_id = tag_id;
            isSearch = true;
            NetWorkFun.getInstance().getCategorySearchHaiTao(networkHelper, current_page, per_page, "", "", order, tag_id, param, "haitao");
            showProgress("正在搜索...");
        }

    }

    @Override
    public void setMainDate(List<MHWTTag> data) {
        // Only the first call builds the sort or tag UI and wires rlRight. Later tag lists arrive
        // through setMainReflush.
        if (isFrist) {
            homePic = data;
            tv = new ArrayList<EduSohoIconTextView>();
            orderName = new ArrayList<String>();
            orderID = 0;
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViewFlow(homePic);
                }
            }, 1000);
            rlRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastBuyView();
                }
            });

            isFrist = false;
        }
    }

    private void showChosed() {
        // tv and orderName must have the same length. Both stay empty until initViewFlow fills
        // them, and with an empty tv this loop does nothing.
        for (int i = 0; i < tv.size(); i++) {
            tv.get(i).setText(orderName.get(i));
            if (i == orderID)
                tv.get(i).setTextColor(getResources().getColor(R.color.botton_selected_new));
            else
                tv.get(i).setTextColor(Color.rgb(102, 102, 102));
        }

        // The tab list holds showTv3 at both index 2 and index 3, so in the loop above the later
        // pass repaints that one view. When orderID is 2, the pass for index 3 leaves it grey with
        // the other arrow. Re-applying the chosen entry here keeps the selected price direction
        // visible.
        if (orderID == 2 || orderID == 3) {
            tv.get(orderID).setText(orderName.get(orderID));
            tv.get(orderID).setTextColor(getResources().getColor(R.color.botton_selected_new));
        }
    }


    private void initViewFlow(List<MHWTTag> homePic) {
        LogUtils.i("vvvv", "initViewFlow");
        if (homePic == null || homePic.size() == 0 || homePic.size() == 1) {
            if (tv.size() == 0) {
                linTab.setVisibility(View.VISIBLE);
                root_view.setVisibility(View.GONE);
                // Price ascending and descending share the same tab view
                tv.add(showTv1);
                tv.add(showTv2);
                tv.add(showTv3);
                tv.add(showTv3);
                tv.add(showTv4);
                // orderName is kept index-aligned with tv and with ComConst.hwt_order_by, so
                // orderID indexes all three. Entries 2 and 3 are the two price arrows drawn on the
                // same view.
                orderName.add("默认");
                orderName.add("销量");
                orderName.add(thisActivity.getString(R.string.icon_xiangshang));
                orderName.add(thisActivity.getString(R.string.icon_xiangxia));
                orderName.add("新品");
                orderID = 0;
                showChosed();
            }
        } else {
            linTab.setVisibility(View.GONE);
            root_view.setVisibility(View.VISIBLE);
            // The first tag is selected by default whenever several tags are present.
            tag_id = String.valueOf(homePic.get(0).getId());
            itemList = new ArrayList<>();
            for (int i = 0; i < homePic.size(); i++) {
                // Null tags are left out of the grid.
                if (homePic.get(i) == null)
                    continue;
                GridItem item = new GridItem();
                item.setTag(homePic.get(i));
                itemList.add(item);
            }
            linGrid.setVisibility(View.VISIBLE);
            setLinlayout();
        }
    }

    @Override
    public void setMainReflush(List<MHWTTag> data) {
        homePic = data;
        // With an empty tv the showChosed call paints nothing. Only orderID is reset.
        if (homePic == null || homePic.size() == 0 || homePic.size() == 1) {
            if (tv.size() == 0) {
                orderID = 0;
                showChosed();
            }
        } else {
            tag_id = String.valueOf(homePic.get(0).getId());
            itemList = new ArrayList<>();
            for (int i = 0; i < homePic.size(); i++) {
                if (homePic.get(i) == null)
                    continue;
                GridItem item = new GridItem();
                item.setTag(homePic.get(i));
                itemList.add(item);
            }
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {

                    setLinlayout();
                }
            }, 1000);
        }
        // Replacing the tags hides the pinned tab bar until the scroll listener shows it again.
        linTabMain.setVisibility(View.GONE);
    }

    private void showToastBuyView() {
        if (toastView == null) {
            toastView = new HaiWaiTaoPopToas(thisActivity, this);
            toastView.setFocusable(true);
        }

        int[] location = new int[2];
        root_view.getLocationOnScreen(location);
        // The popup opens 41 dp below the top of root_view on screen.
        fromY = location[1] + ComFunc.DipToPixels(thisActivity, 41);
        toastView.showAtLocation(root_view, Gravity.TOP, 0, fromY,orderID);
    }

    private void setLinlayout() {
        if (itemList != null) {
            linGrid.removeAllViews();
            for (int i = 0; i < itemList.size(); i++) {
                View convertView = LayoutInflater.from(thisActivity).inflate(
                        R.layout.row_hwt_paixu_tab, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                TextView tvCity = (TextView) convertView
                        .findViewById(R.id.txtName);
                final GridItem city = itemList.get(i);
                tvCity.setText(city.getTag().getName());
                // The tag whose id string equals tag_id is drawn as selected. All other tags use
                // the inverted colours.
                if (String.valueOf(city.getTag().getId()).equals(tag_id)) {
                    tvCity.setTextColor(getResources().getColor(R.color.botton_selected_new));
                    tvCity.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white2));
                } else {
                    tvCity.setTextColor(getResources().getColor(R.color.white));
                    tvCity.setBackgroundColor(getResources().getColor(R.color.botton_selected_new));
                }
                Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mTextPaint.setColor(Color.WHITE);
                String displayText = city.getTag().getName();
                float textWidth = mTextPaint.measureText(displayText);

                tvCity.setPadding(15, 0, 15, 0);
                int txtsize = ComFunc.getStrLength(city.getTag().getName());
                // Each tag gets a width proportional to its name's length plus 30 dp. Example: on
                // a 1080 px wide screen with a length of 4, 1080 * 4 / 35 = 123 px (integer
                // division), plus 30 dp. This replaces the layout params set above.
                convertView.setLayoutParams(new LinearLayout.LayoutParams(
                        RunTimeData.getInstance().getmScreenWidth() * txtsize / 35 + ComFunc.DipToPixels(thisActivity, 30), ViewPager.LayoutParams.MATCH_PARENT));
                convertView.setBackgroundColor(getResources().getColor(R.color.blue));


                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap selects this tag, reruns the search with the current sort order,
                        // and redraws the grid at once. It then jumps the list to the adapter's
                        // tag row.
                        tag_id = String.valueOf(city.getTag().getId());
                        getHWTCate(ComConst.hwt_order_by[orderID], tag_id);
                        setLinlayout();
                        if (mAdapter != null) {
                            mAdapter.setHWTCateTagStatus(orderID, tag_id);
                            linTabMain.setVisibility(View.GONE);
                            recycle.scrollToPosition(mAdapter.tagIndex);
                            if (handler != null && recycle != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The 1 px scroll after half a second re-runs the scroll
                                        // listener so the pinned tab bar matches the jumped-to
                                        // position.
                                        recycle.scrollBy(0, recycle.getScrollY() - 1);
                                    }
                                }, 500);
                            }
                        }
                    }

                });

                linGrid.addView(convertView);
            }
        }

    }

    @Override
    public void onItemClick(int index) {
        // index must be a valid position in ComConst.hwt_order_by, and toastView must already
        // exist.
        orderID = index;
        getHWTCate(ComConst.hwt_order_by[index], tag_id);
        toastView.dismiss();
    }

    @Override
    public void dismiss() {
        toastView.disMisPopwindow();
    }

    public class GridItem {
        private MHWTTag tag;

        public MHWTTag getTag() {
            return tag;
        }

        public void setTag(MHWTTag tag) {
            this.tag = tag;
        }
    }

    @Override
    public void setMainGoToTop(Boolean isRightPop) {
        // The flag is set even when no scroll happens here, so the next search response still
        // scrolls to the tag row.
        issetMainGoToTop = true;
        linTabMain.setVisibility(View.GONE);
        // Scrolling and reopening the popup happen only for calls from the right-hand popup, and
        // only once an adapter exists.
        if (mAdapter != null && isRightPop) {
            if (handler != null && recycle != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycle.scrollBy(0, recycle.getScrollY() + 600);
                        recycle.scrollBy(0, recycle.getScrollY() + 10000);
                        recycle.scrollToPosition(mAdapter.tagIndex);
                        if (handler != null && recycle != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recycle.scrollBy(0, recycle.getScrollY() - 1);
                                }
                            }, 0);
                        }
                        showToastBuyView();
                        linTabMain.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }

    }
}
