/*
 * Shows the goods page for one brand. onCreate reads the title, interface name, "all" flag and
 * param from the launching intent, sends a brand request through a network helper that reports
 * back to this activity, and shows a progress dialog. When the response arrives, onDataChanged
 * sets the title from the parsed brand and builds a HaiWaiTaoView fragment from the raw JSON. A
 * row of sort labels shares orderID with the order keys: clicking a label updates orderID,
 * recolors the labels and asks the fragment to search with the matching key. The cart badge is
 * refreshed on every resume.
 */
package com.calretix.thalassa.ui.haiwaitao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.haiwaitao.pinpai.MPinPaiMain;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfacePinPai;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PinPaiRecycleMain extends BaseActivity implements UIDataListener<MResponse>, InterfacePinPai {
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.home_top_right_point)
    private ImageView cartPoint;
    @InjectView(id = R.id.view_nodata_layer)
    private View view_nodata_layer;
    @InjectView(click = "btnDoClick", id = R.id.srarch_tv1)
    private EduSohoIconTextView showTv1;
    @InjectView(click = "btnDoClick", id = R.id.srarch_tv2)
    private EduSohoIconTextView showTv2;
    @InjectView(click = "btnDoClick", id = R.id.srarch_tv3)
    private EduSohoIconTextView showTv3;
    @InjectView(click = "btnDoClick", id = R.id.srarch_tv4)
    private EduSohoIconTextView showTv4;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    private EduSohoIconTextView rightTv;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;
    @InjectView(click = "btnDoClick", id = R.id.ivRightTop)
    ImageView ivRightTop;
    /**
     * Stays null until the first getBrands response arrives, so sort clicks before then only
     * recolor the labels.
     */
    private HaiWaiTaoView haiWaiTaoPage;
    Context context = this;
    private RecycleAdapter tabAdapter;

    String param;
    String interfaceName;

    /**
     * Five slots that line up index by index with orderName and order; showTv3 fills both slots 2
     * and 3, so price ascending and descending share one label.
     */
    private ArrayList<EduSohoIconTextView> tv = new ArrayList<EduSohoIconTextView>();
    private int per_page = 40;

    private ComProgressDialog _progressDialog;
    private NetworkHelper<MResponse> networkHelper;
    /**
     * Index into tv, orderName and order, kept within 0..4 by the click handlers and init.
     */
    private int orderID = 0;
    /**
     * Sort keys handed to the fragment; the position of each key equals the orderID that selects
     * it.
     */
    private String[] order = {"default", "sale_num", "vip_price_up", "vip_price_down", "new_goods"};
    private ArrayList<String> orderName = new ArrayList<String>();
    public List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before any request is sent, so callbacks reach this activity.
        networkHelper = new ReverseRegisterNetworkHelper(context);
        networkHelper.setUiDataListener(this);
        titlePageName.setText("");
        if (getIntent().getStringExtra("titleName") != null) {

        }
        titlePageName.setText(getIntent().getStringExtra("titleName"));
        interfaceName = getIntent().getStringExtra("interfaceName");
        boolean all = getIntent().getBooleanExtra("all", false);
        param = getIntent().getStringExtra("param");
        // Only "getBrands" sends a request; any other name leaves the page without data and
        // without a progress dialog.
        if (interfaceName != null && !interfaceName.equals("")) {
            if (interfaceName.equals("getBrands")) {
                //获取品牌详情
                if (all) {
                    NetWorkFun.getBrandsAll(networkHelper, param);
                } else {
                    NetWorkFun.getBrands(networkHelper, param);
                }
                showProgress("正在获取数据");
            }
        }
        init();
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_recycle_main;
    }

    private void showProgress(String msg) {
        // The dialog is created on first use and reused for later messages.
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(context);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    private void dismissProgress(String msg) {
        // Does nothing if no dialog was ever created, as when no request was sent.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        showCartNum();
    }

    /**
     * 展示购物车的数量
     */
    private void showCartNum() {

        // Hidden when there is no User instance or the cart count is zero or below; INVISIBLE
        // keeps the badge's layout space.
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);

        } else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
    }

    private void init() {

        // showTv3 is added twice, so indexes 2 and 3 both point at it and showTv4 sits at index 4,
        // matching the five entries of orderName and order.
        tv.add(showTv1);
        tv.add(showTv2);
        tv.add(showTv3);
        tv.add(showTv3);
        tv.add(showTv4);
        orderName.add("默认");
        orderName.add("销量");
        orderName.add(getString(R.string.icon_xiangshang));
        orderName.add(getString(R.string.icon_xiangxia));
        orderName.add("新品");
        // Starts on the "default" sort key.
        orderID = 0;
        showChosed();


        rightTv.setText(R.string.icon_cart);
        rightTv.setTextSize(23f);
        rightTv.setVisibility(View.VISIBLE);


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            Intent intent = new Intent();
            intent.setClass(context, MainSearchActivity.class);
            startActivity(intent);
        } else if (v.getId() == showTv1.getId()) {
            orderID = 0;
            showChosed();
            if (haiWaiTaoPage != null) haiWaiTaoPage.getPinPaiSearch(order[orderID]);
        } else if (v.getId() == showTv2.getId()) {
            orderID = 1;
            showChosed();
            if (haiWaiTaoPage != null) haiWaiTaoPage.getPinPaiSearch(order[orderID]);
        } else if (v.getId() == showTv3.getId()) {
            // Toggles price direction: a first click from any other sort picks 2 (vip_price_up),
            // the next picks 3 (vip_price_down), then 2 again.
            if (orderID == 2) {
                orderID = 3;
            } else {
                orderID = 2;
            }

            showChosed();
            if (haiWaiTaoPage != null) haiWaiTaoPage.getPinPaiSearch(order[orderID]);

        } else if (v.getId() == showTv4.getId()) {
            orderID = 4;
            showChosed();
            if (haiWaiTaoPage != null) haiWaiTaoPage.getPinPaiSearch(order[orderID]);
        } else if (v.getId() == R.id.rlWu) {

        } else if (v.getId() == R.id.ivRightTop) {
            Intent intent = new Intent();
            intent.setClass(context, MainSearchActivity.class);
            startActivity(intent);
        } else if (v.getId() == rightTv.getId()) {
            Intent intent = new Intent();
            intent.setClass(context, CartActivity.class);
            startActivity(intent);
        }
    }

    private void showChosed() {
        // With orderID 2, index 2 gives showTv3 the up-arrow text in the selected color, but index
        // 3 then overwrites the same view with the down arrow in gray.
        for (int i = 0; i < tv.size(); i++) {
            tv.get(i).setText(orderName.get(i));
            if (i == orderID) {
                tv.get(i).setTextColor(getResources().getColor(R.color.botton_selected_new));
            } else {
                tv.get(i).setTextColor(Color.rgb(102, 102, 102));
            }
        }
        // Restores the shared price label after the loop: orderID 2 ends with the up arrow and
        // orderID 3 with the down arrow, both in the selected color.
        if (orderID == 2 || orderID == 3) {
            tv.get(orderID).setText(orderName.get(orderID));
            tv.get(orderID).setTextColor(getResources().getColor(R.color.botton_selected_new));
        }
    }

    @Override
    public void onDataChanged(final MResponse data, Object tag) {
        // A parse failure only loses the title; the fragment is still built from the raw data
        // string below.
        if (interfaceName.equals("getBrands")) {
            try {
                MPinPaiMain home = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MPinPaiMain.class);
                titlePageName.setText(home.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The raw response JSON is handed to the fragment as a one-element list.
            ArrayList<String> jsonlist = new ArrayList<>();
            jsonlist.add(data.getData());
            haiWaiTaoPage = new HaiWaiTaoView().newInstance(param, interfaceName, jsonlist);
            haiWaiTaoPage.setInterface(this);
            // Each response appends another fragment to the public list before the adapter is
            // built from it.
            fragments.add(haiWaiTaoPage);
            tabAdapter = new RecycleAdapter(this, fragments, R.id.tab_content);

        }
        dismissProgress("");
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        dismissProgress("");
        // The dialog is dismissed for every error, but a toast is shown only for the getBrands
        // request.
        if (interfaceName.equals("getBrands")) {
            T.show(context, errorMessage, 1);
        }
    }

    @Override
    public void setSearchType() {
        // Fresh lists are needed because init appends; reusing them would grow each list to ten
        // entries and showChosed would loop over all of them.
        tv = new ArrayList<EduSohoIconTextView>();
        orderName = new ArrayList<String>();
        orderID = 0;
        init();
    }
}
