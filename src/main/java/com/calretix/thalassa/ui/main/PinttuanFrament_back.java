/*
 * Shows a paged, pull-to-refresh list of goods activities for one city, fetched with
 * NetWorkFun.getBulks in an "active" or "upcoming" scope chosen by two tabs. Every network reply
 * comes back through onDataChanged or onErrorHappened, which branch on the request tag: list
 * pages, spell-bulk orders shown in a floating toast view, or the parsed city of a device
 * location. The city in use lives in cityID/cityName and in SharePreferenceUtil; init reloads it
 * from preferences, and the location flow (doLocation, onLocationBack, the address-parse reply,
 * the change alert) may replace it. After a successful list reply, a one-second Timer advances the
 * server time held by the adapter, and a delayed runnable polls for new orders. onDestroyView
 * unregisters the broadcast receiver and cancels the timer and the pending runnable, so the next
 * view starts clean.
 */
package com.calretix.thalassa.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.LocationFrament;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.city.MAddressParse;
import com.calretix.thalassa.model.goodsdetails.GoodsNerSpellBullks;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.model.pintuan.MSpellBulks;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsNewOrderToastView;
import com.calretix.thalassa.ui.goodsdetails.GoodsNewOrderToastView.GoodsNerOrderToastViewListener;
import com.calretix.thalassa.ui.pintuan.CityMainActivity;
import com.calretix.thalassa.ui.pintuan.PinTuanAdapter;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;
import com.calretix.thalassa.ui.pintuan.PintuanListHeadView;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Fragment that serves as the network listener, the pull-to-refresh listener in both directions,
 * and the toast view's listener (onViewDismiss, getSpellAgain).
 */
public class PinttuanFrament_back extends LocationFrament implements UIDataListener<MResponse>, OnRefreshListener2<ListView>, GoodsNerOrderToastViewListener {

    private ComProgressDialog _progressDialog;
    private View thisView;
    /**
     * Stored in onAttach and used for every inflater, dialog, preference and intent call, so
     * nothing here may run before the fragment is attached.
     */
    private Activity context;
    @InjectView(id = R.id.list)
    PullToRefreshListView mlistView;
    ListView listView;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(id = R.id.rlBoby)
    private RelativeLayout rlBoby;
    @InjectView(click = "btnDoClick", id = R.id.ivRightTop)
    ImageView ivRightTop;

    PinTuanAdapter adapter;
    MPTGoods FristEx;
    /**
     * Accumulated goods shared with the adapter: page 1 replaces it with the reply's list, and
     * later pages append to it in place.
     */
    List<MPTGoods> ptGoods;
    private NetworkHelper<MResponse> networkHelper;
    private MPerAddressList addresslist;
    @InjectView(click = "btnDoClick", id = R.id.ed_tv_location)
    EduSohoIconTextView tv_location;
    private int isSelect = -1;
    /**
     * Which tab is selected: true asks for the "active" scope, false for "upcoming", and it also
     * picks the empty-state text.
     */
    private boolean doesShowRemai = true;
    @InjectView(click = "btnDoClick", id = R.id.pintuan_tab_remai)
    private Button pintuan_tab_remai;
    @InjectView(click = "btnDoClick", id = R.id.pintuan_tab_jijiang)
    private Button pintuan_tab_jijiang;
    /**
     * True while the city picker opened by locationError is pending (request 1008); doLocation
     * does nothing until onActivityResult clears it.
     */
    private boolean doesDoLocation = false;

    @InjectView(click = "btnDoClick", id = R.id.haitao_main_to_top)
    private EduSohoIconTextView backTop;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    int UnreadCount;

    /**
     * Container handed to GoodsNewOrderToastView; it is hidden on pause and when the toast view
     * reports dismissal.
     */
    @InjectView(click = "btnDoClick", id = R.id.pintuan_neworder_toast)
    private RelativeLayout orderlayer;
    private NewMessageBroadcastReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(
                R.layout.view_main_pintuan, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // 注解的View初始化，必须放在context创建之后
        InjectViewManager.initInjectedView(this, thisView);
        // The helper and its listener must exist before any request, because every reply is
        // delivered to this fragment's onDataChanged/onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(context);
        networkHelper.setUiDataListener(this);

        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        // 下拉刷新的监听
        mlistView.setMode(Mode.BOTH);
        mlistView.setOnRefreshListener(this);
        // Inner list view; getScrollY, header handling and setSelection all work on it rather than
        // on the wrapper.
        listView = mlistView.getRefreshableView();

        // Registered here and unregistered in onDestroyView, so each created view holds exactly
        // one registration.
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        context.registerReceiver(receiver, intentFilter);

        ivRightTop.setImageDrawable(getResources().getDrawable(R.drawable.img_share));
        // Selects the first tab but sends no request; the first page is requested when onResume
        // finds no city loaded and calls init.
        showRemaiTitle(true);

    }

    /**
     * Only swaps the selected state and text colours of the two tabs and records the choice;
     * callers must request page 1 themselves to load the matching scope.
     */
    private void showRemaiTitle(boolean doesRemai) {
        doesShowRemai = doesRemai;
        if (doesRemai) {
            pintuan_tab_remai.setSelected(true);
            pintuan_tab_remai.setTextColor(getResources().getColor(R.color.white));
            pintuan_tab_jijiang.setSelected(false);
            pintuan_tab_jijiang.setTextColor(getResources().getColor(R.color.buy_red));
        } else {
            pintuan_tab_remai.setSelected(false);
            pintuan_tab_remai.setTextColor(getResources().getColor(R.color.buy_red));
            pintuan_tab_jijiang.setSelected(true);
            pintuan_tab_jijiang.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * True only when both the city id and name are non-empty; list requests depend on it.
     */
    private boolean doesHasCity(){
        if ((!TextUtils.isEmpty(cityID)) && (!TextUtils.isEmpty(cityName))) {
            return true;
        }
        return false;
    }

    /**
     * Sends the list request only when a city is known, recording the page in PageIndex. Without a
     * city no request is made, so the dialog is dismissed and any pending pull-down is ended here;
     * otherwise the spinner would wait for a reply that never comes.
     */
    private void getListForPintuan(int page) {
        if (doesHasCity()) {
            PageIndex = page;
            String scope;
            if (doesShowRemai) {
                scope = "active";
            } else {
                scope = "upcoming";
            }
            NetWorkFun.getInstance();
            NetWorkFun.getBulks(String.valueOf(page), networkHelper, scope, cityID, null);
            // Dismissed again at the start of onDataChanged or onErrorHappened.
            _progressDialog.show();
        } else {
            _progressDialog.dismiss();
            if (refresh) {
                refresh = false;
                mlistView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * City in use for requests. init loads it from preferences; the address-parse reply, the
     * change-alert buttons and showAlertForLocationChanged may overwrite it.
     */
    private String cityID;
    private String cityName;

    /**
     * Reloads the city from preferences and shows it with the location icon text when both parts
     * exist. With a network it shows the body, may start a location check and requests page 1;
     * without one it shows the empty view. Called from onResume and after a located city is
     * accepted.
     */
    private void init() {

        cityID = SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationCurrentID();
        cityName = SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationCurrentName();
        if ((!TextUtils.isEmpty(cityID)) && (!TextUtils.isEmpty(cityName))) {
            tv_location.setText(cityName + getResources().getString(R.string.icon_location_xia));
        }

        if (ComFunc.isNetworkAvailable(context)) {
            rlWu.setVisibility(View.GONE);
            rlBoby.setVisibility(View.VISIBLE);
            // doLocation is asynchronous; page 1 is requested at once with the stored city, and
            // with no stored city getListForPintuan does nothing until the location result
            // arrives.
            doLocation();
            getListForPintuan(1);
        } else {
            showEmptyView();
        }
    }

    @InjectView(id = R.id.nodata_icon)
    ImageView nodata_icon;
    @InjectView(id = R.id.nodata_des)
    TextView nodata_des;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;

    /**
     * Shows the no-network panel with a retry listener: a tap reloads page 1 when the network is
     * back, otherwise it shows a message. Exceptions while setting up the panel are ignored.
     */
    private void showEmptyView() {
        try {
            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_no_net));
            nodata_des.setText("暂无数据");
            rlWu.setVisibility(View.VISIBLE);
            rlWu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ComFunc.isNetworkAvailable(context)) {
                        rlWu.setVisibility(View.GONE);
                        rlBoby.setVisibility(View.VISIBLE);
                        // Shown before the request; getListForPintuan dismisses it again when no
                        // city is set.
                        _progressDialog.show();
                        try {
                            getListForPintuan(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        T.show(context, "网络连接异常，请检查网络", Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Direct toggle, used when jumping back to the top.
     */
    private void showBackToTop(boolean show) {
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button only once the estimated scroll offset exceeds the screen height from
     * RunTimeData; for example, on a 1920-pixel screen, 2000 shows it and 1500 hides it.
     */
    private void showBackToTop(int hei) {
        if (hei > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the share content from the share_config of the most recently parsed list reply held
     * in main, then shows the share popup anchored at the bottom centre of this view.
     */
    private void shareWEIxin() {
        ShareSDK.stopSDK(context);
        SharePopupWindow share = new SharePopupWindow(context, 5);
        ShareModel model = new ShareModel();
        model.setImageUrl(main.getShare_config().getImage());
        model.setText(main.getShare_config().getDescription());
        model.setTitle(main.getShare_config().getTitle());
        model.setUrl(main.getShare_config().getUrl());
        share.initShareParams(model);
        share.showShareWindow();
        share.showAtLocation(thisView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dispatches on the clicked view's id through separate if-chains, so an id is checked against
     * more than one chain. The back-to-top branch returns early. Either tab click switches the
     * scope and reloads page 1, which rebuilds the adapter.
     */
    public void btnDoClick(View v) {
        if (v.getId() == tv_location.getId()) {
            Intent intent = new Intent();
            intent.setClass(context, CityMainActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        }

        if (v.getId() == R.id.rlWu) {
        }

        if (v.getId() == R.id.ivRightTop) {
            shareWEIxin();
        } else if (v.getId() == backTop.getId()) {
            // The selection is posted 100 ms later; the button is hidden and totalDy reset at
            // once, so the scroll state matches the top before the list moves.
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            }, 100);
            showBackToTop(false);
            totalDy = 0;
            return;
        } else if (v.getId() == orderlayer.getId()) {
            // Opens the detail screen only when the latest orders reply parsed with an order,
            // passing its spell_bulk_id as the "pintuanID" string extra.
            if ((spellBullks != null) && (spellBullks.getOrder() != null)) {
                Intent intent = new Intent();
                intent.setClass(context, PintuanDetail.class);
                intent.putExtra("pintuanID", String.valueOf(spellBullks.getOrder().getSpell_bulk_id()));
                startActivity(intent);
            }
        } else if (v.getId() == pintuan_tab_jijiang.getId()) {
            showRemaiTitle(false);
            getListForPintuan(1);
        }

        if (v.getId() == pintuan_tab_remai.getId()) {
            showRemaiTitle(true);
            getListForPintuan(1);
        }
    }
    private View headView;
    private PintuanListHeadView pintuanListHeadView;

    /**
     * Estimates the pixel offset by assuming every row is as tall as the first visible one; header
     * rows count as positions. Example: first visible position 3, row height 200, top -50 gives 50
     * + 600 = 650.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Inflates the carousel header and fills it from the current reply's carousel; the helper is
     * kept so onResume/onPause can start and stop its scrolling.
     */
    private View initHeadView() {
        headView = context.getLayoutInflater().inflate(R.layout.view_recycle_home_lunbo, null);
        pintuanListHeadView = new PintuanListHeadView(headView, context);
        pintuanListHeadView.initData(main.getCarousel());
        headView.setOnClickListener(null);
        return headView;
    }


    /**
     * Last parsed list reply, replaced wholesale on each success; paging checks, the carousel and
     * the share content all read it.
     */
    MSpellBulks main = new MSpellBulks();
    /**
     * Server time from the last list reply; each timer tick increments it by one before passing it
     * to the adapter.
     */
    Long serverTimeTemp;
    /**
     * Last page requested; every page-1 request resets it to 1.
     */
    private int PageIndex = 1;
    /**
     * View scroll of the list, captured on each scroll-state change and reapplied with scrollTo
     * after every list reply.
     */
    int listX = 0;
    int listY = 0;

    /**
     * 数据返回成功，又分取数据获取错误 和数据为0 和 数据不为0 三种情况
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // The dialog is dismissed for every tag before the reply is routed to the list, orders or
        // address-parse handling.
        _progressDialog.dismiss();
        if (tag.toString().equals("getBulks")) {
            // A biz_action of "0" is the only success; any other value shows the server message
            // and the empty state with the list hidden.
            if (data.getBiz_action().equals("0")) {
                try {
                    // Any exception while parsing or updating is caught at the end of this block
                    // and printed, leaving the previous list and the refresh state as they were.
                    main = JsonFuncMgr.getInstance().fromJson(data, main.getClass());
                    serverTimeTemp = Long.parseLong(data.getServer_time());
                    // On the last page only pull-down stays enabled; otherwise both directions
                    // work.
                    mlistView.setCanAddMore(getCanAddMore());
                    if (!getCanAddMore()) {
                        mlistView.setMode(Mode.PULL_FROM_START);
                    } else {
                        mlistView.setMode(Mode.BOTH);
                    }

                    // Appending a later page keeps order and skips ids already shown. Example:
                    // shown ids a, b, c and page 2 returning c, d adds only d.
                    if ((adapter != null) && (PageIndex != 1)) {
                        HashMap<String, MPTGoods> orderHashMap = new HashMap<>();
                        for (MPTGoods detail : ptGoods) {
                            orderHashMap.put(detail.getId(), detail);
                        }
                        for (MPTGoods detail : main.getGoods_activities()) {
                            if (!(orderHashMap.containsKey(detail.getId()))) {
                                ptGoods.add(detail);
                            }
                        }
                        adapter.UpdateOrderListView(ptGoods, getCanAddMore());
                    } else {
                        // Page 1, or no adapter yet: builds a new adapter and replaces the header,
                        // removing the old one first so headers never pile up; a header is added
                        // only for a non-empty carousel.
                        ptGoods = main.getGoods_activities();
                        adapter = new PinTuanAdapter(context, 1, ptGoods, Long.parseLong(data.getServer_time()), getCanAddMore());

                        if (headView != null) {
                            listView.removeHeaderView(headView);
                        }
                        if (main.getCarousel() != null && main.getCarousel().size() > 0) {
                            listView.addHeaderView(initHeadView());
                        }
                        listView.setAdapter(adapter);

                        // With no goods, the no-data panel shows tab-specific text while the list
                        // stays visible.
                        if ((main.getGoods_activities() == null) || (main.getGoods_activities().size() == 0)) {

                            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
                            if (doesShowRemai) {
                                nodata_des.setText("该城市当前暂无拼团商品，敬请期待~");
                            } else {
                                nodata_des.setText("暂无即将开团商品，敬请期待哦~");
                            }
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Only one countdown task is scheduled per view, whatever the
                    // number of responses. It first fires after 1000 ms, then every 1000 ms.
                    if (!isTimerRun) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        };
                        // timer is null after onDestroyView; a cancelled Timer cannot schedule
                        // again, so a fresh one is made.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(timerTask, 1000, 1000);
                        isTimerRun = true;
                    }

                    // Replaced on every successful reply; totalDy comes from the estimate in
                    // getScrollY, not from the view scroll logged beside it.
                    listView.setOnScrollListener(new OnScrollListener() {
                        boolean isSlidingToLast = false;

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

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }
                    });
                    listView.scrollTo(listX, listY);

                    if (refresh) {
                        refresh = false;
                        mlistView.onRefreshComplete();
                    }

                    // Stores the server time of this reply in preferences.
                    SharePreferenceUtil.getInstance(context).setLastGetPintuanTime(data.getServer_time());
                    // Schedules an orders request 3 to 5 s later; its reply goes to the
                    // TAG_GET_ORDER branch.
                    getNewSpullOrder(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ComFunc.ShowTipDialog("获取拼团信息失败，" + data.getBiz_msg(), context);
                nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
                if (doesShowRemai) {
                    nodata_des.setText("该城市当前暂无拼团商品，敬请期待~");
                } else {
                    nodata_des.setText("暂无即将开团商品，敬请期待哦~");
                }
                rlWu.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else if (tag.equals(NetWorkFun.TAG_GET_ORDER)) {
            // Parses the orders reply into spellBullks, then creates or updates the toast view.
            spellBullks = getSpellBullks(data.getData());
            showNewOrder();
        } else if (tag.equals(NetWorkFun.TAG_GET_ADDRESS_PARSE)) {
            // A reply missing the city id or name counts as a location failure.
            MAddressParse addressParse = getAddressParse(data.getData());

            if ((TextUtils.isEmpty(addressParse.getCity_id())) || TextUtils.isEmpty(addressParse.getCity_name())) {
                //定位失败
                locationError();
            } else {
                // No city in use yet: the located city is stored both as current and as located,
                // and init reloads from those values and requests the list.
                if ((TextUtils.isEmpty(cityID)) || (TextUtils.isEmpty(cityName))) {
                    // 之前没有选择过
                    SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationCurrentID(addressParse.getCity_id());
                    SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationCurrentName(addressParse.getCity_name());
                    SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationDingweiID(addressParse.getCity_id());
                    SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationDingweiName(addressParse.getCity_name());
                    init();
                } else {
                    // A city is already in use: the fields take the located city first, the stored
                    // current city is read for comparison, and only the located-city preferences
                    // are updated.
                    cityID = addressParse.getCity_id();
                    cityName = addressParse.getCity_name();

                    String lastCityID = SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationCurrentID();
                    String lastCityName = SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationCurrentName();
                    // 先设置地址，然后渲染，弹出提示
                    SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationDingweiID(cityID);
                    SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationDingweiName(cityName);

                    // With no stored current city, init reloads the fields from preferences. When
                    // the located city equals the stored one nothing more happens; a different
                    // city goes to showAlertForLocationChanged, which restores or confirms the
                    // fields.
                    if ((TextUtils.isEmpty(lastCityID)) ||(TextUtils.isEmpty(lastCityName))) {
                        init();
                    } else {
                        if ((cityID.equals(lastCityID)) && (cityName.equals(lastCityName))) {

                        } else if ((cityID.equals(lastCityID)) && (cityName.equals(lastCityName))) {

                        } else {
                            // 弹出提示框
                            showAlertForLocationChanged(lastCityID, lastCityName);
                        }
                    }
                }
            }

        }
    }

    /**
     * On entry cityID/cityName hold the located city. The alert appears at most once per 30 days;
     * within that window the fields silently go back to the stored city, so a prompt 10 days after
     * the last one reverts at once.
     */
    private void showAlertForLocationChanged(final String lastCityID, final String lastCityName) {
        long lastDingweiTime = SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationChangedToastTime();
        long currentTime = System.currentTimeMillis();
        long timeDetail = currentTime - lastDingweiTime;
        // 30 days in milliseconds, compared against a difference of
        // System.currentTimeMillis() values, which are milliseconds.
        if (timeDetail > (30L * 24 * 60 * 60 * 1000)) {
            // The prompt time is saved before showing, so another location reply inside the window
            // will not prompt again whatever the user picks.
            SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationChangedToastTime();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("系统定位到您在"
                    + cityName
                    + ",需要切换到" + cityName + "吗?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    locationChangeCancle(dialog, lastCityID, lastCityName);
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    locationChangeSuccess(dialog);
                }
            });
            // Not cancelable, so the dialog closes only through one of the two buttons, each of
            // which leaves the fields consistent.
            builder.setCancelable(false);
            builder.show();
        } else {
            cityID = lastCityID;
            cityName = lastCityName;
        }
    }

    /**
     * Cancel: the fields go back to the stored city, and preferences stay unchanged.
     */
    private void locationChangeCancle(DialogInterface sDialog, String sCityID, String sCityName) {
        cityID = sCityID;
        cityName = sCityName;
        sDialog.dismiss();
    }

    /**
     * Confirm: the located city already in the fields becomes the stored current city, and init
     * reloads and requests the list.
     */
    private void locationChangeSuccess(DialogInterface sDialog) {
        SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationCurrentID(cityID);
        SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationCurrentName(cityName);
        init();
        sDialog.dismiss();
    }



    /**
     * If parsing throws, the freshly made default instance is returned; the caller checks its city
     * fields with TextUtils.isEmpty.
     */
    private MAddressParse getAddressParse(String json) {
        MAddressParse addressParse = new MAddressParse();
        try {
            JSONObject dataJson = new JSONObject(json);
            addressParse = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), addressParse.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressParse;
    }

    private GoodsNerSpellBullks spellBullks;

    /**
     * Writes the field as well as returning it, so the field holds the new value (or a default
     * instance on a parse error) before the caller assigns it again.
     */
    private GoodsNerSpellBullks getSpellBullks(String json) {
        spellBullks = new GoodsNerSpellBullks();
        try {
            JSONObject dataJson = new JSONObject(json);
            spellBullks = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), spellBullks.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spellBullks;
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        _progressDialog.dismiss();
        if (tag.toString().equals("getBulks")) {
            T.show(context, "获取拼团信息失败，" + errorMessage, Toast.LENGTH_LONG);
            nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_searchnone));
            if (doesShowRemai) {
                nodata_des.setText("该城市当前暂无拼团商品，敬请期待~");
            } else {
                nodata_des.setText("暂无即将开团商品，敬请期待哦~");
            }
            rlWu.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (refresh) {
                refresh = false;
                mlistView.onRefreshComplete();
            }
        } else if (tag.equals(NetWorkFun.TAG_GET_ADDRESS_PARSE)) {
            locationError();
        }
        if (_progressDialog != null)
            _progressDialog.dismiss();
    }

    /**
     * False only when current_page equals pages in the last reply, e.g. page 3 of 3; if the
     * comparison throws, more pages are assumed.
     */
    private boolean getCanAddMore() {
        try {
            if (main.getCurrent_page().equals(main.getPages())) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Set by pull-down and cleared wherever the refresh animation is ended, so onRefreshComplete
     * is called once per pull-down.
     */
    private boolean refresh = false;
    private int totalDy = 0;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            _progressDialog.show();
            refresh = true;
            PageIndex = 1;
            getListForPintuan(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (getCanAddMore()) {
            PageIndex++;
            _progressDialog.show();
            try {
                getListForPintuan(PageIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mlistView.setMode(Mode.PULL_FROM_START);
        }
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                int ptgoodssize = (ptGoods == null) ? 0 : ptGoods.size();
                listView.setSelection(ptgoodssize);
                mlistView.onRefreshComplete();
                listView.setSelection(ptgoodssize);
            }
        }, 500);
    }

    @Override
    public void onViewDismiss() {
        if (orderlayer != null)
            orderlayer.setVisibility(View.GONE);
    }

    private GoodsNewOrderToastView newOrderView;

    /**
     * The toast view is built once around orderlayer with this fragment as listener, and later
     * replies only update its content.
     */
    private void showNewOrder() {
        if (newOrderView == null) {
            newOrderView = new GoodsNewOrderToastView(context, orderlayer, spellBullks, this);
        } else {
            newOrderView.setView(spellBullks);
        }
    }

    @Override
    public void getSpellAgain() {
        getNewSpullOrder(false);
    }

    private newRunnable newRunable;
    private Handler handler;

    /**
     * With first set, posts the shared runnable after a random whole number of seconds:
     * (int)(random*3 + 3) is 3, 4 or 5, e.g. 0.7 gives 5.1, then 5, then 5000 ms. The handler and
     * runnable are made lazily and cleared in onDestroyView.
     */
    private void getNewSpullOrder(boolean first) {
        if (first) {
            if (newRunable == null) {
                newRunable = new newRunnable();
            }
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(newRunable, (int) ((Math.random() * 3) + 3) * 1000);
        } else {
            NetWorkFun.getInstance();
            NetWorkFun.getSpellBulksOrders(networkHelper);
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down what onActivityCreated and the replies started: receiver, toast view, pending
        // order poll and timer. Resetting isTimerRun lets the next successful reply schedule a new
        // task.
        super.onDestroyView();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (newOrderView != null) {
            newOrderView.destoryView();
            newOrderView = null;
        }

        if ((handler != null) && (newRunable != null)) {
            handler.removeCallbacks(newRunable);
            newRunable = null;
            handler = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isTimerRun = false;

    }

    /**
     * Made at construction and again lazily after onDestroyView cancels it.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Guards the one-second task so repeated replies do not schedule extra tasks.
     */
    Boolean isTimerRun = false;
    Boolean isKaituanSoon = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1 && (serverTimeTemp != null) && (adapter != null)) {
                adapter.UpdateListViewByTime(++serverTimeTemp);
            }
        }// end of handleMessage
    };

    /**
     * Starts one location fix only when the city picker is not pending, this fragment is
     * MainActivity's current tab, and more than 108000 ms (108 s) have passed since the stored
     * location time. The result comes back in onLocationBack; exceptions such as a failed cast are
     * printed.
     */
    private void doLocation() {
        if (!(doesDoLocation)) {
            try {
                MainActivity parentActivity = (MainActivity) getActivity();
                if (parentActivity.getTabAdapter().getCurrentFragment().equals(this)) {
                    long lastDingweiTime = SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationDingweiTime();
                    long currentTime = System.currentTimeMillis();
                    long falTime = currentTime - lastDingweiTime;
                    if (falTime > 108000) {
                        startLocationOnce();
                        if (_progressDialog != null) {
                            _progressDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
        } else {
            doLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((TextUtils.isEmpty(cityName)) || (TextUtils.isEmpty(cityID)) || (!(cityID.equals(SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationCurrentID()))) || (!(cityName.equals(SharePreferenceUtil.getInstance(context.getApplicationContext()).getLastLocationCurrentName())))) {
            init();
        }
        if (User.getInstance().getId().equals("")) {
            vRedPoint.setVisibility(View.GONE);
        }
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.changeRedPoint(vRedPoint);
        if (newOrderView != null) {
            newOrderView.startTask();
        }
        if (pintuanListHeadView != null) {
            pintuanListHeadView.setDoesScroll(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (newOrderView != null) {
            newOrderView.stopTask();
        }
        if (orderlayer != null)
            orderlayer.setVisibility(View.GONE);

        if (pintuanListHeadView != null) {
            pintuanListHeadView.setDoesScroll(false);
        }
    }

    @Override
    public void onLocationBack(String locationAddress) {
        if (TextUtils.isEmpty(locationAddress)) {
            if (doesHasCity()) {
                getListForPintuan(1);
            } else {
                locationError();
            }
        } else {
            NetWorkFun.getInstance().getAddressParse(networkHelper, locationAddress);
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Clears the stored located city. Only when no city is in use and MainActivity is
     * ExitApplication's last activity does it open the city picker for result 1008 and block
     * further locating.
     */
    private void locationError() {
        SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationDingweiID("");
        SharePreferenceUtil.getInstance(context.getApplicationContext()).setLastLocationDingweiName("");

        if ((TextUtils.isEmpty(cityID)) || (TextUtils.isEmpty(cityName))) {
            if (ExitApplication.getInstance().getLastActivity().equals((MainActivity)getActivity())){
                BaseToast.showShort(context, "定位失败，请选择所在城市");
                doesDoLocation = true;
                Intent intent = new Intent();
                intent.setClass(context, CityMainActivity.class);
                startActivityForResult(intent, 1008);
            }
        }
    }

    @Override
    protected void onRequestPermissionsGrantedFragment(int requestCode) {
        if (requestCode == 7) {
            doLocation();
        }
    }

    @Override
    protected void onRequestPermissionsDeniedFragment(int requestCode) {
    }

    @Override
    protected void onRequestPermissionsDialogDismissFragment(int requestCode, boolean goToSet) {
        if (requestCode == 7) {
            if (!goToSet) {
                if ((TextUtils.isEmpty(cityName)) && (TextUtils.isEmpty(cityID))) {
                    locationError();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008) {
            doesDoLocation = false;
        }
    }

    /**
     * Sends the orders request; its reply arrives in onDataChanged under TAG_GET_ORDER.
     */
    public class newRunnable implements Runnable {
        @Override
        public void run() {
            try {
                NetWorkFun.getInstance();
                NetWorkFun.getSpellBulksOrders(networkHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
 /**
  * On each "ChatReceiver" broadcast it asks the parent activity to refresh the red point, ignoring
  * any exception raised, for example once the fragment is detached.
  */
 private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");

            try {
                MainActivity parentActivity = (MainActivity) getActivity();
                parentActivity.changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Plain holder of an id and a sub_title with getters and setters.
     */
    public class extra {
        public String id;
        public String sub_title;


        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

}
