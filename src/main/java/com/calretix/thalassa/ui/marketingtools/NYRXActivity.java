/*
 * Shows a tabbed list of marketing activities loaded from the server, and lets the user add a
 * product to the cart when a "cart" broadcast names one. onCreate reads the activity id, type and
 * chosen goods from the launching Intent, requests the activity list, and registers a receiver
 * that onDestroy unregisters. The parsed list decides between a no-data layer, a single page with
 * its rule text, or tabs bound to a ViewPager; currentPosition tracks the visible activity so the
 * title's share button can look up the config stored through setShareConfig. A broadcast triggers
 * a goods-details request, a chain of stock and cart checks, and then a bottom popup whose
 * add-to-cart callback runs the login check for restricted goods and posts the cart request.
 */
package com.calretix.thalassa.ui.marketingtools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrs;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrsValues;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsList;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsListItem;
import com.calretix.thalassa.ui.common.CommonViewTitle;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NYRXActivity extends BaseActivity implements GoodsDetailsToastBuy.OnGoodsViewListener {
    @InjectView(id = R.id.act_nyrx_main_content)
    private CoordinatorLayout rootView;
    @InjectView(id = R.id.act_nyrx_top_layer)
    private RelativeLayout commonTopLayer;
    @InjectView(id = R.id.act_nyrx_nodata_layer)
    private LinearLayout noDataLayer;
    @InjectView(id = R.id.act_nyrx_tabs)
    private TabLayout tabLayout;

    @InjectView(id = R.id.act_nyrx_top_one_text)
    private TextView topName;

    private ViewPager mViewPager;
    private NYRXPagerAdapter mPagerAdapter;
    private CommonViewTitle mCommonViewTitle;

    /**
     * Replaced in onCreate by the "activity_type" Intent extra, which may be null, and passed
     * unchanged to the activity-list request.
     */
    private String mActivityType = "";
    /**
     * Replaced in onCreate by the "activity_id" Intent extra, or 0 when the extra is absent;
     * showMoreData uses it to pick the tab that opens first.
     */
    private int mActivityID = 313;
    private static final String TYPE_BARGAIN = "bargain";
    private String chose_goods;
    /**
     * Index of the activity page in view; the share button reads it to find the activity id, so it
     * must stay in step with the ViewPager.
     */
    private int currentPosition = 0;
    /**
     * Share configs keyed by activity id rather than by page index, so they stay valid whatever
     * order the tabs are in.
     */
    private HashMap<Integer, MHomeShareConfig> allShareMap = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_marketingtools_nyrx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonViewTitle = new CommonViewTitle(commonTopLayer, 1, "优惠活动", this, new CommonViewTitle.onShareClickListener() {
            @Override
            public void onShareClick() {
                // The size check guards the get below, because currentPosition can point past the
                // list before it loads or after it shrinks.
                if (mMTList != null && mMTList.getActivities() != null && mMTList.getActivities().size() > currentPosition) {
                    int activityID = mMTList.getActivities().get(currentPosition).getId();
                    // Sharing does nothing until a config has been stored for this activity id
                    // through setShareConfig.
                    if (mCommonViewTitle != null && allShareMap.get(activityID) != null) {
                        mCommonViewTitle.share(allShareMap.get(activityID));
                    }
                }
            }
        });

        mActivityID = getIntent().getIntExtra("activity_id", 0);


        mActivityType = getIntent().getStringExtra("activity_type");
        chose_goods = getIntent().getStringExtra("chose_goods");

        // The receiver is registered in onCreate and unregistered in onDestroy, so the two calls
        // must stay paired.
        getActivityList();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with the exact action "cart" reach ReceiveBroadCast, and they must carry
        // an "spu_sn" extra naming the product.
        filter.addAction("cart");
        registerReceiver(receiveBroadCast, filter);
    }

    public void setShareConfig(int mActivityID, MHomeShareConfig share_config) {
        allShareMap.put(mActivityID, share_config);
    }

    /**
     * A null list, a null activities field and an empty list all lead to the no-data layer;
     * exactly one activity gets the untabbed layout.
     */
    private void showFragment() {
        if (mMTList != null && mMTList.getActivities() != null && mMTList.getActivities().size() != 0) {
            if (mMTList.getActivities().size() == 1) {
                showOneData();
            } else {
                showMoreData();
            }
        } else {
            showNodata();
        }
    }

    private void showNodata() {
        topName.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        noDataLayer.setVisibility(View.VISIBLE);
    }

    /**
     * The tab strip is hidden here, but it is still bound to the pager so the adapter and tabs are
     * wired the same way as in showMoreData.
     */
    private void showOneData() {
        topName.setVisibility(View.VISIBLE);
        topName.setText(mMTList.getActivities().get(0).getRule_desc());
        tabLayout.setVisibility(View.GONE);
        noDataLayer.setVisibility(View.GONE);

        mPagerAdapter = new NYRXPagerAdapter(getSupportFragmentManager(), mMTList, chose_goods);
        mViewPager = (ViewPager) findViewById(R.id.act_nyrx_container);
        mViewPager.setAdapter(mPagerAdapter);

        tabLayout.setupWithViewPager(mViewPager);
    }

    private void showMoreData() {
        topName.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        noDataLayer.setVisibility(View.GONE);

        mPagerAdapter = new NYRXPagerAdapter(getSupportFragmentManager(), mMTList, chose_goods);
        mViewPager = (ViewPager) findViewById(R.id.act_nyrx_container);
        mViewPager.setAdapter(mPagerAdapter);

        tabLayout.setupWithViewPager(mViewPager);
        // Opens the tab whose id matches the requested one; for ids [5, 9, 313] and a requested 9,
        // page 1 opens and currentPosition becomes 1. If no id matches, page 0 stays and
        // currentPosition keeps its value, and if ids repeat the last match wins.
        for (int i = 0; i < mMTList.getActivities().size(); i++) {
            if (mMTList.getActivities().get(i).getId() == mActivityID) {
                mViewPager.setCurrentItem(i);

                currentPosition = i;
            }
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                BaseLogUtils.i("showMoreData", "onTabSelected" + tab.getPosition());
                // Keeps currentPosition in step with the tabs so later share clicks use the
                // activity the user picked.
                currentPosition = tab.getPosition();
                mViewPager.setCurrentItem(currentPosition);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                BaseLogUtils.i("showMoreData", "onTabUnselected" + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                BaseLogUtils.i("showMoreData", "onTabReselected" + tab.getPosition());
            }
        });

    }

    private void getActivityList() {
        NetworkHelper<MResponse> networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(new UIDataListener<MResponse>() {

            @Override
            public void onDataChanged(MResponse data, Object tag) {

                // If parsing throws, showFragment is skipped and the no-data layer is shown with
                // an error toast.
                mMTList = new MMarketingToolsList();
                try {
                    JSONObject dataJson = new JSONObject(data.getData());
                    mMTList = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), mMTList.getClass());

                    showFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                    showNodata();
                    T.showBaseErrorShort(NYRXActivity.this);
                }
            }

            @Override
            public void onErrorHappened(String errorCode, String errorMessage, Object tag, String errorData) {
                T.showBaseErrorShort(NYRXActivity.this);
            }
        });
        NetWorkFun.getInstance().getGoodsActivityList(networkHelper, mActivityType, mActivityID);
    }
    /**
     * Returning true without inflating anything displays an options menu that has no items of its
     * own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called after a successful add to cart so the title's cart indicator shows the change.
     */
    public void refreshCart() {
        mCommonViewTitle.showCartPoint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiveBroadCast);
    }

    private MMarketingToolsList mMTList;
    private ComProgressDialog _progressDialog;
    /**
     * Holds the popup currently on screen; showToastBuyView dismisses and replaces it, so at most
     * one popup is held here at a time.
     */
    GoodsDetailsToastBuy buyView;
    private MGoodDetailsMain goodsDetails;
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Reused across broadcasts: setSKULData clears it rather than allocating a new list on each
     * product.
     */
    private ArrayList<GoodsDetailsChoseItem> choseItem;

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The product's spu_sn is captured final so the network callback below can use it
            // after onReceive returns.
            final String spu_sn = intent.getStringExtra("spu_sn");
            NetworkHelper<MResponse> networkHelper = new ReverseRegisterNetworkHelper(context);
            networkHelper.setUiDataListener(new UIDataListener<MResponse>() {

                @Override
                public void onDataChanged(MResponse data, Object tag) {
                    goodsDetails = getMGoodsDetails(data.getData());

                    // The checks run in order and only the first failing one shows its toast: off
                    // sale, stock at zero or below, cart flag explicitly FALSE (a null flag
                    // passes), and a restricted activity with no purchases left. Only a product
                    // passing all four gets SKU defaults and the buy popup.
                    if (!goodsDetails.getGoods().isOn_sale()) {
                        T.showShort(NYRXActivity.this, "商品已下架");
                    } else if (goodsDetails.getGoods().getStock_num() <= 0) {
                        T.showShort(NYRXActivity.this, "商品已售罄");

                    } else if (Boolean.FALSE.equals(goodsDetails.getCan_add_to_cart())) {
                        T.showShort(NYRXActivity.this, "此商品不支持加入购物车");
                    } else if (goodsDetails.getActivity() != null && "restricted".equals(goodsDetails.getActivity().getAct_type()) && goodsDetails.getActivity().getCan_buy_num() <= 0) {
                        T.showShort(NYRXActivity.this, "此商品不支持加入购物车");
                    } else {
                        setSKULData();
                        showToastBuyView();
                    }
                    // The progress dialog is opened after the request is sent, so both callbacks
                    // dismiss it whatever the outcome.
                    if (_progressDialog != null) {
                        _progressDialog.dismiss();
                    }
                }

                @Override
                public void onErrorHappened(String errorCode, String errorMessage, Object tag, String errorData) {

                    T.showShort(NYRXActivity.this, "此商品不支持加入购物车");

                    if (_progressDialog != null) {
                        _progressDialog.dismiss();
                    }
                }
            });

            // The product has no goods id here, only its spu_sn, and the details are requested
            // with "show_activity" so the response carries the activity fields used by the checks
            // above.
            NetWorkFun.getGoodsDetails(networkHelper, spu_sn, null, "show_activity");
            showProgress("");
        }
    }

    /***
     * 将服务器返回的json转化为Bean
     *
     * @param json
     * @return
     */
    private MGoodDetailsMain getMGoodsDetails(String json) {
        // If parsing fails, the method returns whatever object was last assigned to home, so
        // callers get an object rather than null.
        MGoodDetailsMain home = new MGoodDetailsMain();
        try {
            JSONObject dataJson = new JSONObject(json);
            home = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), home.getClass());
            // The optional "user" object is parsed separately and only its collected flag is
            // copied onto the goods, so the rest of the user data is dropped.
            if (new JSONObject(json).has("user")) {
                MGoodsDetailsUser detailUser = new MGoodsDetailsUser();
                MGoodsDetailsUser detailUser1 = NetWorkFun.getInstance().fromJsonDate(new JSONObject(json).getJSONObject("user").toString(), detailUser.getClass());
                home.getGoods().setIs_collected(detailUser1.isIs_collected());
            }
        } catch (Exception e) {
            e.printStackTrace();

            T.showBaseErrorShort(this);
        }
        return home;
    }

    /**
     * Builds one choice entry per SKU attribute, in the same order as the attributes. An attribute
     * with exactly one value is preselected; others get an empty val_id so the popup asks the
     * user. For attributes color [red] and size [S, M], color gets red's val_id and size gets "".
     */
    private void setSKULData() {

        if (choseItem == null) {
            choseItem = new ArrayList<>();
        } else {
            choseItem.clear();
        }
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

    private void showToastBuyView() {

        // On-sale status is checked again here, even though the receiver has already checked it,
        // so this method can be called without that earlier check.
        if (!goodsDetails.getGoods().isOn_sale()) {
            T.showShort(this, "该商品已下架");


        } else {
            // Any popup still open is dismissed before a new one is built, so two popups never
            // stack over rootView.
            if (buyView != null) {
                if (buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                buyView = null;
            }
            buyView = new GoodsDetailsToastBuy(this, this, goodsDetails,
                    choseItem, this);
            buyView.setOnGoodsViewListener(this);
            buyView.setFocusable(true);
            buyView.setFromCartPintuan(false);
            // Anchored to the bottom of the root CoordinatorLayout, starting with a quantity of 1
            // and the defaults made by setSKULData.
            buyView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, 1, choseItem, 1);

        }
    }

    @Override
    public void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem, int choseNum) {


    }

    @Override
    public void onAddToCart(String goods_id, int goods_number, MCartList cartList, String goods_sn) {

        // The popup's add-to-cart result goes through the restricted-sale gate before any request
        // is sent.
        sendAddCart(goods_id, goods_number, goods_sn);

    }

    @Override
    public void onClickToBuy(String goods_id, int goods_number, int spellNum, String goodsSN, int type) {

    }

    /**
     * True only when the loaded product belongs to an activity whose type is "restricted"; a null
     * product, activity or type all count as unrestricted.
     */
    private boolean doesSaleGood() {
        if (goodsDetails != null) {
            if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() != null && goodsDetails.getActivity().getAct_type().equals("restricted")) {
                return true;
            }
        }
        return false;
    }

    private void sendAddCart(final String goods_id, final int goods_number, final String goods_sn) {
        // Restricted goods need a logged-in user; if the user is not logged in, doesCanBuyBySall
        // opens the login screen and returns false, so no cart request is made and the user must
        // tap add again after logging in.
        if (doesSaleGood()) {
            if (doesCanBuyBySall()) {
                sendAddToCart(goods_id, goods_number, goods_sn);
            }

        } else {
            sendAddToCart(goods_id, goods_number, goods_sn);
        }
    }

    private void sendAddToCart(String goods_id, int goods_number, String goods_sn) {
        NetworkHelper<MResponse> networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(new UIDataListener<MResponse>() {

            @Override
            public void onDataChanged(MResponse data, Object tag) {

                T.showShort(NYRXActivity.this, "添加购物车成功");
                // On success the popup closes and the cart indicator refreshes; on failure the
                // popup stays open so the user can retry, showing the server's error message.
                if (buyView != null && buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                refreshCart();
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorHappened(String errorCode, String errorMessage, Object tag, String errorData) {
                T.showBaseErrorShortByDex(NYRXActivity.this, errorMessage);
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                }
            }
        });
        NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn);
        showProgress("");
    }

    /**
     * 判断是否可以对限售商品进行加车操作
     */
    private boolean doesCanBuyBySall() {
        // Any logged-in user yields true whatever the user_type value. A user who is not logged in
        // gets a toast, and the login screen starts with request code 1211 and "CURRENT_FINISH"
        // set.
        boolean canRun = false;
        if (doesSaleGood()) {
            if (User.getInstance() != null && User.getInstance().isLogin()) {
                if (goodsDetails.getActivity().getUser_type().equals("common")) {
                    canRun = true;
                } else {
                    canRun = true;
                }
            } else {
                T.showBaseErrorShortByDex(this, "您未登录，请先登录");
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("CURRENT_FINISH", true);
                startActivityForResult(intent, 1211);

            }
        }

        return canRun;
    }

    private void showProgress(String msg) {

        // One dialog is created lazily and reused, so every request shows and dismisses the same
        // instance.
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }
}
