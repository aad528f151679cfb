/*
 * Drives a group-buying home screen tied to a chosen city. It takes the city from saved
 * preferences or from a fresh location fix, then loads the tab navigation and builds one pager
 * page per tab. Requests go out through NetWorkFun with this fragment as the listener, and every
 * reply comes back to onDataChanged or onErrorHappened, which branch on the request tag: the nav
 * reply goes to setUi, the address reply to the city-switch logic, and the order reply to the
 * floating new-order toast. cityID and cityName mirror the SharePreferenceUtil current city, and
 * onResume reloads whenever the two differ. After each successful nav load, a delayed runnable
 * fetches an order for the toast, and the toast view asks for the next one through getSpellAgain;
 * onDestroyView removes the pending post and the receiver.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.LocationFrament;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.CustomViewPager;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PagerSlidingTabStrip;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.city.MAddressParse;
import com.calretix.thalassa.model.goodsdetails.GoodsNerSpellBullks;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPinTuanBulkShareConfig;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNav;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNavItem;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsNewOrderToastView;
import com.calretix.thalassa.ui.pintuan.CityMainActivity;
import com.calretix.thalassa.ui.pintuan.PinTuanActivity;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;
import com.calretix.thalassa.ui.pintuan.PintuanListHeadView;
import com.calretix.thalassa.ui.pintuan.pintuanmain.PinTuanMainPagerAdapter;
import com.calretix.thalassa.ui.pintuan.pintuanmain.recycle.PintuanRecycleAdapter;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements UIDataListener so network replies land here, and the toast listener so the order
 * toast can report its dismissal and ask for another order.
 */
public class PinttuanFrament extends LocationFrament implements
        UIDataListener<MResponse>, GoodsNewOrderToastView.GoodsNerOrderToastViewListener {
    MPTGoods FristEx;
    int UnreadCount;
    /**
     * Host activity stored in onAttach and used as the Context for dialogs, preferences, receiver
     * registration and intents.
     */
    private Activity context;
    /**
     * One helper carries every request; the tag passed back with each reply tells which request
     * answered.
     */
    private NetworkHelper<MResponse> networkHelper;
    @InjectView(id = R.id.ps_title_top)
    private PagerSlidingTabStrip tabs;
    @InjectView(id = R.id.haiwaitao_pager)
    private CustomViewPager haiwaitao_pager;
    private View thisView;

    private ComProgressDialog _progressDialog;
    PintuanRecycleAdapter adapter;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(click = "btnDoClick", id = R.id.ed_tv_location)
    EduSohoIconTextView tv_location;
    @InjectView(click = "btnDoClick", id = R.id.ed_tv_back)
    EduSohoIconTextView back;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;
    @InjectView(click = "btnDoClick", id = R.id.ivRightTop)
    ImageView ivRightTop;
    @InjectView(click = "btnDoClick", id = R.id.haitao_main_to_top)
    private EduSohoIconTextView backTop;

    private View headView;

    @InjectView(id = R.id.nodata_icon)
    ImageView nodata_icon;

    @InjectView(id = R.id.nodata_des)
    TextView nodata_des;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    @InjectView(click = "btnDoClick", id = R.id.pintuan_neworder_toast)
    private RelativeLayout orderlayer;

    private PintuanListHeadView pintuanListHeadView;

    private GoodsNewOrderToastView newOrderView;
    private NewMessageBroadcastReceiver receiver;

    private MPerAddressList addresslist;
    /**
     * True while the hot tab is selected; it picks which no-data message is shown.
     */
    private boolean doesShowRemai = true;

    @InjectView(click = "btnDoClick", id = R.id.pintuan_tab_remai)
    private Button pintuan_tab_remai;
    @InjectView(click = "btnDoClick", id = R.id.pintuan_tab_jijiang)
    private Button pintuan_tab_jijiang;
    private int isSelect = -1;
    private String cityID;
    private String cityName;
    @InjectView(id = R.id.rlBoby)
    private RelativeLayout rlBoby;

    /**
     * Set while the city picker opened by locationError is up, which makes doLocation do nothing;
     * onActivityResult for request 1008 clears it.
     */
    private boolean doesDoLocation = false;

    Boolean isTimerRun = false;

    List<MPTGoods> ptGoods;

    Long serverTimeTemp;
    int pagerIndex = 0;

    /**
     * Share data of the selected tab, set from the first tab in setUi and from the chosen tab in
     * the strip listener; null makes shareWEIxin show a toast instead of the share window.
     */
    MPinTuanBulkShareConfig shareConfig = null;
    Boolean isKaituanSoon = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (serverTimeTemp != null && adapter != null) {
                        serverTimeTemp = serverTimeTemp + 1;
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before super.onAttach, so the field is set before any later
        // lifecycle step uses it.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the view is kept because view injection in onActivityCreated
        // and the share popup anchor both need it.
        thisView = inflater.inflate(R.layout.view_main_pintuan, container,
                false);
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the @InjectView fields and their btnDoClick handlers from thisView; every field
        // used below depends on this having run first.
        InjectViewManager.initInjectedView(this, thisView);
        networkHelper = new ReverseRegisterNetworkHelper(context);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));

        receiver = new NewMessageBroadcastReceiver();
        // Listens for "ChatReceiver" broadcasts at priority 5 to refresh the red dot;
        // onDestroyView unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        context.registerReceiver(receiver, intentFilter);

        // Resets the runtime pintuan share slot to null each time the view is created.
        RunTimeData.getInstance().setPintuanshare(null);
        ivRightTop.setImageDrawable(getResources().getDrawable(
                R.drawable.img_share));
        // Starts on the hot tab, so doesShowRemai is true before the first load.
        showRemaiTitle(true);
    }

    /**
     * Stores the choice in doesShowRemai and swaps the selected state between the two buttons: the
     * selected one gets white text, the other the buy_red colour.
     */
    private void showRemaiTitle(boolean doesRemai) {
        doesShowRemai = doesRemai;
        if (doesRemai) {
            pintuan_tab_remai.setSelected(true);
            pintuan_tab_remai.setTextColor(getResources().getColor(
                    R.color.white));
            pintuan_tab_jijiang.setSelected(false);
            pintuan_tab_jijiang.setTextColor(getResources().getColor(
                    R.color.buy_red));
        } else {
            pintuan_tab_remai.setSelected(false);
            pintuan_tab_remai.setTextColor(getResources().getColor(
                    R.color.buy_red));
            pintuan_tab_jijiang.setSelected(true);
            pintuan_tab_jijiang.setTextColor(getResources().getColor(
                    R.color.white));
        }
    }

    /**
     * True only when both the city id and the name are non-empty; this gates the nav request.
     */
    private boolean doesHasCity() {
        if (TextUtils.isEmpty(cityID) || TextUtils.isEmpty(cityName)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The page argument is not read. Without a city nothing happens: no request and no dialog.
     * With a city, the nav is requested and the progress dialog stays up until a reply or error
     * dismisses it.
     */
    private void getListForPintuan(int page) {
        if (doesHasCity()) {
            if (doesShowRemai) {
            }
            NetWorkFun.getInstance().getBulksV2Nav(networkHelper);
            _progressDialog.show();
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

    @Override
    public void onResume() {
        super.onResume();

        // Reloads when no city is held or the held city no longer matches the saved current city,
        // for example after another screen saved a different one; a matching city skips the
        // reload, so returning to the page does not refetch.
        if (TextUtils.isEmpty(cityID)
                || TextUtils.isEmpty(cityName)
                || (!cityID.equals(SharePreferenceUtil.getInstance(
                context.getApplicationContext())
                .getLastLocationCurrentID()))
                || (!cityName.equals(SharePreferenceUtil.getInstance(
                context.getApplicationContext())
                .getLastLocationCurrentName()))) {
            init();
        }
        // For a user with an empty id, the dot is hidden before ComFunc.changeRedPoint updates it.
        if (User.getInstance().getId().equals("")) {
            vRedPoint.setVisibility(View.GONE);
        }
        ComFunc.changeRedPoint(vRedPoint);

        // Restarts the task of a toast view built by an earlier order reply.
        if (newOrderView != null) {
            newOrderView.startTask();
        }
        LogUtils.i("httplog", "拼团页面，，，，，onresume。。。。"
                + RunTimeData.getInstance().isDoesNeedRefreshPintuan());

        // Resets the runtime refresh marker to -1 on every resume.
        RunTimeData.getInstance().setDoesNeedRefreshView(-1);
        // Tabs are rebuilt from the held nav only when the runtime store asks for it and at least
        // one entry is loaded; the null check covers the empty model held before the first reply.
        if (RunTimeData.getInstance().isDoesNeedRefreshPintuan()
                && main.getNav() != null && main.getNav().size() > 0) {
            setTabs();
        }
    }

    private void init() {
        // 初始化已选择地区；
        cityID = SharePreferenceUtil.getInstance(context.getApplicationContext())
                .getLastLocationCurrentID();
        cityName = SharePreferenceUtil.getInstance(context.getApplicationContext())
                .getLastLocationCurrentName();
        // The location label changes only when both values exist; otherwise it keeps its previous
        // text.
        if (!TextUtils.isEmpty(cityID) && !TextUtils.isEmpty(cityName)) {
            tv_location.setText(cityName
                    + getResources().getString(R.string.icon_location_xia));
        }
        // Without a network, neither location nor the request is tried, and the retry view from
        // showEmptyView takes over.
        if (ComFunc.isNetworkAvailable(context)) {
            rlWu.setVisibility(View.GONE);
            rlBoby.setVisibility(View.VISIBLE);

            // doLocation may start a fix whose answer arrives later in onLocationBack, while the
            // nav request for the saved city goes out straight away.
            doLocation();
            getListForPintuan(1);
        } else {
            showEmptyView();
        }
    }

    /**
     * Shows the no-network view and turns it into a retry button. A tap with the network back
     * hides it and requests the nav again; otherwise a toast asks the user to check the network.
     * Any exception during setup is dropped.
     */
    private void showEmptyView() {
        try {
            nodata_icon.setImageDrawable(getResources().getDrawable(
                    R.drawable.klm_no_net));
            nodata_des.setText("暂无数据");
            rlWu.setVisibility(View.VISIBLE);
            rlWu.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ComFunc.isNetworkAvailable(context)) {
                        rlWu.setVisibility(View.GONE);
                        rlBoby.setVisibility(View.VISIBLE);
                        _progressDialog.show();
                        try {
                            getListForPintuan(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        T.show(context, "网络连接异常，请检查网络",
                                Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the strip and pager from main. Each call makes a new PinTuanMainPagerAdapter over
     * the whole nav and binds the strip to the pager again.
     */
    private void setTabs() {

        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setDividerColor(Color.WHITE);
        tabs.setIndicatorColor(0xFFDD137B);
        tabs.setTextColor(0xFF666666);
        // The total of all tab name lengths decides between even and natural tab widths.
        int tablengAll = 0;
        int mainWid = RunTimeData.getInstance().getmScreenWidth();
        try {
            for (int i = 0; i < main.getNav().size(); i++) {
                int l = main.getNav().get(i).getName().length();
                tablengAll = tablengAll + l;
            }
        } catch (Exception e) {
        }
        // A total over 15 chars gives natural widths with padding 25. Otherwise the screen is
        // split evenly: three names of 2, 4 and 4 chars total 10, so a 1080 px screen gives 360 px
        // per tab. A total of 0 also takes the first branch; this covers an empty nav and a
        // missing one, because the exception above is swallowed. So size() is never used as a zero
        // divisor.
        if (tablengAll > 15 || tablengAll == 0) {
            tabs.setItemWid(0);
            tabs.setTabPaddingLeftRight(25);
        } else {
            tabs.setItemWid(mainWid / main.getNav().size());
            tabs.setTabPaddingLeftRight(0);
        }
        PinTuanMainPagerAdapter pinTuanMainPagerAdapter = new PinTuanMainPagerAdapter(getChildFragmentManager(), main);
        haiwaitao_pager.setAdapter(pinTuanMainPagerAdapter);
        // Converts 4 dp to pixels for the current density, for example 12 px at density 3.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        haiwaitao_pager.setPageMargin(pageMargin);
        // Keeps up to four pages alive on each side of the current one, so nearby tabs are not
        // rebuilt on every switch.
        haiwaitao_pager.setOffscreenPageLimit(4);
        haiwaitao_pager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
        haiwaitao_pager.setScanScroll(false);
        tabs.setViewPager(haiwaitao_pager);
        // Page changes are tracked through the strip's listener, since the pager's own listener
        // does nothing. This keeps pagerIndex and shareConfig in step with the visible tab.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("cccc", "onPageSelected==" + position);
                pagerIndex = position;
                try {
                    // If the index is out of range or the nav is missing, the previous shareConfig
                    // stays.
                    shareConfig = main.getNav().get(pagerIndex).getShare_config();
                } catch (Exception e) {
                }
                // Only the first tab sets the runtime setStartHwtViewFlow flag to true; every
                // other tab sets it to false.
                if (position == 0) {
                    if (RunTimeData.getInstance() != null) {
                        RunTimeData.getInstance().setStartHwtViewFlow(true);
                    }

                } else {
                    if (RunTimeData.getInstance() != null) {
                        RunTimeData.getInstance().setStartHwtViewFlow(false);
                    }

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private void showBackToTop(boolean show) {
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button only when the given height exceeds the screen height, for example 2000
     * against a 1920 px screen.
     */
    private void showBackToTop(int hei) {
        if (hei > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    private void shareWEIxin() {
        // ShareSDK is stopped before each popup is built; window type 5 is passed through as
        // given.
        ShareSDK.stopSDK(context);
        SharePopupWindow share = new SharePopupWindow(context, 5);
        ShareModel model = new ShareModel();
        // The popup appears only when the selected tab carried share data, anchored at the bottom
        // centre of thisView.
        if (shareConfig != null) {
            model.setImageUrl(shareConfig.getImage());
            model.setText(shareConfig.getDescription());
            model.setTitle(shareConfig.getTitle());
            model.setUrl(shareConfig.getUrl());
            share.initShareParams(model);
            share.showShareWindow();
            share.showAtLocation(thisView, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            T.show(context, "暂无分享数据", Toast.LENGTH_LONG);
        }
    }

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
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 100);

            // Hides the button and zeroes the scroll total right away, without waiting for the
            // delayed post above.
            showBackToTop(false);
            totalDy = 0;
            return;
        } else if (v.getId() == orderlayer.getId()) {
            // The detail page receives the bulk id as the string extra "pintuanID"; with no loaded
            // order, the tap does nothing.
            if (spellBullks != null && spellBullks.getOrder() != null) {
                Intent intent = new Intent();
                intent.setClass(context, PintuanDetail.class);
                intent.putExtra("pintuanID",
                        String.valueOf(spellBullks.getOrder().getSpell_bulk_id()));
                startActivity(intent);
            }
        } else if (v.getId() == pintuan_tab_jijiang.getId()) {
            // Switching between the two tab buttons updates their look and requests the nav again.
            showRemaiTitle(false);
            getListForPintuan(1);
        }
        if (v.getId() == pintuan_tab_remai.getId()) {
            showRemaiTitle(true);
            getListForPintuan(1);
        }
        if (v.getId() == back.getId()) {
            // Finishing the host activity closes the page.
            getActivity().finish();
        }
    }

    /**
     * Starts as an empty model, so getNav() can be checked in onResume and setTabs before the
     * first reply; setUi replaces it.
     */
    MPintuanNav main = new MPintuanNav();

    public void setUi(MResponse data) {
        try {
            // Parses the reply into main's class. Any exception from here on skips the rest,
            // including the saved time and the order fetch, and is only printed.
            main = JsonFuncMgr.getInstance().fromJson(data, main.getClass());
            try {
                shareConfig = main.getNav().get(0).getShare_config();
            } catch (Exception e) {
            }
            // Tabs are rebuilt before the emptiness check, so an empty nav still leaves an empty
            // pager behind the no-data view.
            setTabs();

            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            // A non-empty nav hides the no-data view. An empty one shows the search-none icon with
            // the message for the selected tab.
            if (main.getNav() != null && main.getNav().size() != 0) {
                rlWu.setVisibility(View.GONE);
                haiwaitao_pager.setVisibility(View.VISIBLE);
            } else {
                nodata_icon.setImageDrawable(getResources().getDrawable(
                        R.drawable.klm_searchnone));
                if (doesShowRemai) {
                    nodata_des.setText("该城市当前暂无拼团商品，敬请期待~");
                } else {
                    nodata_des.setText("暂无即将开团商品，敬请期待哦~");
                }
                rlWu.setVisibility(View.VISIBLE);
                haiwaitao_pager.setVisibility(View.VISIBLE);
            }

            // 记录上次请求数据的时间；
            SharePreferenceUtil.getInstance(context).setLastGetPintuanTime(
                    data.getServer_time());

            /***
             * 拿新的拼团订单；
             **/
            getNewSpullOrder(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses the dialog first for any reply, then dispatches by tag. The nav tag is compared as
     * a string; the order and address tags are compared with NetWorkFun constants.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        _progressDialog.dismiss();
        if (tag.toString().equals("getBulksV2Nav")) {
            // For the nav call, biz_action "0" means success. Any other value shows the server's
            // biz_msg plus the no-data view, with the pager hidden.
            if (data.getBiz_action().equals("0")) {
                setUi(data);
            } else {
                ComFunc.ShowTipDialog(
                        "获取拼团信息失败，" + data.getBiz_msg(), context);
                nodata_icon.setImageDrawable(getResources().getDrawable(
                        R.drawable.klm_searchnone));
                if (doesShowRemai) {
                    nodata_des.setText("该城市当前暂无拼团商品，敬请期待~");
                } else {
                    nodata_des.setText("暂无即将开团商品，敬请期待哦~");
                }
                rlWu.setVisibility(View.VISIBLE);
                haiwaitao_pager.setVisibility(View.GONE);
            }
        } else if (tag.equals(NetWorkFun.TAG_GET_ORDER)) {
            // The parsed order is stored in spellBullks and handed to the toast view.
            spellBullks = getSpellBullks(data.getData());
            showNewOrder();

        } else if (tag.equals(NetWorkFun.TAG_GET_ADDRESS_PARSE)) {
            MAddressParse addressParse = getAddressParse(data.getData());
            // A reply missing either the city id or the name counts as a failed fix.
            if (TextUtils.isEmpty(addressParse.getCity_id())
                    || TextUtils.isEmpty(addressParse.getCity_name())) {
                locationError();
            } else {
                // 如果之前地址为空，重定位；
                if (TextUtils.isEmpty(cityID) || TextUtils.isEmpty(cityName)) {
                    // First fix with no city held: the located city becomes both the current and
                    // the located one, and init then reloads from these saved values.
                    SharePreferenceUtil.getInstance(
                            context.getApplicationContext()).setLastLocationCurrentID(
                            addressParse.getCity_id());
                    SharePreferenceUtil.getInstance(
                            context.getApplicationContext()).setLastLocationCurrentName(
                            addressParse.getCity_name());
                    SharePreferenceUtil.getInstance(
                            context.getApplicationContext()).setLastLocationDingweiID(
                            addressParse.getCity_id());
                    SharePreferenceUtil.getInstance(
                            context.getApplicationContext()).setLastLocationDingweiName(
                            addressParse.getCity_name());
                    init();
                } else {
                    // The fields take the located city for now; showAlertForLocationChanged either
                    // keeps it or restores the saved city.
                    cityID = addressParse.getCity_id();
                    cityName = addressParse.getCity_name();
                    String lastCityID = SharePreferenceUtil.getInstance(
                            context.getApplicationContext())
                            .getLastLocationCurrentID();
                    String lastCityName = SharePreferenceUtil.getInstance(
                            context.getApplicationContext())
                            .getLastLocationCurrentName();
                    // The located city is saved even when the user keeps the old current city.
                    SharePreferenceUtil.getInstance(
                            context.getApplicationContext()).setLastLocationDingweiID(
                            cityID);
                    SharePreferenceUtil.getInstance(
                            context.getApplicationContext()).setLastLocationDingweiName(
                            cityName);
                    // With no saved current city, init reads the saved values again.
                    if (TextUtils.isEmpty(lastCityID)
                            || TextUtils.isEmpty(lastCityName)) {
                        init();
                    } else {
                        // Located and saved cities match, so nothing changes.
                        if ((lastCityID.equals(cityID))
                                && (lastCityName.equals(cityName))) {

                        } else {
                            if ((lastCityID.equals(cityID))
                                    && (lastCityName.equals(cityName))) {

                            } else {//判断城市切换时间；
                                showAlertForLocationChanged(lastCityID,
                                        lastCityName);

                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Asks whether to switch to the located city. When the time window has not passed, or the user
     * cancels, the fields go back to the saved city.
     */
    private void showAlertForLocationChanged(final String lastCityID,
                                             final String lastCityName) {

        long lastDingweiTime = SharePreferenceUtil.getInstance(
                context.getApplicationContext()).getLastLocationChangedToastTime();
        long currentTime = System.currentTimeMillis();
        long jiange = (currentTime - lastDingweiTime);
        // Both times are in milliseconds, so the prompt returns only when more than 2,592,000 s
        // (30 days) have passed since it last showed. The timestamp is stored before the
        // dialog opens, so a dialog that is dismissed still counts.
        if (jiange > 2592000L * 1000) {
            SharePreferenceUtil.getInstance(context.getApplicationContext())
                    .setLastLocationChangedToastTime();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("系统定位到您在" + cityName + ",需要切换到" + cityName
                    + "吗?");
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

            // The dialog cannot be cancelled, so one of its two buttons must close it.
            builder.setCancelable(false);
            builder.show();
        } else {
            // Inside the window, the located city is dropped without asking and the saved one is
            // restored.
            cityID = lastCityID;
            cityName = lastCityName;
        }
    }

    /**
     * Restores the saved city into the fields; preferences stay as they are.
     */
    private void locationChangeCancle(DialogInterface sDialog,
                                      String lastCityID, String lastCityName) {
        cityID = lastCityID;
        cityName = lastCityName;
        sDialog.dismiss();
        return;
    }

    /**
     * Saves the located city as the current one, then init reads it back and reloads, so the next
     * onResume sees matching values.
     */
    private void locationChangeSuccess(DialogInterface sDialog) {

        SharePreferenceUtil.getInstance(context.getApplicationContext())
                .setLastLocationCurrentID(cityID);
        SharePreferenceUtil.getInstance(context.getApplicationContext())
                .setLastLocationCurrentName(cityName);
        init();
        sDialog.dismiss();
        return;
    }

    /**
     * Parses the data string into a JSONObject first, so malformed JSON lands in the catch. On any
     * failure the empty MAddressParse is returned rather than null; the caller then reads empty
     * fields and treats it as a location failure.
     */
    private MAddressParse getAddressParse(String json) {
        MAddressParse addressParse = new MAddressParse();
        try {
            JSONObject dataJson = new JSONObject(json);
            addressParse = NetWorkFun.getInstance().fromJsonDate(
                    dataJson.toString(), addressParse.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressParse;
    }

    private GoodsNerSpellBullks spellBullks;

    /**
     * Works like getAddressParse, but also writes into the spellBullks field. A failure leaves a
     * fresh empty object there, which btnDoClick checks through getOrder().
     */
    private GoodsNerSpellBullks getSpellBullks(String json) {
        spellBullks = new GoodsNerSpellBullks();
        try {
            JSONObject dataJson = new JSONObject(json);
            spellBullks = NetWorkFun.getInstance().fromJsonDate(
                    dataJson.toString(), spellBullks.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spellBullks;
    }

    /**
     * A nav failure shows a toast and the no-data view with the pager hidden. An address failure
     * counts as a location failure. Any other tag only dismisses the dialog.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage,
                                Object tag, String data) {
        _progressDialog.dismiss();
        if (tag.toString().equals("getBulksV2Nav")) {
            T.show(context,
                    "获取拼团信息失败，" + errorMessage, Toast.LENGTH_LONG);
            nodata_icon.setImageDrawable(getResources().getDrawable(
                    R.drawable.klm_searchnone));
            if (doesShowRemai) {
                nodata_des.setText("该城市当前暂无拼团商品，敬请期待~");
            } else {
                nodata_des.setText("暂无即将开团商品，敬请期待哦~");
            }
            rlWu.setVisibility(View.VISIBLE);
            haiwaitao_pager.setVisibility(View.GONE);
        } else if (tag.equals(NetWorkFun.TAG_GET_ADDRESS_PARSE)) {
            locationError();
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Called by the toast view when it closes; hides its container.
     */
    @Override
    public void onViewDismiss() {
        if (orderlayer != null) {
            orderlayer.setVisibility(View.GONE);
        }
    }

    /**
     * The toast view is built once, with orderlayer as its container and this fragment as its
     * listener; later orders only replace its data.
     */
    private void showNewOrder() {

        if (newOrderView == null) {
            newOrderView = new GoodsNewOrderToastView(context, orderlayer,
                    spellBullks, this);
        } else {
            newOrderView.setView(spellBullks);
        }
    }

    @Override
    public void getSpellAgain() {
        getNewSpullOrder(false);
    }

    /**
     * With first true, the order request is posted after a random 3 to 5 seconds: Math.random()*3
     * lies in [0,3), the cast gives 0, 1 or 2, then 3 is added and the sum is multiplied by 1000.
     * For example, 0.7*3 = 2.1 becomes 2, giving 5000 ms. The handler and runnable are made once
     * and reused, so onDestroyView can remove the pending post. With first false, the request goes
     * out immediately.
     */
    private void getNewSpullOrder(boolean first) {
        if (first) {
            if (newRunable == null) {
                newRunable = new newRunnable();
            }
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(newRunable,
                    ((int) (Math.random() * 3) + 3) * 1000);
        } else {
            NetWorkFun.getInstance().getSpellBulksOrders(networkHelper);
        }
    }

    private int PageIndex = 1;
    int listX = 0;
    int listY = 0;
    private Timer timer = new Timer();

    private boolean refresh = false;
    private int totalDy = 0;
    private Handler handler;
    private newRunnable newRunable;
    private TimerTask timerTask;

    /**
     * The delayed order request; any exception is only printed.
     */
    public class newRunnable implements Runnable {

        @Override
        public void run() {
            try {
                NetWorkFun.getInstance().getSpellBulksOrders(networkHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes what the view set up. It unregisters the receiver, destroys the toast view and
     * removes the pending order post, so no request fires for a dead view. Nulling the handler and
     * runnable makes the next getNewSpullOrder(true) create fresh ones. It also cancels the timer
     * field.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (newOrderView != null) {
            newOrderView.destoryView();
            newOrderView = null;
        }
        // 销毁Handler
        if (handler != null && newRunable != null) {
            handler.removeCallbacks(newRunable);
            newRunable = null;
            handler = null;
        }
        if (timer != null) {
            // 停止计时
            timer.cancel();
        }

    }

    /**
     * Each "ChatReceiver" broadcast updates the unread dot; any failure is ignored.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                ComFunc.changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Plain holder for an id and a sub title, with getters and setters.
     */
    public class extra {
        public String id;

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String sub_title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Does nothing while the city picker is open. Both times are in milliseconds, so a new single
     * fix starts only when more than 108 s have passed since the saved location time; a fix saved
     * 100 s ago gives 100000 and no new fix. When a fix starts, the dialog is shown and
     * onLocationBack dismisses it.
     */
    private void doLocation() {
        if (!doesDoLocation) {
            try {
                long lastDingweiTime = SharePreferenceUtil.getInstance(
                        context.getApplicationContext()).getLastLocationDingweiTime();
                long currentTime = System.currentTimeMillis();
                // 当前时间-手机定位时间
                long jiange = (currentTime - lastDingweiTime);
                // 当前时间-手机定位时间>108000，再次获取手机定位时间
                if (jiange > 108000) {
                    startLocationOnce();
                    if (_progressDialog != null) {
                        _progressDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When the fragment becomes visible again, location is retried under the same time limit.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);// 一定记得调用父类的方法
        if (!hidden) {
            doLocation();
        }
    }

    @Override
    public void onLocationBack(String locationAddress) {
        // locationAddress 不为空，正常
        // 为空，定位失败；
        if (TextUtils.isEmpty(locationAddress)) {
            // Without an address, the list reloads for the saved city if there is one; otherwise
            // it counts as a location failure.
            if (doesHasCity()) {
                getListForPintuan(1);
            } else {
                locationError();
            }
        } else {
            // A non-empty address is resolved by the server, and the answer arrives in the address
            // branch of onDataChanged.
            NetWorkFun.getInstance().getAddressParse(networkHelper,
                    locationAddress);
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Clears the saved located city. Then, only when no city is held and the host activity is the
     * last one tracked by ExitApplication, it shows a toast, sets doesDoLocation and opens the
     * city picker with request 1008.
     */
    private void locationError() {

        SharePreferenceUtil.getInstance(context.getApplicationContext())
                .setLastLocationDingweiID("");
        SharePreferenceUtil.getInstance(context.getApplicationContext())
                .setLastLocationDingweiName("");
        if ((TextUtils.isEmpty(cityID) || TextUtils.isEmpty(cityName))
                && ExitApplication.getInstance().getLastActivity()
                .equals((PinTuanActivity) getActivity())) {
            BaseToast.showShort(context, "定位失败，请选择所在城市");
            doesDoLocation = true;
            Intent intent = new Intent();
            intent.setClass(context, CityMainActivity.class);
            startActivityForResult(intent, 1008);
        }
    }


    /**
     * Request 1008 means the picker has closed, so doLocation works again. The city is not read
     * here; onResume compares the fields with the saved city.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008) {
            doesDoLocation = false;
        }
    }

    /**
     * Only request code 7 starts location after the permission is granted.
     */
    @Override
    protected void onRequestPermissionsGrantedFragment(int requestCode) {
        switch (requestCode) {
            case 7:
                doLocation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestPermissionsDeniedFragment(int requestCode) {
    }

    /**
     * For code 7, when the dialog closes without going to settings and no city is held,
     * locationError opens the picker.
     */
    @Override
    protected void onRequestPermissionsDialogDismissFragment(int requestCode,
                                                             boolean goToSet) {
        switch (requestCode) {
            case 7:
                if (goToSet) {
                } else {
                    if (TextUtils.isEmpty(cityName)
                            && TextUtils.isEmpty(cityID)) {
                        locationError();
                    }
                }
                break;
            default:
                break;
        }
    }
}
