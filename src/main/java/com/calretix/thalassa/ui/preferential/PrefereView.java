package com.calretix.thalassa.ui.preferential;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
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

/**
 * A list page whose data source, paging and tab behaviour are all chosen by the ARG_INTERFACE
 * string. The same string comes back as the request tag in onDataChanged and onErrorHappened.
 */
public class PrefereView extends Fragment implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<RecyclerView>, InterfaceHWTCate, HaiWaiTaoPopToaListener {

    private static final String ARG_POSITION = "param";
    private static final String ARG_INTERFACE = "interfaceName";
    private static final String ARG_ARRAY = "LIST_EX";
    /**
     * 自定义提示框
     */
    private ComProgressDialog _progressDialog;

    private NetworkHelper<MResponse> networkHelper;
    private Activity thisActivity;

    private View thisView;
    @InjectView(id = R.id.home_page_recycle)
    private MyRecycleView refreshLayer;
    private RecyclerView recycle;
    private LinearLayoutManager manager;

    private RecycleDataAdapter mAdapter;

    @InjectView(id = R.id.back_to_top, click = "btnClick")
    private EduSohoIconTextView backTop;

    private String JsonHome;
    InterfaceHWTCate cateLintener;

    @InjectView(id = R.id.ps_title_top)
    private PagerSlidingTabStrip tabs;
    @InjectView(id = R.id.haiwaitao_pager)
    private ViewPager haiwaitao_pager;

    private NewMessageBroadcastReceiver receiver;
    private long lastClickTime = 0;

    /**
     * 全局消息小红点
     */
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    private int allClickCount = 0;
    int homeTotal = 10000;
    int HomePagePer = 20;
    String order = null;
    String tag_id = null;
    Boolean isSearch = false;
    Boolean isFrist = true;
    InterfacePinPai interfacePinPai;

    /**
     * This builds and returns a new fragment with its own arguments. The instance it is called on
     * is left unchanged.
     */
    public PrefereView newInstance(String pos, String _interfaceName, ArrayList<String> _exJson) {
        PrefereView f = new PrefereView();
        Bundle b = new Bundle();
        b.putString(ARG_POSITION, pos);
        b.putString(ARG_INTERFACE, _interfaceName);
        b.putStringArrayList(ARG_ARRAY, _exJson);
        f.setArguments(b);
        return f;
    }

    public void setInterface(InterfacePinPai _interfacePinPai) {
        this.interfacePinPai = _interfacePinPai;
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before anything else, because later setup uses thisActivity
        // rather than getActivity().
        thisActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private int pages;
    private List<GridItem> itemList;
    private List<MHWTTag> homePic;
    private List<MHomeViewItem> bestSellerGoods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fresco.initialize(thisActivity);
        thisView = inflater.inflate(R.layout.view_haiwaitao_recycle, container, false);
        return thisView;
    }

    @InjectView(id = R.id.rlRight)
    private RelativeLayout rlRight;

    @InjectView(id = R.id.view_nodata_layer)
    private View view_nodata_layer;
    @InjectView(id = R.id.view_nodata_icon)
    private ImageView view_nodata_icon;
    @InjectView(id = R.id.view_nodata_des)
    private TextView view_nodata_des;
    @InjectView(id = R.id.view_nodata_2)
    private TextView view_nodata_2;
    @InjectView(id = R.id.rlMain)
    private View rlMain;
    @InjectView(id = R.id.linTabMain)
    private LinearLayout linTabMain;
    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InjectViewManager.initInjectedView(this, thisView);
        networkHelper = new ReverseRegisterNetworkHelper(thisActivity);
        networkHelper.setUiDataListener(this);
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
        refreshLayer.setMode(Mode.BOTH);
        addNetWork();

        init(); // 增加 全局消息小红点
        // This receiver is registered on the host activity and unregistered in onDestroy. Each
        // "ChatReceiver" broadcast refreshes the red dot through MainActivity.
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        // Priority only affects ordered broadcasts, setting where this receiver runs among other
        // "ChatReceiver" receivers.
        intentFilter.setPriority(5);
        thisActivity.registerReceiver(receiver, intentFilter);

        // The listener is never removed, so every layout pass dismisses the dialog and shows the
        // list. The list stays hidden from setup until the first layout.
        recycle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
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
                    // 当不滚动时
                    if (manager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 获取最后一个完全显示的itemposition
                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = manager.getItemCount();

                        // 判断是否滚动到底部，并且是向下滚动
                        if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {

                        }
                    }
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
            public void onScrolled(RecyclerView recycle, int dx, int dy) {
                super.onScrolled(recycle, dx, dy);
                System.out.println("滑动距离Position:"+manager.findFirstVisibleItemPosition());
                // In the category view, the floating tab row follows the adapter's tag row. It
                // shows once the tag row has scrolled above the first visible position and hides
                // while the tag row is still below. When the tag row is exactly the first visible
                // item, the scroll direction decides.
                if(interfaceName.equals("getHaiWaiTaoCategories")){
                    if(mAdapter!= null&&mAdapter.tagIndex==manager.findFirstVisibleItemPosition()&&interfaceName.equals("getHaiWaiTaoCategories")){
                        if(dy>0){
                            linTabMain.setVisibility(View.VISIBLE);

                        }else{
                            linTabMain.setVisibility(View.GONE);

                        }
                    }
                     if(mAdapter!= null&&mAdapter.tagIndex<manager.findFirstVisibleItemPosition()&&interfaceName.equals("getHaiWaiTaoCategories")){
                        linTabMain.setVisibility(View.VISIBLE);
                    }else if(mAdapter!= null&&mAdapter.tagIndex>manager.findFirstVisibleItemPosition()){
                        linTabMain.setVisibility(View.GONE);
                    }
                }
                try {
                    if (dy > 0) {
                        isSlidingToLast = true;
                    } else {
                        isSlidingToLast = false;
                    }
                    // totalDy adds up signed scroll distances since the last back-to-top tap. It
                    // is only an estimate of the offset, and it decides whether the back-to-top
                    // button shows.
                    totalDy = totalDy + dy;
                    showBackToTop(totalDy);
                } catch (Exception e) {
                }
            }
        });

    }

    private void addNetWork() {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
        // The ARG_INTERFACE string chooses how the list gets its data. getNations and getBrands
        // build from JSON already passed in ARG_ARRAY and send no request. getHaiWaiTaoCategories
        // needs the category id from ARG_ARRAY[0]. For every name except getHaiWaiTaoHome,
        // ARG_ARRAY must be non-null, because its size is read.
        if (interfaceName.equals("getHaiWaiTaoHome")) {
            showProgress("");
            NetWorkFun.getHaiWaiTaoHome(networkHelper);
        } else if (interfaceName.equals("getHaiWaiTaoCategories") && ExJson.size() > 0) {

            String category_id = ExJson.get(0);
            NetWorkFun.getHaiWaiTaoCategories(networkHelper, param,category_id);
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
        // The host activity must be a MainActivity, because the red-dot view is handed to it.
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.changeRedPoint(vRedPoint);
    }

    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(thisActivity);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }


    public void initDateEx(String Jsonhome) {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
        try {
            ArrayList<String> strEx = new ArrayList<String>();
            if (ExJson != null) {
                for (int i = 0; i < ExJson.size(); i++) {
                    strEx.add(ExJson.get(i));
                }
            }
            // A new adapter replaces the old one on every call. It gets its own copy of the
            // ARG_ARRAY strings rather than the arguments list. Exceptions are swallowed, so a
            // failure leaves the previous adapter in place.
            mAdapter = new RecycleDataAdapter(thisActivity, Jsonhome, interfaceName, strEx, this);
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
        // The handler is created only here. Every other post through it checks for null, so the
        // delayed scrolls in onDataChanged and setMainGoToTop only run after onResume has happened
        // once.
        if (handler == null) {
            handler = new Handler();
        }
        if (handler != null && recycle != null) {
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

    private void showBackToTop(boolean show) {
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
            linTabMain.setVisibility(View.GONE);
        }
    }

    private int totalDy = 0;
    private boolean showExit = false;
    int scroll2 = 0;

    /**
     * The button appears once the summed scroll passes one screen height. On a 1920px-high screen,
     * 2000px of net downward scrolling shows it.
     */
    private void showBackToTop(int img_height) {
        if (img_height > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    @InjectView(id = R.id.root_view)
    private RelativeLayout root_view;
    private boolean showRefresh = false;

    public void btnClick(View v) {
        if (v.getId() == backTop.getId()) {
            recycle.scrollToPosition(0);
            // Returning to the top also hides the floating tab row and restarts the scroll sum.
            showBackToTop(false);
            totalDy = 0;
        } else if (v.getId() == R.id.ivMsgChatIn) {
            ComFunc.intoChat(thisActivity);
        }else if(v.getId() ==  showTv1.getId()) {
            orderID = 0;
            showChosed();
            getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            if(mAdapter!=null){
                mAdapter.setHWTCateTagStatus(orderID,tag_id);

            }

        }else if(v.getId() ==  showTv2.getId()) {
            orderID = 1;
                showChosed();
                getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            if(mAdapter!=null){
                mAdapter.setHWTCateTagStatus(orderID,tag_id);
            }

        }else if(v.getId() ==  showTv3.getId()) {
            // Repeated taps on the price button switch between ascending (2) and descending (3).
            // Any other button sets a fixed orderID.
            if (orderID == 2) {
                orderID = 3;
            } else {
                orderID = 2;
            }
                showChosed();
                getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            if(mAdapter!=null){
                mAdapter.setHWTCateTagStatus(orderID,tag_id);
            }

        }else if(v.getId() ==  showTv4.getId()) {
            orderID = 4;
            showChosed();
            getHWTCate(ComConst.hwt_order_by[orderID],tag_id);
            if(mAdapter!=null){
                mAdapter.setHWTCateTagStatus(orderID,tag_id);
            }

        }
    }

    @InjectView(id = R.id.srarch_tv1, click = "btnClick")
    private EduSohoIconTextView showTv1;
    @InjectView(id = R.id.srarch_tv2, click = "btnClick")
    private EduSohoIconTextView showTv2;
    @InjectView(id = R.id.srarch_tv3, click = "btnClick")
    private EduSohoIconTextView showTv3;
    @InjectView(id = R.id.srarch_tv4, click = "btnClick")
    private EduSohoIconTextView showTv4;
    private ArrayList<EduSohoIconTextView> tv = new ArrayList<EduSohoIconTextView>();
    private int orderID = 0;
    private ArrayList<String> orderName = new ArrayList<String>();
    private boolean sendGetBestSeller = false;
    private int per_page = 20;
    private int current_page = 2;
    int UnreadCount;

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        String interfaceName = getArguments().getString(ARG_INTERFACE);

        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        if (tag.equals("getHaiWaiTaoHome")) {
            LogUtils.i("cccc", "首页数据获取成功" );
            // showRefresh is true only while a pull-down refresh is running. It is cleared once
            // the response has been handled.
            if (showRefresh) {
                showRefresh = false;
            }
            refreshLayer.onRefreshComplete();
            JsonHome = data.getData();
            initDateEx(JsonHome);
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
        } else if (tag.equals("getHaiWaiTaoCategories")) {
            if (showRefresh) {
                showRefresh = false;
            }
            refreshLayer.onRefreshComplete();
            JsonHome = data.getData();

            try {
                HMWTCateMain cate = JsonFuncMgr.getInstance().fromJsonDate(JsonHome, HMWTCateMain.class);
                // The category list is only built when the parsed data has at least one category.
                // Otherwise the no-data layer replaces the main content.
                if (cate != null&&cate.getCategory_data()!=null&&cate.getCategory_data().size()!=0) {
                    view_nodata_layer.setVisibility(View.GONE);
                    rlMain.setVisibility(View.VISIBLE);

                    initDateEx(JsonHome);
                }else{
                    view_nodata_des.setText("类目馆正在丰富");
                    view_nodata_2.setVisibility(View.VISIBLE);
                    view_nodata_2.setText("我们正在维护哦，去其他馆看看吧");
                    view_nodata_layer.setVisibility(View.VISIBLE);
                    rlMain.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (tag.equals("getBrands")) {
            if(interfacePinPai!=null){
                interfacePinPai.setSearchType();
            }
            initDateEx(data.getData());
            refreshLayer.onRefreshComplete();
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
        }

        else if (tag.equals("getHaiWaiTaoHomePageList")) {
            try {
                MHWTHomeFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHWTHomeFenYe.class);
                refreshLayer.setCanAddMore(getCanAddMore());
                refreshLayer.onRefreshComplete();
                // Pages after the first are handed to the existing adapter. A page response that
                // arrives before initDateEx has created the adapter fails and is caught below.
                mAdapter.setPageList(data.getData(), false);
                current_page = pagelist.getCurrent_page() + 1;
                homeTotal = pagelist.getPages();

                if (!getCanAddMore()) {
                    refreshLayer.setMode(Mode.PULL_FROM_START);
                } else {
                    refreshLayer.setMode(Mode.BOTH);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(tag.equals("getNationsList")){
            try {
                MHWTNationsFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHWTNationsFenYe.class);
                refreshLayer.setCanAddMore(getCanAddMore());
                refreshLayer.onRefreshComplete();
                mAdapter.setPageList(data.getData(), false);
                current_page = pagelist.getCurrent_page() + 1;
                homeTotal = pagelist.getPages();

                if (!getCanAddMore()) {
                    refreshLayer.setMode(Mode.PULL_FROM_START);
                } else {
                    refreshLayer.setMode(Mode.BOTH);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (tag.equals("getCategorySearchHaiTao")) {
            try {
                MHWTCateMainFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHWTCateMainFenYe.class);
                refreshLayer.setCanAddMore(getCanAddMore());
                refreshLayer.onRefreshComplete();
                mAdapter.setPageList(data.getData(), isSearch);
                // isSearch is true only for the first page after getHWTCate or getPinPaiSearch
                // starts a new search. Clearing it here means later pages go to the adapter with
                // false.
                isSearch = false;
                current_page = pagelist.getCurrent_page() + 1;
                homeTotal = pagelist.getPages();

                if (!getCanAddMore()) {
                    refreshLayer.setMode(Mode.PULL_FROM_START);
                } else {
                    refreshLayer.setMode(Mode.BOTH);
                }
                if(mAdapter!= null){
                    if(mAdapter.tagIndex<manager.findFirstVisibleItemPosition()&&!interfaceName.equals("getBrands")){
                        linTabMain.setVisibility(View.VISIBLE);
                    }else{
                        linTabMain.setVisibility(View.GONE);
                    }
                }
                // This is a one-shot request from setMainGoToTop, used by the next search
                // response. The list is pushed far down, then moved to the adapter's tag row, then
                // nudged by one pixel in a second post. The flag is cleared so later pages do not
                // jump.
                if (issetMainGoToTop) {
                    if (handler!= null && recycle != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recycle.scrollBy(0, recycle.getScrollY()+800);
                                recycle.scrollBy(0, recycle.getScrollY()+10000);

                                    recycle.scrollToPosition(mAdapter.tagIndex);

                                    if (handler!= null && recycle != null) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                recycle.scrollBy(0, recycle.getScrollY() - 1);
                                            }
                                        },0);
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
        }else if(tag.equals("getNations")){
            JsonHome = data.getData();
            initDateEx(JsonHome);
        }else if(tag.equals("getSubPage")){
            JsonHome = data.getData();
            try {
                MHaiWaiTaoHome home = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHaiWaiTaoHome.class);
                // Entries of type "categories_navigation_bar" are removed in place. i-- keeps the
                // loop from skipping the entry that moves into the freed slot. The filtered list
                // only decides between the adapter and the no-data layer; the adapter still gets
                // the unfiltered JSON.
                if(home!=null&&home.getContent()!=null){
                    List<MHaiWaiTaoContent> content = home.getContent();
                    for(int i = 0;i<content.size();i++){
                        MHaiWaiTaoContent item = content.get(i);
                        if(item.getType().equals("categories_navigation_bar")){
                            content.remove(item);
                            i--;
                        }
                    }
                    home.setContent(content);
                }
                if(home.getContent()!=null&&home.getContent().size()!=0){
                    initDateEx(JsonHome);
                }else{
                    view_nodata_des.setText("类目馆正在丰富");
                    view_nodata_2.setVisibility(View.VISIBLE);
                    view_nodata_2.setText("我们正在维护哦，去其他馆看看吧");
                    view_nodata_layer.setVisibility(View.VISIBLE);
                    view_nodata_layer.setBackgroundColor(getResources().getColor(R.color.content_back));
                    rlMain.setVisibility(View.GONE);
                }
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        refreshLayer.onRefreshComplete();
        if (tag.equals("getHaiWaiTaoCategories")) {
            T.show(thisActivity, errorMessage, Toast.LENGTH_LONG);
            view_nodata_layer.setVisibility(View.VISIBLE);

        } else if (tag.equals("getHaiWaiTaoHome") ||
                tag.equals("getHaiWaiTaoCategories")) {
            refreshLayer.onRefreshComplete();
            T.show(thisActivity, errorMessage, Toast.LENGTH_LONG);
            LogUtils.i("cccc", "首页数据获取失败 errorCode=" +errorCode+",errorMessage="+errorMessage );
            // While a pull-down is running, the no-data layer is not shown, so the old content
            // stays on screen after a failed refresh.
            if(!showRefresh){
            view_nodata_layer.setVisibility(View.VISIBLE);
            }
        }else if (tag.equals("getSubPage") ||tag.equals("getNations")||tag.equals("getBrands")) {
            T.show(thisActivity, errorMessage, Toast.LENGTH_LONG);
            LogUtils.i("cccc", "首页数据获取失败 errorCode=" +errorCode+",errorMessage="+errorMessage );
            if(!showRefresh){
                view_nodata_layer.setVisibility(View.VISIBLE);
            }
        }else {
            T.show(thisActivity, errorMessage, Toast.LENGTH_LONG);
        }
        showRefresh = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        showRefresh = true;
        refreshLayer.setMode(Mode.BOTH);
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
        ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);

        if (interfaceName.equals("getHaiWaiTaoHome")) {
            NetWorkFun.getHaiWaiTaoHome(networkHelper);
            // A pull-down reloads the first page, so paging restarts at page 2 and the page count
            // goes back to unknown. per_page is not reset here, so after a search it stays at 40.
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取首页数据");

        }
        if (interfaceName.equals("getSubPage") ) {
            NetWorkFun.getSubPage(networkHelper, param);
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取数据");

        }
        if (interfaceName.equals("getNations") ) {
            NetWorkFun.getNations(networkHelper, param);
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取数据");

        }
        if (interfaceName.equals("getBrands") ) {
            NetWorkFun.getBrands(networkHelper, param);
            current_page = 2;
            homeTotal = 10000;
            showProgress("正在获取数据");

        }
        if (interfaceName.equals("getHaiWaiTaoCategories") && ExJson.size() > 0) {
            String category_id = ExJson.get(0);
            NetWorkFun.getHaiWaiTaoCategories(networkHelper, param,category_id);
            current_page = 2;
            homeTotal = 10000;
            orderID = 0;
            showProgress("正在获取数据");

        }
        // The refresh indicator is closed after 500ms whether or not the request has returned.
        // onDataChanged and onErrorHappened close it again when the response arrives.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayer.onRefreshComplete();
            }
        }, 500);

    }

    /**
     * Paging stops once the next page number reaches the page count. A response with current_page
     * 3 and pages 5 sets current_page to 4, and 4 < 5, so pull-up stays enabled. homeTotal 10000
     * means "count not yet known" and keeps loading allowed until a page response arrives.
     */
    private boolean getCanAddMore() {

        try {
            if (current_page > homeTotal) {
                return false;
            }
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
            if (getCanAddMore()) {
                refreshLayer.setMode(Mode.BOTH);
                NetWorkFun.getHaiWaiTaoHomePageList(networkHelper, String.valueOf(current_page), String.valueOf(HomePagePer));
                showProgress("正在分页数据");
            } else {
                refreshLayer.setMode(Mode.PULL_FROM_START);

            }
        }
        if (interfaceName.equals("getNations")) {
            if (getCanAddMore()) {
                refreshLayer.setMode(Mode.BOTH);
                NetWorkFun.getNationsList(networkHelper, param, String.valueOf(current_page), String.valueOf(HomePagePer));
                showProgress("正在分页数据");
            } else {
                refreshLayer.setMode(Mode.PULL_FROM_START);

            }
        }
        if (interfaceName.equals("getHaiWaiTaoCategories")) {
            if (getCanAddMore() && ExJson.size() > 0) {
                refreshLayer.setMode(Mode.BOTH);
                NetWorkFun.getInstance().getCategorySearchHaiTao(networkHelper, current_page, per_page, ExJson.get(0), "", order, tag_id, "", "haitao");
                showProgress("正在分页数据...");
            } else {
                refreshLayer.setMode(Mode.PULL_FROM_START);

            }
        }
        if (interfaceName.equals("getBrands")) {
            if (getCanAddMore()){
                refreshLayer.setMode(Mode.BOTH);
                NetWorkFun.getInstance().getCategorySearchHaiTao(networkHelper, current_page, per_page, "", "", order, tag_id, param, "haitao");
                showProgress("正在分页数据...");

            } else {
                refreshLayer.setMode(Mode.PULL_FROM_START);

            }
        }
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
        // A new sort or tag search starts over at page 1 with 40 items per page. Later pull-ups
        // keep using these values.
        current_page = 1;
        homeTotal = 10000;
        per_page = 40;
        this.order = order;
        this.tag_id = tag_id;
        String cateid = "";
        // The category id is the id of the first runtime category whose type equals this
        // fragment's ARG_POSITION. If none matches, an empty id is sent.
        for(MHaiWaiTaoCategory item :RunTimeData.getInstance().getHwtcategory() ){
            if(item.getType().equals(param)){
                cateid = item.getId();
                break;
            }
        }
        // With no tags or a single tag, the fixed sort buttons are used, and orderID is matched
        // against the requested order string. Otherwise the tag strip is redrawn after a delay so
        // the new tag_id is highlighted.
        if (homePic == null||homePic.size()==0||homePic.size()==1) {
            for(int i = 0;i<ComConst.hwt_order_by.length;i++){
                String itemI = ComConst.hwt_order_by[i];
                if(itemI.equals(order)){
                    orderID = i;
                    showChosed();
                    break;
                }
            }
        }else{
            if(itemList!=null){
                Handler hand= new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLinlayout();
                    }
                }, 1000);
            }
        }
        isSearch = true;
        if(_progressDialog!= null){
            _progressDialog.show();
        }
        NetWorkFun.getInstance().getCategorySearchHaiTao(networkHelper, current_page, per_page, cateid, "", order, tag_id, "", "haitao");
    }

    public void getPinPaiSearch(String order) {
        String param = getArguments().getString(ARG_POSITION);
        String interfaceName = getArguments().getString(ARG_INTERFACE);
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

        // Only the first call builds the tabs. Later tag lists come through setMainReflush. The 1s
        // delay lets the layout settle before the tab views are filled.
        if(isFrist){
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
        for (int i = 0; i < tv.size(); i++) {
            tv.get(i).setText(orderName.get(i));
            if (i == orderID) {
                tv.get(i).setTextColor(getResources().getColor(R.color.botton_selected_new));
            } else {
                tv.get(i).setTextColor(Color.rgb(102, 102, 102));
            }
        }
        // The loop visits showTv3 twice, at index 2 and then index 3. With orderID 2, the pass at
        // i = 3 sets the down icon and grey colour over the selected state. This step puts back
        // the chosen icon and the highlight.
        if (orderID == 2 || orderID == 3) {
            tv.get(orderID).setText(orderName.get(orderID));
            tv.get(orderID).setTextColor(getResources().getColor(R.color.botton_selected_new));
        }
    }
    @InjectView(id = R.id.linTab, click = "btnClick")
    LinearLayout linTab;
    /**
     * A single tag or none gives the fixed sort-button row. Two or more tags give a tag strip with
     * the first tag preselected as tag_id.
     */
    private void initViewFlow(List<MHWTTag> homePic) {
        LogUtils.i("vvvv","initViewFlow");
        if (homePic == null||homePic.size()==0||homePic.size()==1) {
            if (tv.size() == 0) {
                linTab.setVisibility(View.VISIBLE);
                root_view.setVisibility(View.GONE);
                tv.add(showTv1);
                tv.add(showTv2);
                tv.add(showTv3);
                // showTv3 is added twice on purpose, so tv and orderName stay parallel five-entry
                // lists indexed by orderID: 0 default, 1 sales, 2 and 3 the same price button with
                // the up and down icons, 4 new. orderID is also used as an index into
                // ComConst.hwt_order_by, so it must stay within that array.
                tv.add(showTv3);
                tv.add(showTv4);
                orderName.add("默认");
                orderName.add("销量");
                orderName.add(thisActivity.getString(R.string.icon_xiangshang));
                orderName.add(thisActivity.getString(R.string.icon_xiangxia));
                orderName.add("新品");
                orderID = 0;

                showChosed();
            }
        }else{
            linTab.setVisibility(View.GONE);
            root_view.setVisibility(View.VISIBLE);
            tag_id = String.valueOf(homePic.get(0).getId());
            itemList = new ArrayList<>();
            for(int i =0; i<homePic.size();i++){
                if(homePic.get(i)!= null){
                GridItem item = new GridItem();
                item.setTag(homePic.get(i));
                itemList.add(item);
                }
            }
            linGrid.setVisibility(View.VISIBLE);
            setLinlayout();
        }

    }

    HaiWaiTaoPopToas toastView;
    private void showToastBuyView() {
        if (toastView != null) {
        } else {
            toastView = new HaiWaiTaoPopToas(
                    thisActivity, this);
            toastView.setFocusable(true);
        }
        // The popup opens 41dp below the top of root_view as it sits on screen, and it is given
        // the current orderID.
        int[] location = new int[2];
        root_view.getLocationOnScreen(location);
        fromY = location[1]+ ComFunc.DipToPixels(thisActivity, 41);
        toastView.showAtLocation(root_view, Gravity.TOP, 0, fromY, orderID);
    }

    private int fromY = 0;
    @InjectView(id = R.id.linGrid)
    private LinearLayout linGrid;

    /**
     * The strip is rebuilt from scratch on every call. The tag whose id matches tag_id is drawn
     * inverted to mark it as selected.
     */
    private void setLinlayout() {
        if(itemList!=null) {
            linGrid.removeAllViews();
            for (int i = 0; i < itemList.size(); i++) {
                View convertView = LayoutInflater.from(thisActivity)
                        .inflate(
                                R.layout.row_hwt_paixu_tab, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
                final GridItem city = itemList.get(i);

                tvCity.setText(city.getTag().getName());
                if (String.valueOf(city.getTag().getId()).equals(tag_id)) {
                    tvCity.setTextColor(getResources().getColor(
                            R.color.botton_selected_new));
                    tvCity.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.corners_bg_white2));
                } else {
                    tvCity.setTextColor(getResources().getColor(
                            R.color.white));
                    tvCity.setBackgroundColor(getResources().getColor(
                            R.color.botton_selected_new));
                }
                Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mTextPaint.setColor(0xFFFFFFFF);
                String displayText = city.getTag().getName();
                mTextPaint.measureText(displayText);
                tvCity.setPadding(15, 0, 15, 0);
                int txtsize = ComFunc.getStrLength(city.getTag().getName());
                // The width grows with the name length: screen width × length / 35 (integer
                // division) plus 30dp. On a 1080px screen with a length of 4, that is 4320 / 35 =
                // 123px plus the 30dp converted to pixels.
                convertView.setLayoutParams(new LinearLayout.LayoutParams(
                        RunTimeData.getInstance().getmScreenWidth() * txtsize / 35 + ComFunc.DipToPixels(thisActivity, 30),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                convertView.setBackgroundColor(getResources().getColor(R.color.blue));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // A tap on a tag searches again with the current sort order. The strip is
                        // redrawn so the new tag is highlighted, and the list is moved back to the
                        // adapter's tag row.
                        tag_id = String.valueOf(city.getTag().getId());
                        getHWTCate(ComConst.hwt_order_by[orderID], tag_id);
                        setLinlayout();
                        if (mAdapter != null) {
                            mAdapter.setHWTCateTagStatus(orderID, tag_id);
                            linTabMain.setVisibility(View.GONE);
                            recycle.scrollToPosition(mAdapter.tagIndex);
                            if (handler!= null && recycle != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        recycle.scrollBy(0, recycle.getScrollY() - 1);
                                    }
                                },500);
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
        // toastView exists here, since it is created before the popup is first shown in
        // showToastBuyView.
        orderID = index;
        getHWTCate(ComConst.hwt_order_by[index], tag_id);
        toastView.dismiss();
    }

    @Override
    public void dismiss() {
        toastView.disMisPopwindow();
    }

    private Handler handler;
    Boolean issetMainGoToTop = false;

    @Override
    public void setMainGoToTop(Boolean isRightPop) {
        // The flag is set even when isRightPop is false, so the next category search response
        // still moves the list to the tag row.
        issetMainGoToTop = true;
        linTabMain.setVisibility(View.GONE);
        if (mAdapter != null&&isRightPop) {
            if (handler!= null && recycle != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycle.scrollBy(0, recycle.getScrollY()+600);
                        recycle.scrollBy(0, recycle.getScrollY()+10000);
                        recycle.scrollToPosition(mAdapter.tagIndex);

                        if (handler!= null && recycle != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    recycle.scrollBy(0, recycle.getScrollY() - 1);
                                }
                            },0);
                        }
                        showToastBuyView();
                        linTabMain.setVisibility(View.GONE);

                    }
                }, 500);
            }
        }
    }

    @Override
    public void setMainReflush(List<MHWTTag> data) {
        homePic = data;
        // The sort buttons are only reset when tv is empty. If initViewFlow already filled them,
        // the current selection is kept.
        if (homePic == null||homePic.size()==0||homePic.size()==1) {
            if (tv.size() == 0) {
                orderID = 0;

                showChosed();
            }
        } else {
            tag_id = String.valueOf(homePic.get(0).getId());
            itemList = new ArrayList<>();
            for(int i =0; i<homePic.size();i++){
                if(homePic.get(i)!= null){
                    GridItem item = new GridItem();
                    item.setTag(homePic.get(i));
                    itemList.add(item);
                }
            }

            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLinlayout();

                }
            }, 1000);
        }
            linTabMain.setVisibility(View.GONE);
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

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                // Exceptions are swallowed, so a broadcast that arrives while the fragment is
                // detached does nothing.
                MainActivity parentActivity = (MainActivity) getActivity();
                parentActivity.changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }
        }
    }
}
