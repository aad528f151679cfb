/*
 * Shows the user's bargain applications as a paged list that can be pulled to refresh, and lets
 * the user share, open, track or buy each entry. onCreate builds the network helper and then calls
 * init, which loads page 1 and registers two broadcast receivers. Every server reply comes back to
 * onDataChanged or onErrorHappened, routed by request tag. Those callbacks share PageIndex,
 * ptGoods, main and serverTimeTemp with the pull handlers and with a one-second timer that
 * advances the adapter's clock. A buy request that fails for want of a bound phone is sent again
 * when the bind broadcast arrives or when onResume sees a flag.
 */
package com.calretix.thalassa.ui.kanjia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopWindowEx;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.model.kanjia.MKanjiaItem;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.ui.person.PerBindMobileFirst;
import com.calretix.thalassa.ui.person.PerShouhuoAddress;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

// 砍价列表
public class perKanJiaList extends BaseActivity implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<ListView> , perKanJiaAdapter.onBargainListClickListener{
    /**
     * The activity itself, kept as the context for dialogs, toasts, network checks and the
     * adapter.
     */
    Context context = this;
    private int isSelect = -1;
    /**
     * Holds the latest parsed list reply; getCanAddMore reads its page fields, and its class is
     * the target type passed to fromJson.
     */
    MKanjiaItem main = new MKanjiaItem();
    @InjectView(id = R.id.root_view)
    private LinearLayout root_view ;
    //分页处理
    private int PageIndex = 1; // 默认第1页开始
    /**
     * Page size sent with each list request; onNeedRefresh widens it for a single request and then
     * puts it back.
     */
    private int per_page = 12;  // 默认每页多少个商品
    private NetworkHelper<MResponse> networkHelper;
    perKanJiaAdapter adapter;
    ListView listView;

    /**
     * Scroll offsets captured on each scroll-state change and reapplied with scrollTo after every
     * list reply.
     */
    int listX = 0;
    int listY = 0;

    /**
     * A single timer that is scheduled only once, guarded by isTimerRun, and cancelled in
     * onDestroy.
     */
    private Timer timer = new Timer();

    /**
     * Set by pull-down and cleared after a successful reply.
     */
    private boolean refresh = false;

    private MPerAddressList addresslist;
    @InjectView(id = R.id.list)
    PullToRefreshListView mlistView;
    /**
     * The accumulated rows shared with the adapter. Positions from adapter callbacks index into
     * it, page 1 replaces it, and later pages append to it.
     */
    List<MKanjiaItem.BargainApplicationsBean> ptGoods;

    private ComProgressDialog _progressDialog;

    /**
     * Pixel scroll offset from getScrollY that decides whether the back-to-top button shows.
     */
    private int totalDy = 0;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.txtMsgPoint)
    TextView txtMsgPoint;
    @InjectView(click = "btnDoClick",id = R.id.rlWu)
    RelativeLayout rlWu;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    @InjectView(click = "btnDoClick",id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;
    @InjectView(id = R.id.rlBoby)
    private RelativeLayout rlBoby;
    @InjectView(id = R.id.nodata_icon)
    ImageView nodata_icon;
    @InjectView(id = R.id.nodata_des)
    TextView nodata_des;
    @InjectView(click = "btnDoClick",id = R.id.haitao_main_to_top)
    private EduSohoIconTextView backTop;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (serverTimeTemp != null && adapter != null) {
                    serverTimeTemp++;
                    adapter.UpdateListViewByTime(serverTimeTemp);
                }
            }
        }
    };

    @InjectView(click = "btnDoClick",id = R.id.pintuan_tab_remai)
    private Button pintuan_tab_remai;

    @InjectView(click = "btnDoClick",id = R.id.pintuan_tab_jijiang)
    private Button pintuan_tab_jijiang;

    /**
     * True once the timer task is scheduled, so later replies don't schedule a second one.
     */
    Boolean isTimerRun = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before init, because init's first fetch and every reply are delivered to this
        // activity's listener methods.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page.
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(this);
        listView = mlistView.getRefreshableView();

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
        return R.layout.view_per_kanjia_list;
    }

    // 获取砍价列表
    private void getListForKanjia(int page){

        // Page and size go out as strings. The dialog opened here is closed in onDataChanged or
        // onErrorHappened.
        NetWorkFun.getPerKanJiaList(String.valueOf(page), String.valueOf(per_page),networkHelper);

        _progressDialog.show();
    }
    private void showEmptyView(){
        try {
            // Offline placeholder. Any exception while it is set up is swallowed.
            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_no_net));
            nodata_des.setText("暂无数据");
            rlWu.setVisibility(View.VISIBLE);

            rlWu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry tap reloads page 1 only while the network is reachable; otherwise it
                    // just shows a toast.
                    if (ComFunc.isNetworkAvailable(context)) {
                        rlWu.setVisibility(View.GONE);
                        rlBoby.setVisibility(View.VISIBLE);
                        _progressDialog.show();
                        try {
                            getListForKanjia(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        T.show(context, "网络连接异常，请检查网络", 1);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    // 是否显示回到顶部按钮
    private void showBackToTop(boolean show){
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    // 是否显示回到顶部按钮
    private void showBackToTop(int hei){
        // The button appears once the list has scrolled more than one screen height, for example
        // 2100 px scrolled on a 1920 px screen.
        if (hei>RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId()== R.id.home_top_right){
            ComFunc.intoCart(context);
        } else if (v.getId() == backTop.getId()) {  //回到顶部
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            }, 100);
            showBackToTop(false);
            totalDy = 0;
        }
    }
    private void init() {
        // A non-empty TITLE_NAME extra overrides the default title.
        String titleName = getIntent().getStringExtra("TITLE_NAME");
        if (titleName != null && !titleName.equals("")) {
            titlePageName.setText(titleName);
        } else {
            titlePageName.setText("我的砍价");
        }
        listView.setHeaderDividersEnabled(false);

        // With no network the request is skipped and the retry placeholder is shown.
        if (ComFunc.isNetworkAvailable(context)) {
            rlWu.setVisibility(View.GONE);
            rlBoby.setVisibility(View.VISIBLE);
            getListForKanjia(1);
        } else {
            showEmptyView();
        }
        // 注册接收消息广播
        receiver = new NewMessageBroadcastReceiver();
        // Chat broadcasts only refresh the unread red dot.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);

        // 注册绑定手机号广播
        bindReceiver = new BindMobileBroadcastReceiver();
        // After a phone number is bound, this receiver sends the buy request for
        // sendBargainPosition again.
        IntentFilter intentFilter_BIND = new IntentFilter("BindReceiver");
        intentFilter_BIND.setPriority(6);
        // Not exported, so only this app can make the screen submit a bargain order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bindReceiver, intentFilter_BIND, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bindReceiver, intentFilter_BIND);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        changeRedPoint(vRedPoint);
        MobclickAgent.onResume(this);
        // A flag set elsewhere in the app asks for a reload from page 1. It is cleared so that the
        // reload happens once per request.
        if (RunTimeData.getInstance().isDoesNeedRefreshBargainList()) {
            PageIndex = 1;
            getListForKanjia(1);
            RunTimeData.getInstance().setDoesNeedRefreshBargainList(false);
        }

        // Resends the last buy request using the position stored by the most recent onCLickToBuy.
        if(RunTimeData.getInstance().isDoesNeedSendKanjia()){
            RunTimeData.getInstance().setDoesNeedSendKanjia(false);
            onCLickToBuy(sendBargainPosition);
        }
    }

    /**
     * Written by each onCLickToBuy and read by the bind receiver and onResume.
     */
    private int sendBargainPosition; //最后一次发送砍价订单请求的位置

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    // 显示购物车数量
    private void showCartNum() {
        // The cart dot shows only when a user exists and the cart count is above zero.
        if (User.getInstance() != null) {
            if (User.getInstance().getCart_num() > 0) {
                home_top_right_point.setVisibility(View.VISIBLE);
            } else {
                home_top_right_point.setVisibility(View.INVISIBLE);
            }
        } else {
            home_top_right_point.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks to mHandler. Both receivers were registered in init and are
        // unregistered here.
        timer.cancel();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (bindReceiver != null) {
            unregisterReceiver(bindReceiver);
        }
    }

    /**
     * Estimates pixel scroll from the first visible row, assuming rows of equal height. Example:
     * position 3, row height 200, top -50 gives 50 + 600 = 650.
     */
    public int getScrollY() {
        int scrollY = 0;
        View c = listView.getChildAt(0); //this is the first visible row
        if (c != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }

    private BindMobileBroadcastReceiver bindReceiver; //绑定手机号码的广播
    private NewMessageBroadcastReceiver receiver; //聊天消息的广播

    // 更新时间
    Long serverTimeTemp;

    @Override
    public void onDataChanged(MResponse data, final Object tag) {
        // List replies are matched by a literal tag string, and order replies by a NetWorkFun
        // constant.
        if (tag.toString().equals("getPerKanJiaList")){
            // A biz_action of "0" marks success; any other value goes to the failure branch below.
            if (data.getBiz_action().equals("0")) {
                try {
                    main = JsonFuncMgr.getInstance().fromJson(data, main.getClass());
                    // Each reply resets the ticking clock to the server's time, so drift from the
                    // one-second timer does not build up across pages.
                    serverTimeTemp = Long.parseLong(data.getServer_time());
                    mlistView.setCanAddMore(getCanAddMore());
                    // For a later page, rows are appended only when their id is not already
                    // listed. Example: existing ids {1,2,3} and reply {3,4} add only 4.
                    if (adapter != null && PageIndex != 1) {
                        HashMap<String, MKanjiaItem.BargainApplicationsBean> orderHashMap = new HashMap<String, MKanjiaItem.BargainApplicationsBean>();
                        for (MKanjiaItem.BargainApplicationsBean detail : ptGoods) {
                            orderHashMap.put(detail.getId(), detail);
                        }
                        for (MKanjiaItem.BargainApplicationsBean detail : main.getBargain_applications()) {
                            if (!orderHashMap.containsKey(detail.getId())) {
                                ptGoods.add(detail);
                            }
                        }
                        adapter.UpdateOrderListView(ptGoods,getCanAddMore());
                    } else {
                        // For page 1, or before any adapter exists, the list and adapter are
                        // replaced and the empty state is decided.
                        ptGoods = main.getBargain_applications();
                        adapter = new perKanJiaAdapter(context, ptGoods, Long.parseLong(data.getServer_time()),getCanAddMore(),this);
                        listView.setAdapter(adapter);
                        // An empty reply shows the no-goods placeholder while the list view stays
                        // visible.
                        if (main.getBargain_applications() == null || main.getBargain_applications().size() == 0) {
                            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
                            nodata_des.setText("暂无砍价商品~");
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                    // The timer starts after the first successful reply and posts a tick every
                    // 1000 ms after a 1000 ms delay.
                    if (!isTimerRun) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        };
                        timer.schedule(timerTask, 1000, 1000);
                        isTimerRun = true;
                    }

                    // A new scroll listener is installed on every reply. On each scroll-state
                    // change it records offsets and updates the back-to-top button.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        //滑动监听
                        boolean isSlidingToLast = false;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                            listX = listView.getScrollX();
                            listY = listView.getScrollY();

                            totalDy = getScrollY();
                            if (totalDy > 0) {
                                isSlidingToLast = true;
                            } else {
                                isSlidingToLast = false;
                            }
                            showBackToTop(totalDy);
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }
                    });


                    // Reapplies the offsets saved by the scroll listener after the adapter or data
                    // changes.
                    listView.scrollTo(listX, listY);
                    if (refresh) {
                        refresh = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Rolls back the page that was pre-incremented by pull-up, so the next pull-up
                // asks for it again. Example: a failed page 3 leaves PageIndex at 2.
                if (PageIndex > 1) {
                    PageIndex--;
                }
                ComFunc.ShowTipDialog("获取砍价信息失败，" + data.getBiz_msg(), context);
                nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
                nodata_des.setText("暂无砍价商品~");
                rlWu.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            // Stops the pull indicator on both success and failure of a list reply.
            mlistView.onRefreshComplete();
        }else if (tag.equals(NetWorkFun.TAG_SEND_BRAGAIN_ORDER)) { // 发送砍价订单
            // The data string is parsed into an order result and the confirmation screen is
            // opened.
            COrderConfirmResult result = getOrderConfirmResult(data.getData());
            LogUtils.log("确认订单成功");
            gotoOrderMakeSureActivity(result);
        }
        // Closes the progress dialog for every tag.
        _progressDialog.dismiss();
    }

    // 跳转订单确认界面
    private void gotoOrderMakeSureActivity(COrderConfirmResult result) {
        // Clears the reload flag so that returning here does not reload the list.
        RunTimeData.getInstance().setDoesNeedRefreshBargainList(false);
        Intent intent = new Intent();
        intent.setClass(this, OrderMakeSure.class);
        intent.putExtra("detail", result);
        startActivity(intent);
    }

    /**
     * Parses the data into a JSONObject and serializes it again before mapping. On any failure it
     * returns the empty default object, so the caller still navigates.
     */
    private COrderConfirmResult getOrderConfirmResult(String json) {
        JSONObject dataJson;
        COrderConfirmResult all = new COrderConfirmResult();
        try {
            dataJson = new JSONObject(json);
            all = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    @Override
    public void onErrorHappened(final String errorCode, final String errorMessage, Object tag, String data) {
        _progressDialog.dismiss();
        // Mirrors the failure branch of onDataChanged: roll back the page, show the placeholder,
        // and stop the pull indicator.
        if (tag.toString().equals("getPerKanJiaList")) {
            if (PageIndex > 1) {
                PageIndex--;
            }
            T.show(context, "获取砍价信息失败，" + errorMessage, 1);
            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
            nodata_des.setText("暂无砍价商品~");
            rlWu.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            mlistView.onRefreshComplete();
        } else if (tag.equals(NetWorkFun.TAG_SEND_BRAGAIN_ORDER)) {
            LogUtils.log("确认订单失败 errorCode = " + errorCode + ",errorMessage = " + errorMessage);

            // Code 2 opens the address screen with fromKanjia set. Code 9 opens the phone-bind
            // screen, after which the bind broadcast or the resume flag resends the order. Every
            // other code only shows the message.
            if (errorCode.equals("2")) { // 地址信息有误
                T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
                Intent intent = new Intent();
                intent.setClass(this, PerShouhuoAddress.class);
                intent.putExtra("fromKanjia",true);
                startActivity(intent);
            } else if (errorCode.equals("1")) {
                T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
            } else if (errorCode.equals("3")) {
                T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
            } else if (errorCode.equals("6")) {
                T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
            } else if (errorCode.equals("7")) {
                T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
            }else if (errorCode.equals("9")){  // 未绑定手机号
                Intent intent = new Intent();
                intent.setClass(this, PerBindMobileFirst.class);

                startActivity(intent);
                T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
            } else {
                T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
            }

        } else {
            T.showBaseErrorShortByDex(perKanJiaList.this, errorMessage);
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Returns false only when the current page equals the page count by equals, for example "3"
     * and "3". It returns true otherwise, including when reading those fields throws.
     */
    private boolean getCanAddMore(){
        try {
            if (main.getCurrent_page().equals(main.getPages())) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下刷新
        try {
            // Pull-down always restarts from page 1. The merge in onDataChanged then replaces
            // ptGoods instead of appending to it.
            _progressDialog.show();
            refresh = true;
            PageIndex = 1; //刷新复原默认
            getListForKanjia(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //上刷新
        // PageIndex is raised before the request, and the error paths undo that raise. With no
        // more pages, no request is sent and the indicator is closed after 500 ms.
        if (getCanAddMore()) {
            PageIndex++;
            _progressDialog.show();
            try {
                getListForKanjia(PageIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mlistView.onRefreshComplete();
                }
            }, 500);
        }
    }

    @Override
    public void onShareClick(int position) {
        if (position<=ptGoods.size()) {
            // Dims the window to 0.7 alpha while the share popup is open; the dismiss listener
            // restores it to 1.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);

            MKanjiaItem.BargainApplicationsBean item = ptGoods.get(position);

            ShareSDK.stopSDK(context);

            SharePopWindowEx share = new SharePopWindowEx(context, 5);
            ShareModel model = new ShareModel();

            // Image, text, title and url come from the row's share config, and the row's own share
            // title and content are passed separately.
            MHomeShareConfig shareConfig = item.getShare_config();
            model.setImageUrl(shareConfig.getImage());
            model.setText(shareConfig.getDescription());
            model.setTitle(shareConfig.getTitle());
            model.setUrl(shareConfig.getUrl());
            share.initShareParams(model,item.getShare_title(),item.getShare_content());
            share.showShareWindow();
            share.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            share.showAtLocation(root_view, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onDetailClick(int position) {
        // The row's detail url is handed to the app's url router.
        ComFunc.goToWhereByUrl(this, ptGoods.get(position).getDetail_url());
    }

    @Override
    public void onOrderClick(int position) {
        String orderSN = ptGoods.get(position).getOrder_sn();
        // Rows without an order number do nothing when tapped.
        if (!TextUtils.isEmpty(orderSN)) {
            Intent inten = new Intent();
            inten.setClass(this, OrderDetail.class);
            inten.putExtra("ordersn", orderSN);
            startActivity(inten);
        }
    }

    @Override
    public void onCLickToBuy(int position) {
        // 发请求 购买砍价商品协议
        sendBargainPosition = position;
        NetWorkFun.getInstance().sendBargainOrder(networkHelper,ptGoods.get(position).getId());
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.showProgress();
    }

    @Override
    public void onNeedRefresh() {
        // Requests page 1 with a size large enough to cover everything already loaded, then
        // restores the size. Example: 30 rows loaded with per_page 12 sends page 1 with size 30,
        // and per_page returns to 12.
        int pageSize = per_page;
        per_page = Math.max(ptGoods.size(), pageSize);
        PageIndex = 1;
        getListForKanjia(1);
        per_page = pageSize;
    }
    /**
     * Only updates the chat red dot; any exception from doing so is ignored.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 主页面收到消息后，主要为了提示未读
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                changeRedPoint(vRedPoint);
            } catch (Exception e) {

            }
        }
    }
    /**
     * The task that posts what==1 messages to mHandler once per second.
     */
    private TimerTask timerTask;

    private class BindMobileBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "BindMobileBroadcastReceiver---界面收到广播-------");
            // Resends the buy request for the last stored position after the phone number is
            // bound.
            onCLickToBuy(sendBargainPosition);
        }
    }
}
