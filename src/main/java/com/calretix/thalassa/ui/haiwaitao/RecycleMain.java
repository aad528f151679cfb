/*
 * Shows a titled page whose content comes from one of two server requests, chosen by the intent
 * extras "interfaceName", "param" and "titleName". onCreate sends the request through a
 * NetworkHelper that reports back to this activity, and onDataChanged routes the reply by its tag.
 * A "getNations" reply sets the title and builds one HaiWaiTaoView fragment from the raw JSON. A
 * "getSubPage" reply also builds a horizontal category tab row; tapping a tab updates param and
 * lastSelectIndex and sends a new "getSubPage" request, whose reply refreshes the same fragment
 * instead of adding another. One progress dialog is shown before each request and dismissed on
 * each reply or error.
 */
package com.calretix.thalassa.ui.haiwaitao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoContent;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoHome;
import com.calretix.thalassa.model.haiwaitao.erjiye.MEJYCate;
import com.calretix.thalassa.model.haiwaitao.erjiye.MEJYCateContent;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecycleMain extends BaseActivity implements UIDataListener<MResponse> {
    /**
     * The back, search and cart views name btnDoClick as their click handler, so a new clickable
     * view declared this way also needs a matching branch in that method.
     */
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(click = "btnDoClick", id = R.id.linTab)
    LinearLayout linTab;
    @InjectView(id = R.id.linGrid)
    LinearLayout linGrid;
    /**
     * Holds the category tab row; onCreate hides it, and only a "getSubPage" start request makes
     * it visible again.
     */
    @InjectView(click = "btnDoClick", id = R.id.hsView)
    HorizontalScrollView hsView;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.home_top_right_point)
    private ImageView cartPoint;
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    private EduSohoIconTextView rightTv;
    @InjectView(click = "btnDoClick", id = R.id.ivRightTop)
    ImageView ivRightTop;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;
    /**
     * Points to the content view of the tab drawn as selected in the most recent setLinlayout
     * pass.
     */
    public RelativeLayout ivLastSelected;
    private RecycleAdapter tabAdapter;
    String interfaceName;
    /**
     * Starts as the intent's "param" extra and is replaced by the tapped category id before each
     * tab request, so the fragment refresh in onDataChanged receives the id that was actually
     * requested.
     */
    String param;
    private ComProgressDialog _progressDialog;
    Context context = RecycleMain.this;
    /**
     * Null until the first successful reply; after that, "getSubPage" replies reuse this fragment
     * rather than creating another.
     */
    private HaiWaiTaoView haiWaiTaoPage;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private NetworkHelper<MResponse> networkHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be registered before any request is sent, or the reply would not reach
        // onDataChanged here.
        networkHelper = new ReverseRegisterNetworkHelper(context);
        networkHelper.setUiDataListener(this);
        titlePageName.setText(getIntent().getStringExtra("titleName"));
        // Both tab containers start hidden; the request branch below decides whether the
        // scrollable row is shown.
        linTab.setVisibility(View.GONE);
        hsView.setVisibility(View.GONE);
        interfaceName = getIntent().getStringExtra("interfaceName");
        param = getIntent().getStringExtra("param");
        // A missing or empty interfaceName, or any name other than the two handled, sends no
        // request and leaves only the title and cart icon on screen.
        if(interfaceName!=null && !interfaceName.equals("")){
            if(interfaceName.equals("getNations")){
                showProgress("正在获取数据");
                NetWorkFun.getNations(networkHelper, param);
            }else if(interfaceName.equals("getSubPage")){
                hsView.setVisibility(View.VISIBLE);
                showProgress("正在获取数据");
                NetWorkFun.getSubPage(networkHelper, param);
            }
        }
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_recycle_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library can time each visit to this
        // screen.
        MobclickAgent.onResume(this);
        // Rechecked on every resume so the cart dot reflects changes made on other screens, such
        // as the cart page opened from here.
        showCartNum();
    }

    private void showCartNum() {
        // A null user or a count of zero or less hides the dot but keeps its space, since
        // INVISIBLE views still take part in layout.
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);
        } else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress(String msg) {
        // The dialog is created lazily on first use and reused by every later request.
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(context);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    private void dismissProgress(String msg) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }


    private void init() {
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
     * The search button and ivRightTop both open the search screen; the cart icon is matched
     * through rightTv's runtime id rather than a constant.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }else if (v.getId() == R.id.imgbtn_right) {
            Intent intent = new Intent();
            intent.setClass(context, MainSearchActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.rlWu){

        }else if (v.getId() == R.id.ivRightTop) {
            Intent intent = new Intent();
            intent.setClass(context, MainSearchActivity.class);
            startActivity(intent);
        }else if (v.getId() == rightTv.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, CartActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Index of the tab the user last tapped, starting at the first tab; it only decides the
     * highlight when setLinlayout is called with isRe false.
     */
    int lastSelectIndex=0;
    /**
     * Rebuilds the tab row from gitems, clearing the old views first so repeated calls do not
     * stack tabs. With isRe true, each category's active flag from the server picks the
     * highlighted tab; with false, lastSelectIndex does. A null list leaves the row untouched.
     */
    private void setLinlayout(final LinearLayout linGrid, final List<MEJYCate> gitems,Boolean isRe) {
        if (gitems != null) {
            hsView.setBackgroundColor(getResources().getColor(R.color.white));
            linGrid.removeAllViews();
            for (int i=0;i<gitems.size();i++) {
                View convertView = LayoutInflater.from(context).inflate(R.layout.view_hwt_text_tab, null);
                int size = 0;
                // Each tab gets the screen width divided by the tab count capped at 5. On a
                // 1080-pixel screen, 3 categories give 360 each, while 8 give 216 each and the
                // rest are reached by scrolling. An empty list never enters the loop, so this
                // division never sees zero.
                if(gitems.size()>5){
                    size = 5;
                }else{
                    size = gitems.size();
                }
                convertView.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth()/size, LinearLayout.LayoutParams.MATCH_PARENT));
                TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
                final ImageView ivCursor = (ImageView) convertView.findViewById(R.id.cursor);
                final MEJYCate city = gitems.get(i);
                tvCity.setText(city.getName());
                if(isRe){
                    if (city.getActive()) {
                        ivLastSelected = (RelativeLayout) convertView.findViewById(R.id.rlItemContent);
                        tvCity.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                        ivCursor.setVisibility(View.VISIBLE);
                    } else {
                        ivCursor.setVisibility(View.GONE);
                        tvCity.setTextColor(context.getResources().getColor(R.color.btn_text666));
                        tvCity.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }else{
                    if (lastSelectIndex == i) {
                        ivLastSelected = (RelativeLayout) convertView.findViewById(R.id.rlItemContent);
                        tvCity.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                        ivCursor.setVisibility(View.VISIBLE);
                    } else {
                        ivCursor.setVisibility(View.GONE);
                        tvCity.setTextColor(context.getResources().getColor(R.color.btn_text666));
                        tvCity.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
                final int position = i;
                // A tap redraws the row at once with the new local selection and then requests
                // that category; the reply calls setLinlayout again with isRe true, so the
                // server's active flags decide the final highlight.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastSelectIndex = position;
                        setLinlayout(linGrid, gitems,false);
                        showProgress("");
                        param = String.valueOf(city.getId());
                        NetWorkFun.getSubPage(networkHelper, String.valueOf(city.getId()));
                    }
                });
                linGrid.addView(convertView);
            }
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        dismissProgress("");
        // Tags are compared with the request names, so a reply with any other tag changes nothing
        // beyond closing the dialog.
        if (tag.equals("getNations")) {
            // A parse failure only leaves the title unchanged; the fragment below is still built
            // from the raw JSON.
            try {
                MHaiWaiTaoHome mhWTHome = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHaiWaiTaoHome.class);
                titlePageName.setText(mhWTHome.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<String> jsonlist = new ArrayList<>();
            jsonlist.add(data.getData());
            haiWaiTaoPage = new HaiWaiTaoView().newInstance(param, interfaceName,jsonlist);
            fragments.add(haiWaiTaoPage);
            tabAdapter = new RecycleAdapter(RecycleMain.this, fragments, R.id.tab_content);
        }else if (tag.equals("getSubPage")) {
            try {
                MHaiWaiTaoHome mhWTHome = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHaiWaiTaoHome.class);
                // Only the first "categories_navigation_bar" item with non-null data is used. Its
                // data is serialised back to JSON and parsed as MEJYCateContent to feed the tab
                // row. If parsing fails, the row keeps its previous tabs, but the fragment code
                // after the catch still runs.
                for(MHaiWaiTaoContent item : mhWTHome.getContent()){
                    if(item.getType().equals("categories_navigation_bar")){
                        if(item.getData()!=null){
                            MEJYCateContent mCateContents = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()), MEJYCateContent.class);
                            setLinlayout(linGrid, mCateContents.getContent(),true);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first reply creates and registers the fragment. Later replies, which come from
            // tab taps, hand the updated param and JSON to the existing fragment through
            // newInstance and initDateEx.
            if(haiWaiTaoPage==null){
                ArrayList<String> jsonlist = new ArrayList<>();
                jsonlist.add(data.getData());
                haiWaiTaoPage = new HaiWaiTaoView().newInstance(param, interfaceName,jsonlist);
                fragments.add(haiWaiTaoPage);
                tabAdapter = new RecycleAdapter(RecycleMain.this, fragments, R.id.tab_content);
            }else{
                ArrayList<String> jsonlist = new ArrayList<>();
                jsonlist.add(data.getData());
                haiWaiTaoPage.newInstance(param, interfaceName, jsonlist);
                haiWaiTaoPage.initDateEx(data.getData());
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        dismissProgress("");
        // Every branch shows the same long toast, so any failed request is reported with its error
        // message whatever its tag.
        if (tag.equals("getNations")) {
            T.show(context, errorMessage, Toast.LENGTH_LONG);
        }else if (tag.equals("getSubPage")) {
            T.show(context, errorMessage, Toast.LENGTH_LONG);
        }else{
            T.show(context, errorMessage, Toast.LENGTH_LONG);
        }
    }
}
