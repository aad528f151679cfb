/*
 * Shows one product's detail page and drives buying it. It fetches the goods JSON by SPU id and
 * renders a top detail pane and a lazily loaded description pane inside a snapping layout. The
 * bottom buttons are set from the goods' activity type: group buy, restricted sale, time-limited,
 * bargain or none. Network answers come back through onDataChanged and onErrorHappened, dispatched
 * by request tag, and most actions end in a NetWorkFun call whose answer lands there. goodsDetails
 * holds the page state, while goodsDetailsBk is a second parse of the same JSON that is re-pointed
 * at normal or activity SKUs before each buy popup opens; choseItem and choseNum carry the SKU
 * selection between popup and page. Login, address and mobile-binding screens open when an order
 * can't proceed, and activity-result, EventBus and broadcast callbacks resume the order
 * afterwards.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ActivityManager;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.share_menu.CShareGoodsBean;
import com.calretix.talk.share_menu.ShareGoodsQRCodeActivty;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopWindowEx;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.details.SnapPageLayout;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.CCartSendError;
import com.calretix.thalassa.model.cart.CCartSendErrorStock;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.GoodsNerSpellBullks;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrs;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrsValues;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuValue;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.model.home.MHomeShareConfigEx;
import com.calretix.thalassa.model.orderconfirm.CConfirmOrder;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.goodsdetails.fragmentview.FragmentNormalTop;
import com.calretix.thalassa.ui.goodsdetails.fragmentview.FragmentNormalWeb;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.person.PerBindMobileFirst;
import com.calretix.thalassa.ui.person.PerShouhuoAddress;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity implements UIDataListener<MResponse>, GoodsDetailsToastBuy.OnGoodsViewListener, SnapPageLayout.OnViewCHangedListener, FragmentNormalTop.onViewScrollListener, GoodsNewOrderToastView.GoodsNerOrderToastViewListener {
    /**
     * act_type and goods_type values from the goods JSON; they select which button layout, popup
     * type and order parameters apply.
     */
    private static final String TYPE_NORMAL = "normal";
    private static final String TYPE_HAITAO_SELF = "haitao_self";
    private static final String TYPE_HAITAO_REPLACE = "haitao_replace";
    private static final String TYPE_SALES_RESTRICTION_ = "restricted";
    private static final String TYPE_SPELL_BUCKS = "spell_bulk";
    private static final String TYPE_BARGAIN = "bargain";
    private static final String TYPE_TIME_LIMIT = "time_limit";
    @InjectView(id = R.id.goodsdetails_back, click = "btnClick")
    private EduSohoIconTextView btnBack;
    @InjectView(id = R.id.goodsdetails_animal_view)
    private KLMImageView animalIcon;
    @InjectView(id = R.id.detail_rootview)
    private RelativeLayout detail_rootview;
    @InjectView(id = R.id.ivMsgChatIn, click = "btnClick")
    private ImageView ivMsgChatIn;
    @InjectView(id = R.id.vRedPoint)
    private View vRedPoint;
    private View navBar;
    private View lineNavBar;
    @InjectView(id = R.id.goodsdetails_title, click = "titleClick")
    private TextView title;
    @InjectView(id = R.id.goodsdetails_title_ex, click = "titleClick")
    private TextView titleDetail;
    @InjectView(id = R.id.goodsdetails_cart, click = "btnClick")
    private EduSohoIconTextView btnCart;
    @InjectView(id = R.id.goodsdetails_cart_point)
    private View point;
    @InjectView(id = R.id.back_to_top, click = "btnClick")
    private EduSohoIconTextView backTop;
    @InjectView(id = R.id.draglayout)
    private SnapPageLayout draglayout;
    @InjectView(id = R.id.goodsdetails_bottom_layer)
    private RelativeLayout bottomBtnLayer;
    @InjectView(id = R.id.goodsdetails_bottom_layer_fenxiang_layer, click = "btnClick")
    private RelativeLayout share;
    @InjectView(id = R.id.goodsdetails_bottom_layer_shoucang_layer, click = "btnClick")
    private RelativeLayout shoucang;
    @InjectView(id = R.id.goodsdetails_neworder_toast, click = "btnClick")
    private RelativeLayout orderlayer;

    @InjectView(id = R.id.goodsdetails_shengji_layer, click = "btnClick")
    private RelativeLayout shengji;
    @InjectView(id = R.id.goodsdetails_bottom_layer_shoucang_icon)
    private EduSohoIconTextView shoucangIcon;
    @InjectView(id = R.id.gooddetails_mengban, click = "btnClick")
    private ImageView mengban;
    @InjectView(id = R.id.goodsdetails_bottom_layer_gouwuche, click = "btnClick")
    private Button toCart;
    @InjectView(id = R.id.goodsdetails_bottom_layer_buy, click = "btnClick")
    private Button buy;
    @InjectView(id = R.id.goodsdetails_bottom_layer_none, click = "btnClick")
    private Button none;

    /**
     * Saved with _goods_id, _goods_number and _goodsSN by clickToBuyConfirm, so
     * BindMobileBroadcastReceiver can repeat the same confirmOrder call once a mobile number has
     * been bound.
     */
    private int _spellNum;

    /**
     * Set by each button handler just before the buy popup opens. sendOrder reads it later to
     * decide whether the order carries the activity id, so it must match the last popup opened.
     */
    private boolean forGroupBuy = false;
    /**
     * True when the page was opened with the fromSpellDetails extra. The group-buy layout then
     * hides single purchase and labels the buy button as opening or joining a group.
     */
    private boolean fromSpellDetails = false;

    /**
     * Scroll-derived alpha in the range 0 to 255, written by onScroll.
     */
    private int mAlpha = 0;

    private final float MAX_ALPHA = 255;
    private int alphaMax = 180;


    /**
     * Quantity chosen in the buy popup. It starts at 1 and onDismis writes it back, so the next
     * popup opens with the same count.
     */
    private int choseNum = 1;

    /**
     * A non-empty shopToken marks an entry from a shared group link (doesFromSpell). spellID names
     * the group to join and is reset to empty whenever the page falls back to opening a new group.
     */
    private String shopToken;
    private String spellID;

    /**
     * One entry per SKU attribute, holding the chosen attr_id and val_id. Null or empty means
     * setSKULData must rebuild it.
     */
    private ArrayList<GoodsDetailsChoseItem> choseItem;
    /**
     * JSON array built by confirmOrder and kept so sendOrder can send it again, for example from
     * onAddAddress after an address has been added.
     */
    private String confirmOrderStrinf;
    private String _goods_id;
    private int _goods_number;
    private String _goodsSN;


    /**
     * Page model. Its activity may be cleared when expired or of an unhandled type. tempActivity
     * keeps the server's activity, and noraml_sku_attrs and noraml_sku_value keep the goods' own
     * SKUs from before activity SKUs replace them.
     */
    private MGoodDetailsMain goodsDetails;
    /**
     * Separate parse of the same JSON, handed to the buy popup. showToastBuyView swaps its
     * activity and SKUs per popup type without touching goodsDetails.
     */
    private MGoodDetailsMain goodsDetailsBk;
    /**
     * Main-thread handler shared by the initial scrollTop post and the delayed group-order
     * request. onDestroy removes the pending request and drops the handler.
     */
    private Handler handler;
    private FragmentNormalTop fragmentNormalTop;
    private FragmentNormalWeb fragmentNormalBottom;
    /**
     * VIP state seen at creation; onResume brings it up to date when User's VIP flag has changed.
     */
    private boolean lastIsVip = false;

    private String spu_id;

    private NetworkHelper<MResponse> networkHelper;

    /**
     * Window positions filled once by getAnimalPosition. Keys 0 and 1 are the flying icon's x and
     * y, key 2 is the cart button's x, and key 3 is the cart button's distance from the screen
     * bottom.
     */
    private SparseIntArray animalPosition;

    /**
     * Scroll distance over which the top pane fades. While it is 0, nothing has been measured yet
     * and onScroll ignores events.
     */
    private int canScrollHei;
    private NewMessageBroadcastReceiver receiver;
    private BindMobileBroadcastReceiver bindReceiver;

    private int UnreadCount;

    private ComProgressDialog _progressDialog;

    /**
     * Server clock from the goods response, compared directly with the activity's start_time and
     * end_time; Date(serverTime * 1000) shows these values are seconds.
     */
    private long serverTime;

    /**
     * Cleared through cannotBuyGroup from the top pane. While false, opening a group stays
     * disabled unless an existing group can be joined.
     */
    private boolean canGroupBuy = true;
    private GoodsNerSpellBullks spellBullks;
    private GoodsNewOrderToastView newOrderView;

    private boolean activityFoCart = false;// 是否从购物车来的

    /**
     * Latest buy popup. Success and error handlers close it or pass stock errors to it.
     */
    GoodsDetailsToastBuy buyView;
    private boolean isShowCart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // The first onResume must not refetch, because onCreate has just requested the details.
        // onResume then sets this to true, so every later resume reloads the goods.
        needResume = false;
        // Results for this helper arrive in onDataChanged and onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        spu_id = getIntent().getStringExtra("SPU_ID");
        spellID = getIntent().getStringExtra("pintuanid");
        shopToken = getIntent().getStringExtra("shopToken");
        fromSpellDetails = getIntent().getBooleanExtra("fromSpellDetails", false);
        // Receivers and the EventBus subscription are set up only when an SPU id is present;
        // without one the page finishes at once, which is why onDestroy null-checks the receivers.
        if (spu_id != null && !"".equals(spu_id)) {
            draglayout.setOnViewCHangedListener(this);
            NetWorkFun.getGoodsDetails(networkHelper, spu_id, spellID, "");
            showProgress("正在获取详情");
            receiver = new NewMessageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("ChatReceiver");
            intentFilter.setPriority(5);
            registerAppReceiver(receiver, intentFilter);

            bindReceiver = new BindMobileBroadcastReceiver();
            IntentFilter intentFilter1 = new IntentFilter("BindReceiver");
            intentFilter1.setPriority(6);
            registerAppReceiver(bindReceiver, intentFilter1);
            // Registration lets onAddAddress receive MessageOrderAddAddress on the main thread.
            EventBus.getDefault().register(this);

        } else {
            backForSetBack();
        }
    }

    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        // From Android 13, receivers can be registered with an export flag. RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts out, and older releases use the overload that has no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The new-order toast restarts here and stops in onPause, so its timer runs only while the
        // page is visible.
        if (newOrderView != null) {
            newOrderView.startTask();
        }
        // Every resume after the first refetches, so returning from login, cart or order screens
        // shows current stock, price and collection state; a missing SPU id closes the page
        // instead.
        if (needResume) {
            if (spu_id != null && !"".equals(spu_id)) {
                NetWorkFun.getGoodsDetails(networkHelper, spu_id, spellID, "");
            } else {
                backForSetBack();
                return;
            }
        }
        needResume = true;
        User user = User.getInstance();
        // A group buy may have ended while the page was away, so eligibility and the upgrade entry
        // are recomputed against the device clock.
        if (doesSpellBulkGood()) {
            showDoesCanGroupBuy(user, false);
        }
        MobclickAgent.onResume(this);
        if (fragmentNormalTop != null) {
            fragmentNormalTop.showPriceChanged();
        }
        changeRedPoint(vRedPoint);

        // The isSendCart flag is reset here so it applies to one resume only. Otherwise only the
        // remembered VIP state is brought up to date.
        if (RunTimeData.getInstance().isSendCart()) {
            RunTimeData.getInstance().setSendCart(false);
        } else {
            if (goodsDetails != null && user != null) {
                if ((lastIsVip != User.getInstance().isVip())) {
                    lastIsVip = User.getInstance().isVip();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        backInitColor();
        if (newOrderView != null) {
            newOrderView.stopTask();
        }
        // The new-order toast layer is hidden when leaving, so it does not show stale content on
        // return.
        if (orderlayer != null) {
            orderlayer.setVisibility(View.GONE);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached first, so a response arriving after destruction does not reach
        // this activity's handlers.
        networkHelper.setUiDataListener(null);
        networkHelper = null;
        onViewDestory();
        releaseWork();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (bindReceiver != null) {
            unregisterReceiver(bindReceiver);
        }
        if (draglayout != null) {
            draglayout.removeOnViewCHangedListener();
        }
        if (newOrderView != null) {
            newOrderView.destoryView();
            newOrderView = null;
        }
        // Removing newRunable stops the delayed group-order request from firing after destruction.
        if (handler != null && newRunable != null) {
            handler.removeCallbacks(newRunable);
            newRunable = null;
            handler = null;
        }
        if (fragmentNormalTop != null) {
            fragmentNormalTop.viewDestory();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAddress(MessageOrderAddAddress messageEvent) {
        if (messageEvent.isNeesGotoOrder()) {
            sendOrder(0);
        }
    }

    /**
     * The two title tabs jump between the detail pane (title) and the description pane
     * (titleDetail).
     */
    public void titleClick(View v) {
        if (v.getId() == title.getId()) {
            showTitle(true);
        } else if (v.getId() == titleDetail.getId()) {
            showTitle(false);
        }
    }

    /**
     * Going to the top also hides back-to-top and scrolls both panes to their start. In either
     * direction the tab colours follow.
     */
    private void showTitle(boolean isTopView) {
        if (isTopView) {
            draglayout.snapToPrevFast();
            backTop.setVisibility(View.GONE);
            backForViewToTop();
        } else {
            scrollToNextView();
        }
        showTitleColor(isTopView);
    }

    /**
     * The selected tab gets the red line background and red text; the other gets the base
     * background and dark text.
     */
    private void showTitleColor(boolean isTopView) {
        if (isTopView) {
            title.setBackground(getResources().getDrawable(R.drawable.corners_bg_details_top_bottom_line_red));
            titleDetail.setBackground(getResources().getDrawable(R.drawable.corners_bg_details_top_bottom_line_base));
            title.setTextColor(getResources().getColor(R.color.buy_red));
            titleDetail.setTextColor(getResources().getColor(R.color.btn_text333));
        } else {
            title.setBackground(getResources().getDrawable(R.drawable.corners_bg_details_top_bottom_line_base));
            titleDetail.setBackground(getResources().getDrawable(R.drawable.corners_bg_details_top_bottom_line_red));
            title.setTextColor(getResources().getColor(R.color.btn_text333));
            titleDetail.setTextColor(getResources().getColor(R.color.buy_red));
        }
    }

    /**
     * True when the page was opened with a non-empty shopToken extra. sendOrder then passes
     * shopToken with a group order.
     */
    private boolean doesFromSpell() {
        return shopToken != null && !"".equals(shopToken);
    }

    /**
     * False when no goods or no spell_bulk data is loaded. Otherwise the spell_bulk object decides
     * whether the linked group can still be joined.
     */
    private boolean doesCanJoinSpell() {
        if (goodsDetails != null && goodsDetails.getSpell_bulk() != null) {
            return goodsDetails.getSpell_bulk().doesCanJoinTheSpellBulk();
        } else {
            return false;
        }
    }

    /**
     * Runs before the network request, so lastIsVip has a baseline for onResume.
     */
    private void initView() {
        navBar = findViewById(R.id.nav_bar);
        lineNavBar = findViewById(R.id.line_nav_bar);
        if (User.getInstance() != null) {
            lastIsVip = User.getInstance().isVip();
        }
        changeRedPoint(vRedPoint);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reuses one ComProgressDialog, and each call replaces its message. It is dismissed at the end
     * of onDataChanged or onErrorHappened, whatever the tag.
     */
    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goodsdetails_frammain;
    }

    private void backForSetBack() {
        finish();
    }

    private void releaseWork() {
    }

    private boolean needResume = false;

    private void onViewDestory() {
        if (fragmentNormalTop != null) {
            fragmentNormalTop.onViewDestory();
        }
        if (fragmentNormalBottom != null) {
            fragmentNormalBottom.onViewDestory();
        }
    }

    private void backInitColor() {
    }

    /**
     * Opens the buy popup for a type code chosen by the caller and passed on to the popup; goods
     * not on sale open nothing. Before showing, goodsDetailsBk is pointed at the normal or the
     * activity SKUs, and choseItem is rebuilt if that source differs from the last popup.
     */
    private void showToastBuyView(int type) {
        if (goodsDetails.getGoods().isOn_sale()) {
            if (!doesNormalView()) {
                // For group-buy goods, type 5 (the single-purchase button) uses the goods' own
                // SKUs with no activity; every other type uses the activity's SKUs.
                if (goodsDetails.getActivity().getAct_type().equals(TYPE_SPELL_BUCKS)) {
                    // 是拼团
                    if (type == 5) {// 是普通购买的情况！！
                        goodsDetailsBk.setActivity(null);
                        goodsDetailsBk.setTempActivity(null);
                        goodsDetailsBk.getGoods().setSku_value(goodsDetails.getNoraml_sku_value());
                        goodsDetailsBk.getGoods().setSku_attrs(goodsDetails.getNoraml_sku_attrs());
                        // buyType 1 and 2 only tell setSKULDataForSBAgain whether the SKU source
                        // changed since the last popup. Repeating the same type keeps the user's
                        // selection.
                        setSKULDataForSBAgain(1);
                    } else {
                        goodsDetailsBk.setActivity(goodsDetails.getActivity());
                        goodsDetailsBk.getGoods().setSku_value(goodsDetails.getActivity().getSku_value());
                        goodsDetailsBk.getGoods().setSku_attrs(goodsDetails.getActivity().getSku_attrs());
                        setSKULDataForSBAgain(2);
                    }
                }
            }
            // Bargain goods are the mirror case: type 6 uses the activity SKUs, and every other
            // type uses the normal SKUs.
            if (doesBargainGoods()) {
                if (type == 6) {
                    goodsDetailsBk.setActivity(goodsDetails.getActivity());
                    goodsDetailsBk.getGoods().setSku_value(goodsDetails.getActivity().getSku_value());
                    goodsDetailsBk.getGoods().setSku_attrs(goodsDetails.getActivity().getSku_attrs());
                    setSKULDataForSBAgain(1);
                } else {
                    goodsDetailsBk.setActivity(null);
                    goodsDetailsBk.setTempActivity(null);
                    goodsDetailsBk.getGoods().setSku_value(goodsDetails.getNoraml_sku_value());
                    goodsDetailsBk.getGoods().setSku_attrs(goodsDetails.getNoraml_sku_attrs());
                    setSKULDataForSBAgain(2);
                }
            }
            buyView = new GoodsDetailsToastBuy(this, this, goodsDetailsBk, choseItem, this);
            buyView.setOnGoodsViewListener(this);
            buyView.setFocusable(true);
            buyView.setFromCartPintuan(activityFoCart);
            // The from-cart flag is consumed by this popup only.
            activityFoCart = false;
            // The popup receives the current choseItem and choseNum, so it opens on the previous
            // selection; onDismis writes both back.
            buyView.showAtLocation(detail_rootview, Gravity.BOTTOM, 0, 0, type, choseItem, choseNum);
            mengban.setVisibility(View.VISIBLE);
        }
    }

    private boolean doesNeedShowActivity() {
        return goodsDetailsBk != null && goodsDetailsBk.getActivity() != null && goodsDetailsBk.getActivity().getAct_type().equals(TYPE_TIME_LIMIT);
    }

    /**
     * Called when the popup closes. It hides the dim overlay, keeps the selection and quantity,
     * and refreshes the selection summary on the top pane.
     */
    @Override
    public void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem, int choseNum) {
        mengban.setVisibility(View.GONE);
        this.choseItem = choseItem;
        this.choseNum = choseNum;
        notifyChoseTypeChanged();
    }

    /**
     * Stops the add when the activity has a purchase limit and nothing is left to buy. For
     * example, limit_num 2 and can_buy_num 0 shows a toast with 2 and 0 instead of sending.
     */
    @Override
    public void onAddToCart(String goods_id, int goods_number, MCartList cartList, String goods_sn) {
        if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getLimit_num() > 0 && goodsDetails.getActivity().getCan_buy_num() == 0) {
            BaseToast.showShort(this, String.format("商品限购%d件，您还可购买%d件", goodsDetails.getActivity().getLimit_num(), goodsDetails.getActivity().getCan_buy_num()));
        } else {
            sendAddCart(goods_id, goods_number, goods_sn);
        }
    }

    /**
     * Restricted-sale goods are added only after doesCanBuyBySall confirms a login, and it opens
     * login otherwise. All other goods are sent straight away, and the answer returns as
     * TAG_ADD_CART.
     */
    private void sendAddCart(String goods_id, int goods_number, String goods_sn) {
        if (doesSaleGood()) {
            if (doesCanBuyBySall()) {
                NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn);
                showProgress("正在添加购物车");
            }
        } else {
            NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn);
            showProgress("正在添加购物车");
        }

    }

    /**
     * Type 6 on bargain goods asks for confirmation and starts a bargain. Every other combination
     * goes down the order confirmation path.
     */
    @Override
    public void onClickToBuy(String goods_id, int goods_number, int spellNum, String goodsSN, int type) {
        if (doesBargainGoods() && type == 6) {
            // 砍价按钮
            sureToBargainDialog(goodsSN);
        } else {
            clickToBuyConfirm(goods_id, goods_number, spellNum, goodsSN);
        }
    }

    /**
     * A positive answer sends sendBargain for the SKU, or opens login with request code 1211 when
     * logged out. The result returns as TAG_SEND_BRAGAIN.
     */
    private void sureToBargainDialog(final String goodsSN) {
        android.app.AlertDialog.Builder normalDialog = new android.app.AlertDialog.Builder(this);
        normalDialog.setMessage("确定发起砍价？");
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (User.getInstance() != null && !User.getInstance().isLogin()) {
                    T.showShort(GoodsDetailsActivity.this, "请先登录");
                    Intent intent = new Intent();
                    intent.setClass(GoodsDetailsActivity.this, Login.class);
                    intent.putExtra("CURRENT_FINISH", true);
                    startActivityForResult(intent, 1211);
                } else {
                    NetWorkFun.getInstance().sendBargain(networkHelper, goodsSN);
                    showProgress("");
                }
            }
        });
        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 显示
        normalDialog.show();
    }

    /**
     * Logged-in users reach confirmOrder, and restricted goods also pass doesCanBuyBySall. The
     * arguments are stored in the _goods fields so a later mobile-binding broadcast can repeat the
     * call. Logged-out users go to login with request code 1211, and the popup is closed.
     */
    private void clickToBuyConfirm(String goods_id, int goods_number, int spellNum, String goodsSN) {
        if (User.getInstance() != null && User.getInstance().isLogin()) {
            if (doesSaleGood()) {
                if (doesCanBuyBySall()) {
                    _goods_id = goods_id;
                    _goods_number = goods_number;
                    _goodsSN = goodsSN;
                    _spellNum = spellNum;
                    confirmOrder(goods_id, goods_number, spellNum, goodsSN);
                }
            } else {
                _goods_id = goods_id;
                _goods_number = goods_number;
                _goodsSN = goodsSN;
                _spellNum = spellNum;
                confirmOrder(goods_id, goods_number, spellNum, goodsSN);
            }
        } else {
            T.showShort(this, "您未登录，请先登录");
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            // tuanType is added only when the page came from group details. It is kaituan without
            // a linked group, cantuan when the linked group can still be joined, and kaituan
            // otherwise.
            if (!"".equals(shopToken)) {
                intent.putExtra("shopToken", shopToken);
                if (fromSpellDetails) {
                    if (goodsDetails.getSpell_bulk() == null || spellID.equals("")) {
                        intent.putExtra("tuanType", "kaituan");
                    } else {
                        if (goodsDetails.getSpell_bulk().doesCanJoinTheSpellBulk()) {
                            intent.putExtra("tuanType", "cantuan");
                        } else {
                            intent.putExtra("tuanType", "kaituan");
                        }
                    }
                }
            }
            intent.putExtra("CURRENT_FINISH", true);

            startActivityForResult(intent, 1211);
            if (buyView != null && buyView.isShowing()) {
                buyView.disMisPopwindow();
            }
        }
    }

    /**
     * Builds a one-element JSON array with Gson from the goods id, SKU and quantity, keeps it in
     * confirmOrderStrinf, and sends it. goods_id must be numeric, because Integer.parseInt throws
     * otherwise.
     */
    private void confirmOrder(String goods_id, int goods_number, int spellNum, String goodsSN) {
        ArrayList<CConfirmOrder> orderList = new ArrayList<>();
        CConfirmOrder order = new CConfirmOrder();
        order.setGoods_id(Integer.parseInt(goods_id));
        order.setGoods_sn(goodsSN);
        order.setNumber(goods_number);
        orderList.add(order);

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < orderList.size(); i++) {
            Gson gsonA = new Gson();
            if (i > 0) {
                sb.append(",");
            }
            sb.append(gsonA.toJson(orderList.get(i)));
        }
        sb.append("]");
        confirmOrderStrinf = sb.toString();

        sendOrder(spellNum);
    }

    /**
     * The first test holds only for activity goods with forGroupBuy set, that is, a group
     * purchase. The activity id then goes with the order, plus shopToken when the page came from a
     * shared link, plus spellID when that linked group can still be joined. Every other purchase
     * sends no activity data, and the reply returns as TAG_CONFIRM_ORDER.
     */
    private void sendOrder(int spellNum) {
        if (!doesNormalView() && (doesNormalView() || forGroupBuy)) {
            if (doesFromSpell()) {
                if (doesCanJoinSpell()) {
                    NetWorkFun.getInstance().confirmOrder(networkHelper, confirmOrderStrinf, null, String.valueOf(goodsDetails.getActivity().getId()), spellID, shopToken, spellNum);
                } else {
                    NetWorkFun.getInstance().confirmOrder(networkHelper, confirmOrderStrinf, null, String.valueOf(goodsDetails.getActivity().getId()), null, shopToken, spellNum);
                }
            } else {
                NetWorkFun.getInstance().confirmOrder(networkHelper, confirmOrderStrinf, null, String.valueOf(goodsDetails.getActivity().getId()), null, null, spellNum);
            }
        } else {
            NetWorkFun.getInstance().confirmOrder(networkHelper, confirmOrderStrinf, null, null, null, null, spellNum);
        }
        showProgress("正在确认订单");
    }

    /**
     * Drops an expired group-buy or time-limited activity from goodsDetails by comparing end_time
     * with serverTime; end_time 1000 against serverTime 1200 clears it. A non-numeric end_time
     * throws into the empty catch and leaves the activity in place.
     */
    private void makeSpellBulkEndToNormal() {
        try {
            if (goodsDetails != null && goodsDetails.getActivity() != null) {
                if (goodsDetails.getActivity().getAct_type().equals("spell_bulk")) {
                    if (Long.parseLong(goodsDetails.getActivity().getEnd_time()) < serverTime) {
                        goodsDetails.setActivity(null);
                    }
                }
            }
            if (goodsDetails != null && goodsDetails.getActivity() != null) {
                if (goodsDetails.getActivity().getAct_type().equals("time_limit")) {
                    if (Long.parseLong(goodsDetails.getActivity().getEnd_time()) < serverTime) {
                        goodsDetails.setActivity(null);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * For a group-buy or time-limited activity still attached, the page shows the activity's SKU
     * attributes and values instead of the goods' own. The originals were saved in the noraml_sku
     * fields beforehand.
     */
    private void makeSpellBulkNew() {
        try {
            if (goodsDetails != null && goodsDetails.getActivity() != null) {
                if (goodsDetails.getActivity().getAct_type().equals("spell_bulk")) {
                    goodsDetails.getGoods().setSku_attrs(goodsDetails.getActivity().getSku_attrs());
                    goodsDetails.getGoods().setSku_value(goodsDetails.getActivity().getSku_value());
                }
            }
            if (goodsDetails != null && goodsDetails.getActivity() != null) {
                if (goodsDetails.getActivity().getAct_type().equals("time_limit")) {
                    goodsDetails.getGoods().setSku_attrs(goodsDetails.getActivity().getSku_attrs());
                    goodsDetails.getGoods().setSku_value(goodsDetails.getActivity().getSku_value());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dispatches on the request tag.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.equals(NetWorkFun.TAG_GOODS_DETAILS)) {
            // Clearing the selection makes setSKULData rebuild it from the freshly loaded SKUs.
            if (choseItem != null) {
                choseItem = null;
            }
            // Two parses give independent objects, so changes made to goodsDetailsBk in
            // showToastBuyView never reach the page model.
            goodsDetails = getMGoodsDetails(data.getData());
            goodsDetailsBk = getMGoodsDetails(data.getData());
            // These three saves must come before makeSpellBulkEndToNormal and makeSpellBulkNew,
            // which may clear the activity and overwrite the goods' SKUs.
            goodsDetails.setTempActivity(goodsDetails.getActivity());
            goodsDetails.setNoraml_sku_attrs(goodsDetails.getGoods().getSku_attrs());
            goodsDetails.setNoraml_sku_value(goodsDetails.getGoods().getSku_value());
            // server_time must be numeric, because parseLong throws otherwise.
            serverTime = Long.parseLong(data.getServer_time());
            makeSpellBulkEndToNormal();
            makeSpellBulkNew();
            initInfo();
            bottomBtnLayer.setVisibility(View.VISIBLE);
            // Schedules the first recent-group-order request; only group-buy goods get one.
            getNewSpullOrder(true);

            if (handler == null) {
                handler = new Handler();
            }
            // A zero-delay post runs after the current message finishes, so the top pane scrolls
            // to its start after initInfo's view updates.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentNormalTop.scrollTop();
                }
            }, 0);
        } else if (tag.equals(NetWorkFun.TAG_ADD_CART)) {
            T.showShort(this, "添加购物车成功");
            // On cart success the fly-to-cart animation plays. The local cart count goes up by one
            // per request, whatever the quantity, and is mirrored into User.
            goodGoToCart();
            buyView.disMisPopwindow();
            goodsDetails.setCarts_count(goodsDetails.getCarts_count() + 1);
            showCartNum();
            if (User.getInstance() != null) {
                User.getInstance().setCart_num(goodsDetails.getCarts_count());
            }
        } else if (tag.equals(NetWorkFun.TAG_ADD_COLLECTIONS)) {

            // The longer hint appears only on the first successful collect, tracked in shared
            // preferences.
            if (SharePreferenceUtil.getInstance(this).getFirstCollection()) {
                SharePreferenceUtil.getInstance(this).setFirstCollection(false);
                T.showShort(this, "收藏成功，可至个人中心我收藏的商品中查看");
            } else {
                T.showShort(this, "收藏成功");
            }
            goodsDetails.getGoods().setIs_collected(true);
            showCollectionsChanged();
        } else if (tag.equals(NetWorkFun.TAG_DEL_COLLECTIONS)) {
            T.showShort(this, "取消收藏成功");
            goodsDetails.getGoods().setIs_collected(false);
            showCollectionsChanged();
        } else if (tag.equals(NetWorkFun.TAG_PANDUAN_COLLECTIONS)) {
            try {
                JSONObject dataJson = new JSONObject(data.getData());
                if (dataJson.has("is_collected")) {
                    // A non-boolean is_collected throws and is caught. The icon is refreshed
                    // either way.
                    boolean result = (boolean) dataJson.get("is_collected");
                    goodsDetails.getGoods().setIs_collected(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showCollectionsChanged();
        } else if (tag.equals(NetWorkFun.TAG_CONFIRM_ORDER)) {
            COrderConfirmResult result = getOrderConfirmResult(data.getData());
            LogUtils.log("确认订单成功");
            gotoOrderMakeSureActivity(result);
        } else if (tag.equals(NetWorkFun.TAG_GET_ORDER)) {
            // Recent group orders feed the new-order toast.
            spellBullks = getSpellBullks(data.getData());
            showNewOrder();
        } else if (tag.equals(NetWorkFun.TAG_SEND_BRAGAIN)) {
            // Once a bargain has started, the popup closes, the bargain list is flagged for
            // refresh, and the share popup is built from the returned share config.
            if (buyView.isShowing()) {
                buyView.disMisPopwindow();
            }
            RunTimeData.getInstance().setDoesNeedRefreshBargainList(true);
            MHomeShareConfigEx shareConfig = getShareConfig(data.getData());
            showShareView(shareConfig);
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Shows the bargain share popup centred over a dimmed page; the dim overlay goes away when the
     * popup is dismissed.
     */
    private void showShareView(MHomeShareConfigEx shareConfigEx) {
        ShareSDK.stopSDK(this);
        SharePopWindowEx share = new SharePopWindowEx(this, 5);
        ShareModel model = new ShareModel();
        MHomeShareConfig shareConfig = shareConfigEx.getShare_config();
        model.setImageUrl(shareConfig.getImage());
        model.setText(shareConfig.getDescription());
        model.setTitle(shareConfig.getTitle());
        model.setUrl(shareConfig.getUrl());
        share.initShareParams(model, shareConfigEx.getShare_title(), shareConfigEx.getShare_content());
        share.showShareWindow();
        share.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mengban.setVisibility(View.GONE);
            }
        });
        share.showAtLocation(detail_rootview, Gravity.CENTER, 0, 0);
        mengban.setVisibility(View.VISIBLE);
    }


    /**
     * Returns an empty object when the JSON can't be parsed, and assigns the field as well.
     * getShareConfig and getOrderConfirmResult follow the same pattern.
     */
    private GoodsNerSpellBullks getSpellBullks(String json) {
        spellBullks = new GoodsNerSpellBullks();
        try {
            JSONObject dataJson = new JSONObject(json);
            spellBullks = (GoodsNerSpellBullks) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), spellBullks.getClass());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return spellBullks;
    }

    private MHomeShareConfigEx getShareConfig(String json) {
        MHomeShareConfigEx config = new MHomeShareConfigEx();
        try {
            JSONObject dataJson = new JSONObject(json);
            config = (MHomeShareConfigEx) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), config.getClass());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return config;
    }

    /**
     * Opens the order confirmation screen with the server result and adds act_id for group-buy
     * goods. It then closes the popup and asks ActivityManager to pop PerShouhuoAddress.
     */
    private void gotoOrderMakeSureActivity(COrderConfirmResult result) {
        Intent intent = new Intent();
        intent.setClass(this, OrderMakeSure.class);
        intent.putExtra("detail", result);
        if (goodsDetails.getActivity() != null) {
            if (goodsDetails.getActivity().getAct_type().equals(TYPE_SPELL_BUCKS)) {
                intent.putExtra("act_id", goodsDetails.getActivity().getId());
            }
        }
        startActivity(intent);
        if (buyView != null) {
            buyView.disMisPopwindow();
        }
        ActivityManager.getInstance().popOneActivity(PerShouhuoAddress.class);
    }

    /**
     * Flies the first carousel image toward the cart over 500 ms while fading to half opacity,
     * using animalPosition from onWindowFocusChanged. The x offset is cart x minus icon x minus
     * 400, and the y offset is icon y minus key 3 plus 100. An icon at (100, 1500) with cart x 900
     * and key 3 at 1300 moves 400 right and 300 down.
     */
    private void goodGoToCart() {
        if (!goodsDetails.getGoods().getCycle_pic().isEmpty()) {
            animalIcon.setImageUrl(goodsDetails.getGoods().getCycle_pic().get(0));
        }
        AnimationSet animalSet = new AnimationSet(true);
        TranslateAnimation trans = new TranslateAnimation(0.0f, animalPosition.get(2) - animalPosition.get(0) - 400,
                0.0f, animalPosition.get(1) - animalPosition.get(3) + 100);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, 0.5f, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
        animalSet.addAnimation(scale);
        animalSet.addAnimation(trans);
        animalSet.addAnimation(alpha);
        animalSet.setDuration(500);
        // fillAfter false and the end listener hide the icon again, so it shows only during the
        // flight.
        animalSet.setFillAfter(false);
        animalIcon.startAnimation(animalSet);

        animalSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

                animalIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animalIcon.setVisibility(View.GONE);
                animalIcon.clearAnimation();
            }
        });
    }

    private COrderConfirmResult getOrderConfirmResult(String json) {
        COrderConfirmResult all = new COrderConfirmResult();

        try {
            JSONObject dataJson = new JSONObject(json);
            all = (COrderConfirmResult) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return all;
    }

    /**
     * A details failure closes the page, since there is nothing to show. The other tags show a
     * toast, and the progress dialog is dismissed in every case.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (tag.equals(NetWorkFun.TAG_GOODS_DETAILS)) {
            T.showBaseErrorShortByDex(this, errorMessage);
            backForSetBack();
        } else if (tag.equals(NetWorkFun.TAG_ADD_CART)) {
            if (errorMessage != null && !"".equals(errorMessage)) {
                T.showBaseErrorShortByDex(this, errorMessage);
            } else {
                T.showBaseErrorShortByDex(this, "添加购物车失败,请重试");
            }
        } else if (tag.equals(NetWorkFun.TAG_ADD_COLLECTIONS)) {
            T.showBaseErrorShortByDex(this, "收藏失败,请重试");
        } else if (tag.equals(NetWorkFun.TAG_DEL_COLLECTIONS)) {
            T.showBaseErrorShortByDex(this, "删除收藏失败,请重试");
        } else if (tag.equals(NetWorkFun.TAG_PANDUAN_COLLECTIONS)) {

        } else if (tag.equals(NetWorkFun.TAG_CONFIRM_ORDER)) {
            LogUtils.log("确认订单失败" + " errorCode = " + errorCode + ",errorMessage = " + errorMessage);
            // Every confirm-order error except code 2 pops the address screen. Code 2 instead
            // opens that screen with FROM_GOODS, and onAddAddress resends the order once an
            // address is added.
            if (!errorCode.equals("2")) {
                ActivityManager.getInstance().popOneActivity(PerShouhuoAddress.class);
            }
            if (errorCode.equals("2")) {
                T.showBaseErrorShortByDex(this, errorMessage);
                Intent intent = new Intent();
                intent.setClass(this, PerShouhuoAddress.class);
                intent.putExtra("FROM_GOODS", true);
                startActivity(intent);
            } else if (errorCode.equals("1")) {
                T.showBaseErrorShortByDex(this, errorMessage);
            } else if (errorCode.equals("3")) {
                // Code 3 carries inactive and low-stock ids, which sendOrderError passes to the
                // popup.
                sendOrderError(data);
                T.showBaseErrorShortByDex(this, errorMessage);
            } else if (errorCode.equals("6")) {
                T.showBaseErrorShortByDex(this, errorMessage);
                if (buyView != null && buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                // Code 6 drops the linked group and reloads the goods, so the page falls back to
                // opening a new group.
                spellID = "";
                NetWorkFun.getGoodsDetails(networkHelper, spu_id, spellID, "");
            } else if (errorCode.equals("7")) {
                T.showBaseErrorShortByDex(this, errorMessage);
                // Code 7 opens the order the user has already joined, when the data names one.
                sendAleryJoinSpellBulk(data);
            } else if (errorCode.equals("9")) {
                // Code 9 opens mobile binding. Its BindReceiver broadcast later repeats the order
                // from the saved _goods fields.
                Intent intent = new Intent();
                intent.setClass(this, PerBindMobileFirst.class);
                intent.putExtra("from", "xiadan");
                startActivity(intent);
                T.showBaseErrorShortByDex(this, errorMessage);
            } else {
                T.showBaseErrorShortByDex(this, errorMessage);
            }
        } else if (tag.equals(NetWorkFun.TAG_SEND_BRAGAIN)) {
            T.showBaseErrorShortByDex(this, errorMessage);
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    private void sendAleryJoinSpellBulk(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.has("joined_order_sn")) {
                String orderSN = dataJson.getString("joined_order_sn");
                if (!orderSN.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(this, OrderDetail.class);
                    intent.putExtra("ordersn", orderSN);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ids equal to this goods' id reach the popup, and low-stock entries also pass the
     * remaining number. A non-numeric id or number throws, ends the loops, and is only logged.
     */
    private void sendOrderError(String data) {

        CCartSendError allError = new CCartSendError();
        try {
            JSONObject dataJson = new JSONObject(data);
            allError = (CCartSendError) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), allError.getClass());
            if (allError.getInactive_ids().size() > 0) {
                for (int i = 0; i < allError.getInactive_ids().size(); i++) {
                    if (allError.getInactive_ids().get(i).equals(String.valueOf(goodsDetails.getGoods().getId()))) {
                        buyView.onGoodsInactive(Integer.parseInt(allError.getInactive_ids().get(i)));
                    }
                }
            }
            if (allError.getLow_stock_ids().size() > 0) {
                for (int i = 0; i < allError.getLow_stock_ids().size(); i++) {
                    if (allError.getLow_stock_ids().get(i).getGoods_id().equals(String.valueOf(goodsDetails.getGoods().getId()))) {
                        buyView.onGoodsLowStock(Integer.parseInt(allError.getLow_stock_ids().get(i).getGoods_id()), Integer.parseInt(allError.getLow_stock_ids().get(i).getNumber()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the goods data with NetWorkFun.fromJsonDate and copies user.is_collected onto the
     * goods, because that flag arrives in a separate user object. On a parse failure, the empty or
     * partly filled model is returned.
     */
    private MGoodDetailsMain getMGoodsDetails(String json) {
        MGoodDetailsMain home = new MGoodDetailsMain();
        try {
            JSONObject dataJson = new JSONObject(json);
            home = (MGoodDetailsMain) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), home.getClass());
            JSONObject allJson = new JSONObject(json);
            if (allJson.has("user")) {
                MGoodsDetailsUser detailUser = new MGoodsDetailsUser();
                detailUser = (MGoodsDetailsUser) NetWorkFun.getInstance().fromJsonDate((new JSONObject(json)).getJSONObject("user").toString(), detailUser.getClass());
                home.getGoods().setIs_collected(detailUser.isIs_collected());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return home;
    }

    /**
     * Order matters here. The panes from initViewType must exist before notifyDataBack, and
     * setSKULData must fill choseItem before notifyChoseTypeChanged reads its size.
     */
    private void initInfo() {
        setCartVisibility();
        initViewType();
        initBtnType();
        showCartNum();
        setSKULData();
        notifyDataBack();
        notifyChoseTypeChanged();
        showCollectionsChanged();
    }

    /**
     * Request code 1211 is used by every login launch in this class. After a successful login the
     * buttons are recomputed and the collection state is queried, with its answer arriving as
     * TAG_PANDUAN_COLLECTIONS.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1211:
                if (data != null) {
                    boolean isLOginded = data.getBooleanExtra("BACK_FOR_LOG_NAME", false);
                    if (isLOginded) {
                        initBtnType();
                        NetWorkFun.getInstance().getIsCollections(networkHelper, String.valueOf(goodsDetails.getGoods().getId()));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the cart button only when can_add_to_cart is explicitly false and the goods are not a
     * bargain item; null counts as allowed. Bargain goods keep the button because it becomes the
     * direct-purchase button.
     */
    private void setCartVisibility() {
        // 是否可以加车
        if (goodsDetails.getCan_add_to_cart() != null && goodsDetails.getCan_add_to_cart() == false) {
            if (!doesBargainGoods()) {
                toCart.setVisibility(View.GONE);
            } else {
                toCart.setVisibility(View.VISIBLE);
            }
        } else {
            toCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Off-sale goods get the off-shelf label and zero stock gets the out-of-stock label; otherwise
     * buy is shown and none stays invisible.
     */
    private void showNormalBtn() {
        if (!goodsDetails.getGoods().isOn_sale()) {
            canNotToBuy("已下架", false);
        } else {
            if (goodsDetails.getGoods().getStock_num() > 0) {
                setCartVisibility();
                buy.setVisibility(View.VISIBLE);
                none.setVisibility(View.INVISIBLE);
            } else {
                canNotToBuy("暂无库存", false);
            }
        }
        // As in setCartVisibility, null allows the cart; goods that can't be bought keep it hidden.
        if (Boolean.FALSE.equals(goodsDetails.getCan_add_to_cart())) {
            toCart.setVisibility(View.GONE);
        } else if (buy.getVisibility() == View.VISIBLE) {
            toCart.setVisibility(View.VISIBLE);
        }
        shengji.setVisibility(View.GONE);

    }

    /**
     * Makes the same availability checks as showNormalBtn. It then relabels the cart button for
     * direct purchase and the buy button for asking others to bargain.
     */
    private void showBottomBargainBtn() {
        if (!goodsDetails.getGoods().isOn_sale()) {
            canNotToBuy("已下架", false);
        } else {
            if (goodsDetails.getGoods().getStock_num() > 0) {
                setCartVisibility();
                buy.setVisibility(View.VISIBLE);
                none.setVisibility(View.INVISIBLE);
            } else {
                canNotToBuy("暂无库存", false);
            }
        }
        shengji.setVisibility(View.GONE);
        toCart.setText("直接购买");
        buy.setText("找人砍价");

    }

    /**
     * Picks the bottom bar for the goods. Normal, time-limited and bargain goods reuse the simpler
     * layouts, while group-buy and restricted goods compute their labels and states here.
     */
    private void initBtnType() {
        if (doesNormalView()) {
            showNormalBtn();
        } else {
            if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_TIME_LIMIT)) {
                // 限时
                showNormalBtn();
            } else if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_SPELL_BUCKS)) {
                // 拼团
                RunTimeData runTimeData = RunTimeData.getInstance();
                User user = User.getInstance();
                String desPrice;
                // The single-purchase price is the VIP price for VIP users and the original price
                // otherwise, formatted to two decimals by get2Double.
                if (runTimeData != null && user != null && user.isVip()) {
                    desPrice = String.format("￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getGoods().getVip_price())));
                } else {
                    desPrice = String.format("￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getGoods().getOriginal_price())));
                }
                toCart.setText(String.format("%s%s单独购买", desPrice, "\n"));
                // The group button shows a people range when hasMorePeople holds, and marks the
                // price as a starting price when hasJirtiPrice holds.
                if (goodsDetails.getActivity().hasMorePeople()) {
                    buy.setText(String.format("￥%s起%s%d~%d人成团", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price())), "\n", goodsDetails.getActivity().getPeople_number_limit(), goodsDetails.getActivity().getMax_people_number_limit()));
                } else {
                    if (goodsDetails.getActivity().hasJirtiPrice()) {
                        buy.setText(String.format("￥%s起%s%d人成团", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price())), "\n",
                                goodsDetails.getActivity().getPeople_number_limit()));
                    } else {
                        buy.setText(String.format("￥%s%s%d人成团", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price())), "\n",
                                goodsDetails.getActivity().getPeople_number_limit()));
                    }
                }
                showDoesCanGroupBuy(user, false);
                if (!goodsDetails.getGoods().isOn_sale()) {
                    toCart.setVisibility(View.INVISIBLE);
                    buy.setVisibility(View.INVISIBLE);
                    none.setVisibility(View.VISIBLE);
                    none.setText("已下架");
                    none.setClickable(false);
                } else {
                    if (goodsDetails.getGoods().getStock_num() > 0) {
                        // Coming from group details hides single purchase. The buy label then
                        // tells whether this visit opens a new group or joins the linked one.
                        if (fromSpellDetails) {
                            toCart.setVisibility(View.GONE);
                            buy.setVisibility(View.VISIBLE);
                            none.setVisibility(View.INVISIBLE);
                            if (goodsDetails.getSpell_bulk() == null || spellID.equals("")) {
                                if (goodsDetails.getActivity().hasJirtiPrice()) {
                                    buy.setText(String.format("我要开团 ￥%s起", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price()))));
                                } else {
                                    buy.setText(String.format("我要开团 ￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price()))));
                                }
                                showDoesCanKaituan();
                            } else {
                                if (goodsDetails.getSpell_bulk().doesCanJoinTheSpellBulk()) {
                                    buy.setText(String.format("我要参团 ￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price()))));
                                } else {
                                    if (goodsDetails.getActivity().hasJirtiPrice()) {
                                        buy.setText(String.format("我要开团 ￥%s起", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price()))));
                                    } else {
                                        buy.setText(String.format("我要开团 ￥%s", ComFunc.get2Double(String.valueOf(goodsDetails.getActivity().getGroup_price()))));
                                    }
                                    showDoesCanKaituan();
                                    if (!TextUtils.isEmpty(goodsDetails.getSpell_bulk().getFlash_alert())) {
                                        T.showLong(this, goodsDetails.getSpell_bulk().getFlash_alert());
                                    }
                                    // A linked group that can't be joined is forgotten here, so
                                    // doesCanJoinSpell and sendOrder later treat the purchase as
                                    // opening a new group.
                                    spellID = "";
                                    goodsDetails.setSpell_bulk(null);
                                }
                            }
                        } else {
                            setCartVisibility();
                            // Before the group buy starts, single purchase is hidden as well.
                            if (Long.parseLong(goodsDetails.getActivity().getStart_time()) > serverTime) {
                                // 还未开始
                                toCart.setVisibility(View.GONE);
                            } else {
                                toCart.setVisibility(View.VISIBLE);
                            }
                            showDoesCanKaituan();
                            none.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        canNotToBuy(null, false);
                    }
                }

            } else if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_SALES_RESTRICTION_)) {
                // 限量购
                if (Long.parseLong(goodsDetails.getActivity().getEnd_time()) < serverTime) {
                    // Restricted sale: ended, not started, sold out and per-user limit reached
                    // each disable buying with their own label, and the not-started label uses the
                    // smaller text style. Only the remaining case shows buy.
                    canNotToBuy("活动已结束", false);
                    none.setTextColor(getResources().getColor(R.color.white));
                    none.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    if (Long.parseLong(goodsDetails.getActivity().getStart_time()) > serverTime) {
                        // 未开始！！
                        Date startDate = new Date(Long.parseLong(goodsDetails.getActivity().getStart_time()) * 1000);
                        Date serverDate = new Date(serverTime * 1000);
                        canNotToBuy(getUnStartTime(startDate, serverDate, goodsDetails.getActivity().getLimit_num()), true);
                    } else {
                        if (goodsDetails.getGoods().getStock_num() <= 0) {
                            canNotToBuy("手慢了，抢光了", false);

                        } else {
                            if (goodsDetails.getActivity().getCan_buy_num() <= 0) {
                                canNotToBuy("一个ID限购" + goodsDetails.getActivity().getLimit_num() + "件", false);

                            } else {
                                setCartVisibility();
                                buy.setVisibility(View.VISIBLE);
                                none.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            } else if (doesBargainGoods()) {
                showBottomBargainBtn();
            }
        }

    }

    private boolean doesBargainGoods() {
        return goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_BARGAIN);
    }

    /**
     * Disables opening a group when the SKUs have no stock at all. Otherwise the eligibility rules
     * of doesCanBuyBtnShow apply.
     */
    private void showDoesCanKaituan() {
        if (doesNotCanPintuan()) {
            buy.setBackgroundResource(R.drawable.btn_color_gray);
            buy.setTextColor(getResources().getColor(R.color.white));
            buy.setText("库存不足");
            buy.setClickable(false);
        } else {
            doesCanBuyBtnShow();
        }
    }

    /**
     * Sums goods_stock_num over the goods' current SKU values, skipping entries with a null key or
     * value. Stocks of 0 and 0, or an empty map, give 0 and return true.
     */
    private boolean doesNotCanPintuan() {
        int totalNum = 0;
        Iterator<Map.Entry<String, MGoodsDetailsSkuValue>> iter = goodsDetails.getGoods().getSku_value().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, MGoodsDetailsSkuValue> entry = iter.next();
            String key = entry.getKey();
            MGoodsDetailsSkuValue val = entry.getValue();
            if (key != null && val != null) {
                totalNum += val.getGoods_stock_num();
            }
        }
        return totalNum <= 0;
    }

    /**
     * Styles the whole label with the small or the big text appearance for goods that can't be
     * bought.
     */
    private void setUnBuyBtnStatus(String des, boolean sizeSmall) {
        SpannableString styledText = new SpannableString(des);
        if (sizeSmall) {
            styledText.setSpan(new TextAppearanceSpan(this, R.style.style_unbuy_small), 0, des.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            styledText.setSpan(new TextAppearanceSpan(this, R.style.style_unbuy_big), 0, des.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        none.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * The day difference from getBetweenDay picks the label in getShowTimeUnStartByDif.
     */
    private String getUnStartTime(Date startDate, Date serverDate, int canBuyNum) {
        int betweenData = ComFunc.getBetweenDay(startDate, serverDate);
        String showTime = getShowTimeUnStartByDif(betweenData, startDate, canBuyNum);
        return showTime;
    }

    /**
     * A difference of 0 gives a today label with HH:mm, 1 gives a tomorrow label, and any other
     * value gives month, day and time. Each label adds the per-ID limit on a second line, so limit
     * 2 shows 2.
     */
    private String getShowTimeUnStartByDif(int betweenData, Date start, int canBuyNum) {
        return betweenData == 0 ? String.format("今天%s 开始\n一个ID限购%d件", ComFunc.GetStringByDate(start, "HH:mm"), canBuyNum) : betweenData == 1 ?
                String.format("明天%s 开始\n一个ID限购%d件", ComFunc.GetStringByDate(start, "HH:mm"), canBuyNum) : String.format("%s 开始\n一个ID限购%d件", ComFunc.GetStringByDate(start, "MM月dd日 HH:mm"), canBuyNum);
    }

    /**
     * Replaces both buttons with the disabled none button. A null or empty description keeps
     * whatever text none already had.
     */
    private void canNotToBuy(String des, boolean sizeSmall) {
        toCart.setVisibility(View.INVISIBLE);
        buy.setVisibility(View.INVISIBLE);
        none.setVisibility(View.VISIBLE);
        none.setClickable(false);
        if (des != null && !"".equals(des)) {
            setUnBuyBtnStatus(des, sizeSmall);
        }
        none.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Acts only on activity goods. Buying is allowed when the linked group can be joined;
     * otherwise it needs canGroupBuy and either no logged-in user (null user or empty id) or a
     * VIP. An ended group buy, judged by the device clock in seconds, disables the button whatever
     * else holds.
     */
    private void doesCanBuyBtnShow() {
        boolean can;
        User user = User.getInstance();
        if (!doesNormalView()) {
            if (goodsDetails.getSpell_bulk() != null && goodsDetails.getSpell_bulk().doesCanJoinTheSpellBulk()) {
                can = true;
            } else {
                if (!canGroupBuy) {
                    can = false;
                } else {
                    if (user == null) {
                        can = true;
                    } else if ((user).getId() == null || "".equals((user).getId())) {
                        can = true;
                    } else {
                        if ((user).isVip()) {
                            can = true;
                        } else {
                            can = false;
                        }
                    }
                }
            }

            if (doesSpellBulkGood()) {
                long endTime = Long.parseLong(goodsDetails.getActivity().getEnd_time());
                long currentTime = System.currentTimeMillis() / 1000;
                if (endTime < currentTime) {
                    can = false;
                }
            }

            if (can) {
                buy.setBackgroundResource(R.drawable.btn_color_red);
                buy.setTextColor(Color.rgb(255, 255, 255));
                buy.setClickable(true);
            } else {
                buy.setBackgroundResource(R.color.btn_d8d8d8);
                buy.setTextColor(Color.WHITE);
                buy.setClickable(false);
            }
        }
    }

    /**
     * Uses tempActivity, so it still sees the server's activity type after the page model has
     * dropped an expired one. Restricted goods only hide the upgrade entry. Group-buy goods follow
     * the rules of doesCanBuyBtnShow, adding the coming-soon label when doesStart is set.
     * Time-limited or bargain goods whose end time has passed on the device clock trigger a
     * details reload.
     */
    private void showDoesCanGroupBuy(User user, boolean doesStart) {
        if (doesSaleGood()) {
            shengji.setVisibility(View.GONE);
        } else if (doesSpellBulkGood()) {
            // 拼团
            boolean can = false;
            if (goodsDetails.getSpell_bulk() != null && goodsDetails.getSpell_bulk().doesCanJoinTheSpellBulk()) {
                can = true;
            } else {
                if (!canGroupBuy) {
                    can = false;
                } else {
                    if (user == null) {
                        can = true;
                    } else if ((user).getId() == null || "".equals((user).getId())) {
                        can = true;
                    } else {
                        if ((user).isVip()) {
                            can = true;
                        } else {
                            can = false;
                        }
                    }
                }
            }
            long endTime = Long.parseLong(goodsDetails.getActivity().getEnd_time());
            long currentTime = System.currentTimeMillis() / 1000;
            if (endTime < currentTime) {
                can = false;
            }

            if (can) {
                buy.setBackgroundResource(R.drawable.btn_color_red);
                buy.setTextColor(Color.rgb(255, 255, 255));
                buy.setClickable(true);
            } else {
                if (doesStart) {
                    buy.setText("即将开团");
                }
                buy.setBackgroundResource(R.color.btn_7ddd137b);
                buy.setTextColor(Color.WHITE);
                buy.setClickable(false);
            }
            // The upgrade entry appears only for a logged-in non-VIP user who cannot join the
            // linked group.
            if (user == null) {
                shengji.setVisibility(View.GONE);
            } else if ((user).getId() == null || "".equals((user).getId())) {
                shengji.setVisibility(View.GONE);
            } else {
                if (user.isVip()) {
                    shengji.setVisibility(View.GONE);
                } else {
                    if (goodsDetails.getSpell_bulk() != null && goodsDetails.getSpell_bulk().doesCanJoinTheSpellBulk()) {
                        shengji.setVisibility(View.GONE);
                    } else {
                        shengji.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            if (doesXianshigou()) {
                long endTime = Long.parseLong(goodsDetails.getActivity().getEnd_time());
                long nowTime = System.currentTimeMillis() / 1000;
                if (endTime <= nowTime) {
                    NetWorkFun.getGoodsDetails(networkHelper, spu_id, spellID, "");
                    showProgress("正在获取详情");
                }
            } else if (doesBargainGoods()) {
                long endTime = Long.parseLong(goodsDetails.getActivity().getEnd_time());
                long nowTime = System.currentTimeMillis() / 1000;
                if (endTime <= nowTime) {
                    NetWorkFun.getGoodsDetails(networkHelper, spu_id, spellID, "");
                    showProgress("正在获取详情");
                }
            }
        }
    }

    /**
     * Creates the two panes once. Later detail reloads reuse them and only push new data.
     */
    private void initViewType() {
        if (fragmentNormalTop == null || fragmentNormalBottom == null) {
            fragmentNormalTop = new FragmentNormalTop(this, getLayoutInflater().inflate(R.layout.view_goods_main_nomal, null), serverTime);
            fragmentNormalTop.setOnViewScrollListener(this);
            fragmentNormalBottom = new FragmentNormalWeb(this, getLayoutInflater().inflate(R.layout.view_gooddetails_bottom_normal, null));
            draglayout.setSnapPages(fragmentNormalTop, fragmentNormalBottom);
        }
    }

    /**
     * Returns false only for group-buy, restricted, time-limited and bargain activities. Types
     * number, money, exchange and discount return true and stay attached. Any other type, or a
     * null type, is removed from goodsDetails as a side effect before true is returned.
     */
    private boolean doesNormalView() {
        if (goodsDetails != null && goodsDetails.getActivity() != null) {
            if (goodsDetails.getActivity() == null || goodsDetails.getActivity().getAct_type() == null ||
                    (!goodsDetails.getActivity().getAct_type().equals("number") && !goodsDetails.getActivity().getAct_type().equals("money")
                            && !goodsDetails.getActivity().getAct_type().equals("exchange") && !goodsDetails.getActivity().getAct_type().equals("discount"))) {
                if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() != null &&
                        (goodsDetails.getActivity().getAct_type().equals(TYPE_SPELL_BUCKS) || goodsDetails.getActivity().getAct_type().equals(TYPE_SALES_RESTRICTION_)
                                || goodsDetails.getActivity().getAct_type().equals(TYPE_TIME_LIMIT) || goodsDetails.getActivity().getAct_type().equals(TYPE_BARGAIN))) {
                    return false;
                } else {
                    goodsDetails.setActivity(null);
                }
            }
        }
        return true;
    }

    private void notifyDataBack() {
        if (fragmentNormalTop != null) {
            fragmentNormalTop.initView(goodsDetails);
        }
    }

    /**
     * For normal goods, a selection whose size no longer matches the goods' SKU attributes is
     * discarded and rebuilt, for example two stored entries against three attributes.
     */
    private void notifyChoseTypeChanged() {
        if (doesNormalView()) {
            if (choseItem.size() != goodsDetails.getGoods().getSku_attrs().size()) {
                choseItem = null;
                setSKULData();
            }
        }
        if (fragmentNormalTop != null) {
            fragmentNormalTop.showTypeLayer(choseItem);
        }
    }

    /**
     * The dot only tells whether the cart holds anything; no count is shown.
     */
    private void showCartNum() {
        if (goodsDetails.getCarts_count() > 0) {
            point.setVisibility(View.VISIBLE);
        } else {
            point.setVisibility(View.GONE);
        }
    }

    private void showCollectionsChanged() {
        if (goodsDetails.getGoods().isIs_collected()) {
            shoucangIcon.setText(getResources().getString(R.string.icon_shoucang));
            shoucangIcon.setTextColor(getResources().getColor(R.color.buy_red_click));
        } else {
            shoucangIcon.setText(getResources().getString(R.string.icon_shoucang_un));
            shoucangIcon.setTextColor(getResources().getColor(R.color.btn_text666));
        }
    }

    /**
     * Builds one choice per SKU attribute, but only when there is no selection yet. An attribute
     * with exactly one value is preselected and the others start with an empty val_id, so
     * attributes with values [red] and [S, M] give choices red and empty.
     */
    private void setSKULData() {
        if (choseItem == null || choseItem.size() == 0) {
            choseItem = new ArrayList<>();
            for (int i = 0; i < goodsDetails.getGoods().getSku_attrs().size(); i++) {
                choseItem.add(new GoodsDetailsChoseItem());
                choseItem.get(i).setAttr_id(goodsDetails.getGoods().getSku_attrs().get(i).getAttr_id());
                if (goodsDetails.getGoods().getSku_attrs().get(i) != null && goodsDetails.getGoods().getSku_attrs().get(i).getValues().size() == 1) {
                    choseItem.get(i).setVal_id(goodsDetails.getGoods().getSku_attrs().get(i).getValues().get(0).getVal_id());
                } else {
                    choseItem.get(i).setVal_id("");
                }
            }
        }
    }

    /**
     * Starts at 0, so the first setSKULDataForSBAgain call always rebuilds.
     */
    private int mBuyType = 0;

    /**
     * Builds the same way as setSKULData but from goodsDetailsBk, and runs only when the buy type
     * differs from the previous call. Switching between group and single purchase resets the
     * selection, while reopening the same kind keeps it.
     */
    private void setSKULDataForSBAgain(int buyType) {
        if (mBuyType != buyType) {
            mBuyType = buyType;
            choseItem = new ArrayList<>();
            for (int i = 0; i < goodsDetailsBk.getGoods().getSku_attrs().size(); i++) {
                choseItem.add(new GoodsDetailsChoseItem());
                choseItem.get(i).setAttr_id(goodsDetailsBk.getGoods().getSku_attrs().get(i).getAttr_id());
                if (goodsDetailsBk.getGoods().getSku_attrs().get(i) != null && goodsDetailsBk.getGoods().getSku_attrs().get(i).getValues().size() == 1) {
                    choseItem.get(i).setVal_id(goodsDetailsBk.getGoods().getSku_attrs().get(i).getValues().get(0).getVal_id());
                } else {
                    choseItem.get(i).setVal_id("");
                }
            }
        }
    }

    /**
     * Checks tempActivity rather than activity, so the answer survives the activity being cleared
     * after expiry.
     */
    private boolean doesSaleGood() {
        if (goodsDetails != null && goodsDetails.getTempActivity() != null
                && goodsDetails.getTempActivity().getAct_type() != null && goodsDetails.getTempActivity().getAct_type().equals(TYPE_SALES_RESTRICTION_)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Group-buy counterpart of doesSaleGood, also based on tempActivity; doesXianshigou does the
     * same for time-limited goods.
     */
    private boolean doesSpellBulkGood() {
        if (goodsDetails != null && goodsDetails.getTempActivity() != null
                && goodsDetails.getTempActivity().getAct_type() != null && goodsDetails.getTempActivity().getAct_type().equals(TYPE_SPELL_BUCKS)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean doesXianshigou() {
        return goodsDetails != null && goodsDetails.getTempActivity() != null && goodsDetails.getTempActivity() != null
                && goodsDetails.getTempActivity().getAct_type() != null && goodsDetails.getTempActivity().getAct_type().equals(TYPE_TIME_LIMIT);
    }

    /**
     * True only for restricted goods with a logged-in user, and both user_type branches accept. A
     * logged-out user gets a toast and the login screen, and the result is false.
     */
    private boolean doesCanBuyBySall() {
        // 限購的時候！
        if (doesSaleGood()) {
            if (User.getInstance() != null && User.getInstance().isLogin()) {
                // 用戶會員校驗
                if (goodsDetails.getTempActivity().getUser_type().equals("common")) {
                    // 都可以購買
                    return true;
                } else {
                    return true;
                }
            } else {
                T.showBaseErrorShortByDex(this, "您未登录，请先登录");
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("CURRENT_FINISH", true);
                startActivityForResult(intent, 1211);
            }
        }
        return false;
    }

    /**
     * Single click handler bound by InjectView, dispatching on the view id. Handlers set
     * forGroupBuy before opening the popup, because sendOrder reads it later.
     */
    public void btnClick(View v) {
        if (v.getId() == btnBack.getId()) {
            backInitColor();
            backForSetBack();
        } else if (v.getId() == btnCart.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, CartActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ivMsgChatIn) {
            backInitColor();
            showTopView(true);
            ComFunc.intoChat(this);
        } else if (v.getId() == toCart.getId()) {
            // Cart button types: 7 for bargain goods and 5 for group-buy goods (single purchase).
            // In other activity cases, haitao_replace goods get 2 and all the rest get 1 or 3.
            if (doesNormalView()) {
                forGroupBuy = false;
                showToastBuyView(1);
            } else {
                if (doesBargainGoods()) {
                    forGroupBuy = false;
                    showToastBuyView(7);
                } else if (doesSaleGood()) {
                    forGroupBuy = false;
                    showToastBuyView(1);
                } else if (doesXianshigou()) {
                    forGroupBuy = false;
                    showToastBuyView(1);
                } else {
                    forGroupBuy = false;
                    if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_SPELL_BUCKS)) {
                        // 是拼团
                        showToastBuyView(5);
                    } else {
                        if (goodsDetails.getGoods().getGoods_type().equals(TYPE_HAITAO_REPLACE)) {
                            // 是海淘
                            showToastBuyView(2);
                        } else {
                            // 是普通
                            showToastBuyView(3);
                        }
                    }
                }
            }
        } else if (v.getId() == buy.getId()) {
            // 如果是新人
            if (!doesCanJoinForApprentice()) {
                showAlertForApprentice();
            } else {
                if (doesNormalView()) {
                    forGroupBuy = false;
                    showToastBuyView(2);
                } else {
                    if (doesBargainGoods()) {
                        forGroupBuy = false;
                        showToastBuyView(6);
                    } else if (doesSaleGood()) {
                        forGroupBuy = false;
                        showToastBuyView(2);
                    } else if (doesXianshigou()) {
                        forGroupBuy = false;
                        showToastBuyView(2);
                    } else if (doesSpellBulkGood()) {
                        activityFoCart = false;
                        forGroupBuy = true;
                        showToastBuyView(4);
                    } else {
                        forGroupBuy = false;
                        showToastBuyView(2);
                    }
                }
            }
        } else if (v.getId() == mengban.getId()) {

        } else if (v.getId() == shoucang.getId()) {
            // Collecting toggles. Removal runs the deleteColection task, and adding goes through
            // NetWorkFun and returns as TAG_ADD_COLLECTIONS; logged-out users go to login with
            // request code 1211.
            if (User.getInstance() != null && User.getInstance().isLogin()) {
                if (goodsDetails.getGoods().isIs_collected()) {
                    deleteColection task = new deleteColection(this, delGoodsCollections());
                    task.execute();
                } else {
                    NetWorkFun.getInstance().addGoodsCollections(networkHelper, goodsDetails.getGoods().getSpu_sn(), String.valueOf(goodsDetails.getGoods().getId()));
                    showProgress("正在收藏商品");
                }
            } else {
                T.showBaseErrorShortByDex(this, "您未登录，请先登录");
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("CURRENT_FINISH", true);
                startActivityForResult(intent, 1211);
            }
        } else if (v.getId() == share.getId()) {
            share();
        } else if (v.getId() == backTop.getId()) {
            draglayout.snapToPrev();
            backTop.setVisibility(View.GONE);
            backForViewToTop();

        } else if (v.getId() == shengji.getId()) {

        } else if (v.getId() == orderlayer.getId()) {
            // Tapping the new-order toast opens the group details of the order it shows.
            if (spellBullks != null) {
                if (spellBullks.getOrder() != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, PintuanDetail.class);
                    intent.putExtra("pintuanID", String.valueOf(spellBullks.getOrder().getSpell_bulk_id()));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Blocks one case only: group-buy goods with a linked group, a logged-in user and an activity
     * flagged is_apprentice. There the result is the user's own isUser_is_apprentice flag, and
     * every other case returns true.
     */
    private boolean doesCanJoinForApprentice() {
        if (!doesSpellBulkGood()) {
            return true;
        } else {
            if (TextUtils.isEmpty(spellID)) {
                return true;
            } else {
                if (User.getInstance() != null && User.getInstance().isLogin()) {
                    if (goodsDetails.getActivity().is_apprentice()) {
                        return goodsDetails.getActivity().is_apprentice() && goodsDetails.getActivity().isUser_is_apprentice();
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Title and content come from the activity's apprentice_msg. Accepting closes the popup,
     * forgets the linked group and the selection, and reloads, so the page switches to opening a
     * new group.
     */
    private void showAlertForApprentice() {
        android.app.AlertDialog.Builder normalDialog = new android.app.AlertDialog.Builder(this);
        normalDialog.setTitle(goodsDetails.getActivity().getApprentice_msg().getTitle());
        normalDialog.setMessage(goodsDetails.getActivity().getApprentice_msg().getContent());
        normalDialog.setPositiveButton("马上开团", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (buyView != null && buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                spellID = "";
                if (choseItem != null) {
                    choseItem = null;
                }
                NetWorkFun.getGoodsDetails(networkHelper, spu_id, spellID, "");

            }
        });
        normalDialog.setNegativeButton("再看看吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    /**
     * Restricted goods open the popup only inside the sale window with stock and remaining
     * allowance left; otherwise nothing happens. Bargain goods open type 2, and all other goods
     * open type 3.
     */
    @Override
    public void onTypeToCart() {
        if (goodsDetails.getTempActivity() != null && goodsDetails.getTempActivity().getAct_type().equals(TYPE_SALES_RESTRICTION_)) {
            if ((Long.parseLong(goodsDetails.getTempActivity().getEnd_time()) < serverTime) || (Long.parseLong(goodsDetails
                    .getTempActivity().getStart_time()) > serverTime)) {
                return;
            } else {
                if (goodsDetails.getGoods().getStock_num() > 0 && goodsDetails.getTempActivity().getCan_buy_num() > 0) {
                    // 可以买了！
                    showToastBuyView(3);
                }
            }
        } else {
            if (doesBargainGoods()) {
                forGroupBuy = false;
                showToastBuyView(2);
            } else {
                showToastBuyView(3);
            }
        }

    }

    private void scrollToNextView() {
        draglayout.snapToNextFast();
    }

    @Override
    public void onBackPressed() {
        backInitColor();
        backForSetBack();
    }

    private void backForViewToTop() {
        fragmentNormalTop.scrollTop();
        fragmentNormalBottom.scrollToTop();
    }

    /**
     * Without share_config, a toast is shown instead. The platform callback handles three indices
     * here. 11 copies the share URL, 10 opens the QR code screen with name, prices, the user's
     * nick name and the SKU summary from getGoodsType, and 9 downloads every carousel image in the
     * background when the network is available.
     */
    private void share() {
        if (goodsDetails.getShare_config() == null) {
            T.showBaseErrorShortByDex(this, "信息获取失败，请稍后再试");
        } else {
            ShareSDK.stopSDK(this);
            SharePopupWindow share = new SharePopupWindow(GoodsDetailsActivity.this, GoodsDetailsActivity.this);
            share.setPlatformListener(new SharePopupWindow.SharePlatformListener() {
                @Override
                public void clickPlatform(int index, String des) {
                    if (index == 11) {
                        if (!com.calretix.library.utils.BaseComFunc.isNull(goodsDetails.getShare_config().getUrl())) {
                            CommonUtil.copyTextToClipboard(GoodsDetailsActivity.this, goodsDetails.getShare_config().getUrl());
                        } else {
                            BaseToast.show(GoodsDetailsActivity.this, "链接为空");
                        }
                    } else {
                        if (index == 10) {
                            Intent intent = new Intent();
                            intent.setClass(GoodsDetailsActivity.this, ShareGoodsQRCodeActivty.class);
                            CShareGoodsBean shareBena = new CShareGoodsBean();
                            shareBena.setCycle_pic(goodsDetails.getGoods().getCycle_pic());
                            shareBena.setLink_url(goodsDetails.getShare_config().getUrl());
                            shareBena.setSpu_name(goodsDetails.getGoods().getSpu_name());
                            shareBena.setVip_price(goodsDetails.getShare_config().getMin_price());
                            shareBena.setNormal_price(goodsDetails.getShare_config().getOriginal_price());
                            shareBena.setUser_name(User.getInstance().getNick_name());
                            shareBena.setGood_type(getGoodsType());
                            intent.putExtra("detail", shareBena);
                            startActivity(intent);
                        } else if (index == 9) {
                            if (!com.calretix.library.utils.BaseComFunc.isNetworkAvailable(GoodsDetailsActivity.this)) {
                                BaseToast.show(GoodsDetailsActivity.this, "网络连接异常，请检测网络");
                            } else {
                                if (goodsDetails.getGoods() != null && goodsDetails.getGoods().getCycle_pic().size() > 0) {
                                    Thread thread = new Thread(connectNet);
                                    thread.start();
                                }
                            }
                        }
                    }
                }

                @Override
                public boolean isShareing() {
                    return false;
                }
            });
            share.setShareType(3);
            share.setSelfDoing(true);
            share.setAddMiaoXiuLong(true);
            share.setChangtuName("商品二维码");
            share.setAddMiaoXiuCopysrc(true);
            if (goodsDetails.getGoods() != null && goodsDetails.getGoods().getCycle_pic().size() > 0) {
                share.setAddMiaoXiuDownLoad(true);
            }
            ShareModel model = new ShareModel();
            model.setImageUrl(goodsDetails.getShare_config().getImage());
            model.setText(goodsDetails.getShare_config().getDescription());
            model.setTitle(goodsDetails.getShare_config().getTitle());
            model.setUrl(goodsDetails.getShare_config().getUrl());
            share.initShareParams(model);
            share.showShareWindow();
            share.showAtLocation(detail_rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            needResume = true;
        }
    }

    /**
     * Builds an SKU summary for sharing. It joins attribute names with slashes, adds a colon, then
     * gives each SKU value key's value names joined by slashes, each followed by two spaces.
     * Activity SKUs are preferred when present, and any failure returns an empty string.
     */
    private String getGoodsType() {
        try {
            List<MGoodsDetailsSkuAttrs> skus;
            if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getSku_attrs() != null && goodsDetails.getActivity().getSku_attrs().size() > 0) {
                skus = goodsDetails.getActivity().getSku_attrs();
            } else {
                skus = goodsDetails.getGoods().getSku_attrs();
            }
            if (skus == null || skus.size() == 0) {
                return "";
            }
            int i;

            StringBuffer sbTitle = new StringBuffer();
            HashMap<String, String> desMap = new HashMap<>();
            for (i = 0; i < skus.size(); i++) {
                MGoodsDetailsSkuAttrs attrs = skus.get(i);
                if (i > 0) {
                    sbTitle.append("/");
                }
                sbTitle.append(attrs.getName());
                int attrsSize = attrs.getValues().size();
                for (int j = 0; j < attrsSize; j++) {
                    MGoodsDetailsSkuAttrsValues values = attrs.getValues().get(j);
                    // desMap keys have the form attr_id:val_id, so SKU keys can be resolved part
                    // by part.
                    String key = values.getAttr_id() + ":" + values.getVal_id();
                    desMap.put(key, values.getValue());
                }
            }
            StringBuffer totalDes = new StringBuffer();
            totalDes.append(sbTitle.toString()).append(":").append("    ");
            HashMap<String, MGoodsDetailsSkuValue> skuValue;
            if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getSku_value() != null) {
                skuValue = goodsDetails.getActivity().getSku_value();
            } else {
                skuValue = goodsDetails.getGoods().getSku_value();
            }
            Iterator<Map.Entry<String, MGoodsDetailsSkuValue>> iter = skuValue.entrySet().iterator();
            while (iter.hasNext()) {
                StringBuffer sb = new StringBuffer();
                Map.Entry<String, MGoodsDetailsSkuValue> entry = iter.next();
                String key = entry.getKey();
                // The first and last characters of each SKU key are removed and the rest is split
                // on semicolons. An inner text 1:2;3:4 yields parts 1:2 and 3:4, which are looked
                // up in desMap; a part with no entry appends the text null.
                key = key.substring(1, key.length() - 1);
                String[] parts = key.split(";");
                for (i = 0; i < parts.length; i++) {
                    if (i > 0 && i != parts.length) {
                        sb.append("/");
                    }
                    sb.append(desMap.get(parts[i]));
                }
                totalDes.append(sb.toString());
                totalDes.append("  ");
            }
            return totalDes.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Runs off the main thread. UI changes go through connectHanlder: message 0 shows progress,
     * and message 100 closes it after all images are saved. A failure tells and closes it on the
     * main thread.
     */
    private Runnable connectNet = new Runnable() {
        @Override
        public void run() {
            try {
                if (goodsDetails.getGoods().getCycle_pic().size() > 0) {
                    connectHanlder.sendEmptyMessage(0);
                    // Images are fetched and saved one after another. An exception on any of them
                    // ends the loop, so later images are not saved.
                    for (String item : goodsDetails.getGoods().getCycle_pic()) {
                        InputStream in = getImageStream(item);
                        Bitmap mBitmap = BitmapFactory.decodeStream(in);
                        if (in != null) {
                            in.close();
                        }
                        BaseComFunc.saveImageToGallery(GoodsDetailsActivity.this, mBitmap);
                    }
                    connectHanlder.sendEmptyMessage(100);
                }
            } catch (Exception e) {
                runOnUiThread(() -> {
                    BaseToast.show(GoodsDetailsActivity.this, "无法链接网络！");
                    if (_progressDialog != null) {
                        _progressDialog.dismiss();
                    }
                });
                e.printStackTrace();
            }
        }

    };

    /**
     * Opens a GET to the URL mapped by ComConst.mapUrl with a 5-second connect timeout. Only HTTP
     * 200 returns the body stream, which the caller closes; any other status disconnects and
     * yields null. It does network I/O, so it must not run on the main thread.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(com.calretix.thalassa.utils.ComConst.mapUrl(path));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there. 0
     * and 100 are the codes connectNet sends.
     */
    private Handler connectHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showProgress("");
                BaseToast.show(GoodsDetailsActivity.this, "正在下载图片，请稍后");
            } else if (msg.what == 100) {
                BaseToast.show(GoodsDetailsActivity.this, "下载完成");
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Removes the collection with a blocking JsonFuncMgr call off the main thread and shows its
     * own progress dialog, separate from the activity's. A null response or a biz_action other
     * than "0" shows a failure tip; "0" marks the goods as not collected and updates the icon.
     */
    protected class deleteColection extends AsyncTask<Object, Integer, MResponse> {
        private Context _context;
        private String deleteMsg;
        private ComProgressDialog _progressDialog;

        public deleteColection(Context context, String msg) {
            _context = context;
            deleteMsg = msg;
        }

        @Override
        protected void onPreExecute() {
            try {
                _progressDialog = new ComProgressDialog(_context);
                _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
                _progressDialog.showProgress();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected MResponse doInBackground(Object... params) {
            // Any exception leaves response null, which onPostExecute treats as failure.
            MResponse response = null;
            try {
                response = JsonFuncMgr.getInstance().sendDeleteCollection(deleteMsg);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    response = null;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(MResponse response) {

            _progressDialog.dismiss();
            if (response == null) {
                ComFunc.ShowTipDialog(response, "取消收藏失败，请重试", _context);
            } else if (response.getBiz_action().equals("0")) {
                try {
                    T.showBaseErrorShortByDex(_context, response.getBiz_msg());
                    goodsDetails.getGoods().setIs_collected(false);
                    showCollectionsChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ComFunc.ShowTipDialog(response, "取消收藏失败，请重试", _context);
            }
        }
    }

    /**
     * Serialises the single goods id as a JSON array, so id 57 gives [57].
     */
    private String delGoodsCollections() {
        ArrayList<Integer> removeList = new ArrayList<>();
        removeList.add(goodsDetails.getGoods().getId());
        Gson gson = new Gson();
        return gson.toJson(removeList);
    }

    /**
     * A page index above 0 is the description pane. Back-to-top appears, the pane's content loads
     * on the first visit, and the second tab is highlighted.
     */
    @Override
    public void onViewChanged(int index) {
        if (index > 0) {
            backTop.setVisibility(View.VISIBLE);
            showTopView(false);
            initBottomFirst();
            showTitleColor(false);
        } else {
            showTopView(true);
            backTop.setVisibility(View.GONE);
            showTitleColor(true);
        }
    }

    private boolean showBottomFirst = true;

    /**
     * Loads the description, the haitao_self flag and the FAQ URL once. showBottomFirst stays true
     * until the bottom pane exists, so a later visit tries again.
     */
    private void initBottomFirst() {
        if (showBottomFirst) {
            if (fragmentNormalBottom != null) {
                fragmentNormalBottom.initView(goodsDetails.getGoods().getDesc(), goodsDetails.getGoods().getGoods_type().equals("haitao_self"), goodsDetails.getGoods()
                        .getHaitao_faq_url());
                showBottomFirst = false;
            }
        }
    }

    /**
     * Measurements wait for window focus, when the views have sizes. canScrollHei is the gap
     * between the top pane's measured height and the screen height, so 2400 and 1920 give 480; it
     * is recomputed only while it is still 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (canScrollHei == 0) {
            if (fragmentNormalTop != null) {
                canScrollHei = Math.abs(fragmentNormalTop.getMeasHei() - RunTimeData.getInstance().getmScreenHeight());
            }
        }
        getAnimalPosition();
    }

    /**
     * Captured only once. Key 3 is the screen height minus the cart's y, so a screen of 1920 with
     * y 60 gives 1860.
     */
    private void getAnimalPosition() {
        if (animalPosition == null) {
            animalPosition = new SparseIntArray();
            int[] location = new int[2];
            animalIcon.getLocationInWindow(location);
            animalPosition.put(0, location[0]);
            animalPosition.put(1, location[1]);
            int[] location2 = new int[2];
            btnCart.getLocationInWindow(location2);
            animalPosition.put(2, location2[0]);
            animalPosition.put(3, RunTimeData.getInstance().getmScreenHeight() - location2[1]);
        }

    }

    /**
     * Scrolling has no effect until canScrollHei is known. Within that range the progress maps to
     * mAlpha, so t 240 of 480 gives 0.5 and mAlpha 127.
     */
    @Override
    public void onScroll(int x, int t, int oldx, int oldt) {
        if (canScrollHei == 0) {
            return;
        } else {
            if (t <= canScrollHei) {
                float percent = animateScroll(t);
                mAlpha = (int) (percent * MAX_ALPHA);
                int alphaReverse = alphaMax - mAlpha;
            }
        }
    }

    /**
     * Ratio of y to canScrollHei, capped at 1; onScroll calls it only when canScrollHei is
     * non-zero.
     */
    private float animateScroll(int y) {
        float s = ((float) y) / (canScrollHei);
        if (s > 1) {
            s = 1;
        }
        return s;
    }

    public void showTopView(boolean showTop) {
    }

    /**
     * The top pane finishes this page when it navigates away with destory set.
     */
    @Override
    public void gotoOtherView(boolean destory) {
        backInitColor();
        if (destory) {
            finish();
        }
    }

    /**
     * Type 2 from the top pane opens the buy popup for normal goods and the group popup (4)
     * otherwise. Every other type opens type 3 with forGroupBuy set.
     */
    @Override
    public void gotoToastBuy(int type) {
        if (type == 2) {
            if (doesNormalView()) {
                // show buy btn view
                forGroupBuy = false;
                showToastBuyView(2);
            } else {
                // show pintuan view!
                forGroupBuy = true;
                showToastBuyView(4);
            }
        } else {
            forGroupBuy = true;
            showToastBuyView(3);
        }
    }

    /**
     * The top pane reports group eligibility here. The flag is stored, any open popup is closed
     * and the bottom buttons are recomputed, with doesStart choosing the coming-soon label.
     */
    @Override
    public void cannotBuyGroup(boolean canBuy, boolean doesStart) {
        canGroupBuy = canBuy;
        if (buyView != null && buyView.isShowing()) {
            buyView.disMisPopwindow();
        }
        User user = User.getInstance();
        showDoesCanGroupBuy(user, doesStart);
    }

    @Override
    public void scrollToBottomView() {
        scrollToNextView();
    }

    @Override
    public void onViewDismiss() {
        if (orderlayer != null) {
            orderlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the recent-order toast only when the order has a picture. The view is created once and
     * then fed new data.
     */
    private void showNewOrder() {
        if (spellBullks != null && spellBullks.getOrder() != null) {
            if (!TextUtils.isEmpty(spellBullks.getOrder().getPic())) {
                if (newOrderView == null) {
                    newOrderView = new GoodsNewOrderToastView(this, orderlayer, spellBullks, this);
                } else {
                    newOrderView.setView(spellBullks);
                }
            }
        }
    }

    /**
     * The toast view asks for the next order, which is requested at once rather than after the
     * random delay.
     */
    @Override
    public void getSpellAgain() {
        getNewSpullOrder(false);
    }

    /**
     * One-shot request for recent group orders, posted through handler by getNewSpullOrder.
     */
    public class newRunnable implements Runnable {
        @Override
        public void run() {
            try {
                NetWorkFun.getInstance().getSpellBulksOrders(networkHelper);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private newRunnable newRunable;

    /**
     * Only group-buy goods poll. The first request waits (int)(Math.random()*3)+3 seconds, that is
     * 3, 4 or 5 seconds, and later ones go out at once; the result returns as TAG_GET_ORDER.
     */
    private void getNewSpullOrder(boolean first) {
        if (networkHelper != null && goodsDetails != null && goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals(TYPE_SPELL_BUCKS)) {
            if (first) {
                if (newRunable == null) {
                    newRunable = new newRunnable();
                }
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(newRunable, ((int) (Math.random() * 3) + 3) * 1000);
            } else {
                NetWorkFun.getInstance().getSpellBulksOrders(networkHelper);
            }
        }

    }

    /**
     * Refreshes the unread-message dot on chat broadcasts and ignores any failure.
     */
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

    /**
     * After mobile binding, repeats the order stored by clickToBuyConfirm and then clears
     * _goods_id, so a second broadcast can't place it again.
     */
    private class BindMobileBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "BindMobileBroadcastReceiver---界面收到广播-------");
            if (!com.calretix.library.utils.BaseComFunc.isNull(_goods_id)) {
                confirmOrder(_goods_id, _goods_number, _spellNum, _goodsSN);
                _goods_id = null;
            }
        }
    }
}
