/*
 * Hosts a single brand page: when started with the extra interfaceName set to getBrands, it
 * requests brand data for the param extra through a ReverseRegisterNetworkHelper and shows a
 * progress dialog. On the reply it sets the title from the parsed brand name and builds a
 * PrefereView fragment from the raw JSON. The activity is its own UIDataListener, so onDataChanged
 * and onErrorHappened receive every reply of networkHelper and branch on the stored interfaceName.
 * Toolbar buttons route through btnDoClick to search or cart, and onResume refreshes the cart dot
 * from the shared User singleton.
 */
package com.calretix.thalassa.ui.preferential;

import android.content.Context;
import android.content.Intent;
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

public class PrefereMain extends BaseActivity implements UIDataListener<MResponse>, InterfacePinPai {
    /**
     * Holds the activity itself and serves as the Context for the network helper, the progress
     * dialog and every started intent.
     */
    Context context = this;
    @InjectView(id = R.id.home_top_right_point)
    private ImageView cartPoint;
    @InjectView(id = R.id.view_nodata_layer)
    private View view_nodata_layer;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    private EduSohoIconTextView rightTv;//购物车
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;

    @InjectView(click = "btnDoClick", id = R.id.ivRightTop)
    ImageView ivRightTop;
    private NetworkHelper<MResponse> networkHelper;
    private ComProgressDialog _progressDialog;
    private int per_page = 40;

    String interfaceName;
    String param;

    private PrefereRecycleAdapter tabAdapter;

    private PrefereView prefereView;
    public List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkHelper = new ReverseRegisterNetworkHelper(context);
        // The listener is registered before getBrands runs, so the reply always has somewhere to
        // land.
        networkHelper.setUiDataListener(this);
        // The title is cleared first so the layout's default text never shows; the titleName
        // extra, if present, overrides it, and a getBrands reply later replaces it with the brand
        // name.
        titlePageName.setText("");
        if(getIntent().getStringExtra("titleName")!=null) {
            titlePageName.setText(getIntent().getStringExtra("titleName"));
        }
        interfaceName = getIntent().getStringExtra("interfaceName");
        param = getIntent().getStringExtra("param");

        // A missing or different interfaceName sends no request and shows no dialog, leaving the
        // page with only the toolbar.
        if (interfaceName != null && !interfaceName.equals("")) {
            if(interfaceName.equals("getBrands")) {
                NetWorkFun.getBrands(networkHelper, param);

                showProgress("正在获取数据");
            }
        }

        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_recycle_prefere_main;
    }

    private void showProgress(String msg) {
        // The dialog is created lazily on first use and then reused, so later calls only change
        // its message.
        if (_progressDialog == null)
            _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * Does nothing if showProgress never ran, because the dialog is still null then.
     */
    private void dismissProgress(String msg) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This runs on every resume, so returning from the cart screen refreshes the dot.
        showCartNum();
    }

    private void showCartNum() {
        // The dot shows only when a User instance exists and its cart count is above zero; a count
        // of 0 or no user hides it while keeping its space (INVISIBLE).
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);
        }
        else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
    }

    private void init() {
        // Sets the cart glyph from the icon string resource at text size 23 and makes it visible;
        // setSearchType reruns this.
        rightTv.setText(R.string.icon_cart);
        rightTv.setTextSize(23);
        rightTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * This method is named in the click attribute of the InjectView annotations above, so renaming
     * it means changing every one of those strings.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            PrefereMain.this.finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            Intent intent = new Intent();
            intent.setClass(context, MainSearchActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.rlWu) {

        }else if (v.getId() == R.id.ivRightTop) {

            Intent intent = new Intent();
            intent.setClass(context, MainSearchActivity.class);
            startActivity(intent);
        } else if(v.getId() == rightTv.getId()) {
            Intent intent = new Intent();
            intent.setClass(context, CartActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        dismissProgress("");
        // The branch on interfaceName mirrors onCreate, so only getBrands replies are handled.
        if (interfaceName.equals("getBrands")) {
            try {
                // A parse failure is logged and swallowed, so the title keeps its previous value
                // and the fragment below is still built from the raw data.
                MPinPaiMain home = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MPinPaiMain.class);
                titlePageName.setText(home.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The whole response body becomes the single element of the list handed to
            // PrefereView.
            ArrayList<String> jsonlist = new ArrayList<String>();
            jsonlist.add(data.getData());

            prefereView = new PrefereView().newInstance(param, interfaceName, jsonlist);
            // Registers this activity as the InterfacePinPai callback, which arrives in
            // setSearchType.
            prefereView.setInterface(this);
            // Each getBrands reply appends one more fragment; the adapter is then built over the
            // full list, with tab_content as its container.
            fragments.add(prefereView);

            tabAdapter = new PrefereRecycleAdapter(this ,fragments, R.id.tab_content);

        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        dismissProgress("");
        if (interfaceName.equals("getBrands")) {
            // Shows the server's message; the dialog is dismissed first so it does not stay over
            // the toast.
            T.show(context, errorMessage, 1);
        }
    }

    @Override
    public void setSearchType() {
        init();
    }
}
