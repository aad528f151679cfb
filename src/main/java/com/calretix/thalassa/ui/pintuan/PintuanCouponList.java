/*
 * Shows a pull-to-refresh list of group-buy goods for the coupon id passed in the launching
 * intent, loaded page by page through NetWorkFun.getBulks with type "coupon". onCreate wires the
 * network helper and the list, then init reads the intent extras, requests page 1 (or shows the
 * empty view when offline) and registers a receiver for "ChatReceiver" broadcasts. Responses come
 * back to onDataChanged or onErrorHappened. onDataChanged replaces or merges the goods, picks the
 * pull mode from the paging fields, and starts a one-second Timer that advances a server-time
 * counter and hands it to the adapter. onDestroy unregisters the receiver and cancels that timer.
 */
package com.calretix.thalassa.ui.pintuan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.model.pintuan.MSpellBulks;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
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

public class PintuanCouponList extends BaseActivity implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<ListView> {

    @InjectView(click = "btnDoClick", id = R.id.haitao_main_to_top)
    private EduSohoIconTextView backTop;
    @InjectView(id = R.id.txtMsgPoint)
    TextView txtMsgPoint;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;
    Context context = this;

    private ComProgressDialog _progressDialog;
    private MPerAddressList addresslist;

    @InjectView(id = R.id.list)
    PullToRefreshListView mlistView;
    ListView listView;
    PinTuanAdapter adapter;

    @InjectView(id = R.id.nodata_icon)
    ImageView nodata_icon;

    @InjectView(id = R.id.nodata_des)
    TextView nodata_des;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;

    @InjectView(click = "btnDoClick", id = R.id.pintuan_tab_jijiang)
    private Button pintuan_tab_jijiang;
    @InjectView(click = "btnDoClick", id = R.id.pintuan_tab_remai)
    private Button pintuan_tab_remai;

    private int isSelect = -1;

    //网络请求
    private NetworkHelper<MResponse> networkHelper;


    @InjectView(id = R.id.rlBoby)
    private RelativeLayout rlBoby;

    @Override
    public int getLayoutId() {
        return R.layout.view_main_pintuan_coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);

        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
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

    /**
     * Holds the most recently parsed response. getCanAddMore reads its paging fields, so it must
     * be replaced before that method is called for a new page.
     */
    MSpellBulks main = new MSpellBulks();

    /**
     * Page counter for paging. Pull-down resets it to 1 and pull-up increments it. onDataChanged
     * treats any value other than 1 as "append to the existing list" rather than "rebuild the
     * adapter".
     */
    private int PageIndex = 1;
    private void getListForPintuan(int pageIndex) {
        String type = "coupon";
        // The page number is sent as a string. coupon_id may be null if the intent carried no
        // extra. The result arrives on the listener set in onCreate, and that listener is what
        // dismisses the dialog shown next.
        NetWorkFun.getInstance().getBulks(pageIndex + "", networkHelper, type, null, coupon_id);
        _progressDialog.show();
    }

    /**
     * 显示无数据的view
     *
     */
    private void showEmptyView() {
        // Any failure while filling the empty view is swallowed, leaving the screen as it was.
        try {
            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_no_net));
            nodata_des.setText("暂无数据");
            rlWu.setVisibility(View.VISIBLE);
            rlWu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the network again on every tap, so the empty view stays (with a
                    // toast) until a connection exists; once it does, page 1 is requested.
                    boolean isConn = ComFunc.isNetworkAvailable(context);
                    if (isConn) {
                        rlWu.setVisibility(View.GONE);
                        rlBoby.setVisibility(View.VISIBLE);
                        _progressDialog.show();
                        try {
                            getListForPintuan(1);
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


    private void showCartNum() {
        if (User.getInstance() != null) {
            // INVISIBLE rather than GONE keeps the dot's layout space, so surrounding views do not
            // shift when the cart count changes.
            if (User.getInstance().getCart_num() > 0) {
                home_top_right_point.setVisibility(View.VISIBLE);
            } else {
                home_top_right_point.setVisibility(View.INVISIBLE);
            }
        } else {
            home_top_right_point.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * 显示返回顶部
     *
     * @param tag
     */
    private void showBackToTop(boolean tag) {
        if (tag) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    /**
     * 显示返回顶部
     *
     * @param h
     */
    private void showBackToTop(int h) {
        // Shows the button once the estimated scroll offset exceeds one screen height; e.g. with a
        // 1920 px screen, an offset of 2000 shows it and 1500 hides it.
        if (h > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is assigned in init, which onCreate always runs, so it is null only if onCreate
        // failed before that point.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // The Timer is created with the field, so it is never null here. Cancelling it stops the
        // one-second ticks that would otherwise keep posting to mHandler after the activity is
        // gone.
        timer.cancel();

    }



    //接收到广播的处理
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


    List<MPTGoods> ptGoods;

    String coupon_id = "";

    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        } else if (v.getId() == backTop.getId()) {
            Handler handler = new Handler();
            // The jump to row 0 is posted 100 ms later rather than done at once. The button is
            // hidden and totalDy zeroed immediately, so the next scroll-state change recomputes
            // the offset from the top.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            }, 100);
            showBackToTop(false);
            totalDy = 0;
        }
    }

    private NewMessageBroadcastReceiver receiver;

    private void init() {
        String titleName = this.getIntent().getStringExtra("TITLE_NAME");
        coupon_id = this.getIntent().getStringExtra("coupon_id");
        titlePageName.setText(titleName);
        boolean isConn = ComFunc.isNetworkAvailable(context);
        if (isConn) {
            rlWu.setVisibility(View.GONE);
            rlBoby.setVisibility(View.VISIBLE);
            getListForPintuan(1);
        } else {
            showEmptyView();
        }
        receiver = new NewMessageBroadcastReceiver();
        // The priority only affects ordering when the broadcast is sent as an ordered broadcast.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }

    private Timer timer = new Timer();

    /**
     * Seeded from the response's server_time and advanced by one on each timer tick (once per
     * second), so the adapter sees a clock that keeps running between requests.
     */
    Long serverTimeTemp;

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

    private TimerTask timerTask;

    /**
     * Guards the schedule call so only one task ever ticks; without it, every response would add
     * another task and speed up the counter.
     */
    Boolean isTimerRun = false;

    /************************************************************************************************
     * 拉动设置
     *************************************************************************************************/
    private boolean refresh = false;



    /**
     * Latest scroll offset from getScrollY; compared with the screen height to toggle the
     * back-to-top button.
     */
    private int totalDy = 0;

    /**
     * Estimates the list's scroll offset from the first visible row, assuming all rows share its
     * height. For example, position 3 with row height 200 and top -50 gives 50 + 600 = 650; with
     * no rows it is 0.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        } else {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = c.getTop();
            return -top + firstVisiblePosition * c.getHeight();
        }
    }

    /**
     * Captured from the ListView's own scrollX/scrollY when the scroll state changes, and
     * reapplied with scrollTo after each response.
     */
    int listX = 0;
    int listY = 0;

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        _progressDialog.dismiss();
        if (tag.toString().equals("getBulks")) {
            // Only biz_action "0" is handled as success; any other value shows the server's
            // message and the empty view.
            if (data.getBiz_action().equals("0")) {

                try {
                    main = JsonFuncMgr.getInstance().fromJson(data,
                            main.getClass());
                    // A non-numeric server_time throws here. The catch below then skips every
                    // later step, including the adapter update and ending the refresh.
                    serverTimeTemp = Long.parseLong(data.getServer_time());
                    // 设置加载模式
                    mlistView.setCanAddMore(getCanAddMore());
                    // When current_page equals pages, pull-up is switched off so no request past
                    // the last page is made.
                    if (!getCanAddMore()) {
                        mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Appends a later page and skips any id already present. For example, with A
                    // and B shown and a page of B and C, the list becomes A, B, C. ptGoods is
                    // modified in place and passed to the adapter.
                    if (adapter != null && PageIndex != 1) {
                        HashMap<String, MPTGoods> orderHashMap = new HashMap<String, MPTGoods>();
                        for (MPTGoods temp : ptGoods) {
                            orderHashMap.put(temp.getId(), temp);
                        }
                        for (MPTGoods temp : main.getGoods_activities()) {
                            if (!orderHashMap.containsKey(temp.getId())) {
                                ptGoods.add(temp);
                            }
                        }
                        adapter.UpdateOrderListView(ptGoods, getCanAddMore());
                    } else {
                        // Page 1 (or no adapter yet) rebuilds the adapter from scratch with the
                        // fresh server time, dropping earlier pages.
                        ptGoods = main.getGoods_activities();
                        adapter = new PinTuanAdapter(context, 1, ptGoods, Long.parseLong(data.getServer_time()), getCanAddMore());
                        listView.setAdapter(adapter);
                        // With no goods, the empty message is shown while the list stays visible.
                        if(main.getGoods_activities() == null || main.getGoods_activities().size() == 0){
                            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
                            nodata_des.setText("暂无即将开团商品，敬请期待哦~");
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                    if (!isTimerRun) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        };
                        // Timer Run
                        timer.schedule(timerTask, 1000, 1000);
                        isTimerRun = true;
                    }

                    // A fresh listener replaces the previous one on every response.
                    // isSlidingToLast lives inside the listener, so it resets each time.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        //滚动状态改变时调用
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            listX = listView.getScrollX();
                            listY = listView.getScrollY();
                            Log.i("cccc", "listY = " + listY);
                            totalDy = getScrollY();
                            if (totalDy > 0) {
                                isSlidingToLast = true;
                            } else {
                                isSlidingToLast = false;
                            }
                            Log.i("cccc", "totalDy = " + totalDy);
                            showBackToTop(totalDy);
                        }


                        boolean isSlidingToLast = false;

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });
                    listView.scrollTo(listX, listY);
                    if (refresh) {
                        refresh = false;
                        mlistView.onRefreshComplete();
                    }


                    // Stored only after a fully successful update, because an exception above
                    // jumps past this line.
                    SharePreferenceUtil.getInstance(context).setLastGetPintuanTime(data.getServer_time());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ComFunc.ShowTipDialog("获取拼团信息失败，" + data.getBiz_msg(), context);
                nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
                nodata_des.setText("暂无即将开团商品，敬请期待哦~");
                rlWu.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String prompt) {
        // The first dismiss runs unconditionally; the guarded one below repeats it.
        _progressDialog.dismiss();
        if (tag.toString().equals("getBulks")) {
            T.show(context, "获取拼团信息失败，" + errorMessage, 1);
            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
            nodata_des.setText("暂无即将开团商品，敬请期待哦~");
            rlWu.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Compares current_page with pages using equals. "3" of "3" gives false. Any exception, such
     * as a null current_page before the first response, counts as "more pages available".
     */
    private boolean getCanAddMore() {
        try {
            if (main.getCurrent_page().equals(main.getPages())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            _progressDialog.show();
            // Resetting PageIndex to 1 makes onDataChanged rebuild the adapter instead of merging
            // into the old list.
            refresh = true;
            PageIndex = 1;
            getListForPintuan(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多的时候
        if (getCanAddMore()) {
            // PageIndex is incremented before the request, so it names the page being fetched when
            // onDataChanged checks it.
            PageIndex++;
            _progressDialog.show();
            try {
                getListForPintuan(PageIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With nothing left to load, pull-up is disabled in place of a request.
            mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        final Handler handler = new Handler();
        // Runs whether or not a request was made. After 500 ms it selects the row at the list's
        // current size and ends the pull animation; that delay is usually shorter than the
        // response, so the selection reflects the old length.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int i = ptGoods.size();
                listView.setSelection(i);
                mlistView.onRefreshComplete();

                listView.setSelection(i);
            }
        }, 500);
    }
}
