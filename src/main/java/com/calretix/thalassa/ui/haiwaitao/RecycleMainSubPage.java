/*
 * Shows a swipeable category pager whose tabs come from categories cached in RunTimeData. Only
 * entries whose data_type is "category" are kept, and the pager opens on the one whose id matches
 * the "param" extra. onCreate checks connectivity first: with a network it builds the tabs through
 * setTabs; without one it shows a no-network layer whose tap retries the same build. Separately,
 * an interfaceName of "getNations" sends a request whose reply, routed by tag in onDataChanged,
 * sets the title and builds a HaiWaiTaoView fragment. A "getSubPage" reply with no content shows
 * an empty-category message on the same placeholder layer.
 */
package com.calretix.thalassa.ui.haiwaitao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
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
import com.calretix.thalassa.custom.CustomViewPager;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PagerSlidingTabStrip;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoHome;
import com.calretix.thalassa.model.home.HomeCatogeries;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecycleMainSubPage extends BaseActivity implements UIDataListener<MResponse> {
    /**
     * The back, search and cart views name btnDoClick as their click handler, so each needs a
     * matching branch there.
     */
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(id = R.id.linGrid)
    LinearLayout linGrid;
    /**
     * These views form one placeholder layer, used both for the no-network state and for an empty
     * "getSubPage" reply.
     */
    @InjectView(id = R.id.view_nodata_icon)
    private ImageView view_nodata_icon;
    @InjectView(id = R.id.view_nodata_layer)
    private View view_nodata_layer;
    @InjectView(id = R.id.view_nodata_2)
    private TextView view_nodata_2;
    @InjectView(id = R.id.view_nodata_des)
    private TextView view_nodata_des;
    /**
     * Shown with the pager when the network is up, and hidden while the no-network placeholder is
     * visible.
     */
    @InjectView(id = R.id.rlMain)
    private View rlMain;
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
    private RecycleAdapter tabAdapter;
    String interfaceName;
    String param;
    private ComProgressDialog _progressDialog;
    Context context = RecycleMainSubPage.this;
    private HaiWaiTaoView haiWaiTaoPage;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tab strip bound to haiwaitao_pager in setTabs; page changes reach the listener registered
     * there.
     */
    @InjectView(id = R.id.ps_title_top)
    private PagerSlidingTabStrip tabs;
    @InjectView(id = R.id.haiwaitao_pager)
    private CustomViewPager haiwaitao_pager;
    private NetworkHelper<MResponse> networkHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before any request so replies arrive in onDataChanged here.
        networkHelper = new ReverseRegisterNetworkHelper(context);
        networkHelper.setUiDataListener(this);
        titlePageName.setText(getIntent().getStringExtra("titleName"));
        interfaceName = getIntent().getStringExtra("interfaceName");
        param = getIntent().getStringExtra("param");
        // The network check only decides how the tabs are built; the interfaceName request further
        // down is sent either way.
        if(ComFunc.isNetworkAvailable(context)){
            view_nodata_layer.setVisibility(View.GONE);
            rlMain.setVisibility(View.VISIBLE);
            List<HomeCatogeries> catogeries = new ArrayList<HomeCatogeries>();
            // Without cached categories setTabs is never called, so the pager stays empty even
            // though rlMain is visible.
            if(RunTimeData.getInstance().getCatogeries()!=null){
                for(int i=0;i<RunTimeData.getInstance().getCatogeries().size();i++){
                    HomeCatogeries t = (HomeCatogeries) RunTimeData.getInstance().getCatogeries().get(i);
                    if(t.getData_type().equals("category")){
                        catogeries.add(t);
                    }
                }
                setTabs(catogeries);
            }
        }else{
            view_nodata_icon.setImageDrawable(getResources().getDrawable(R.drawable.klm_no_net));
            view_nodata_des.setText("暂无数据");
            view_nodata_layer.setVisibility(View.VISIBLE);
            // The retry repeats the same filtering and setTabs call but does not resend the
            // getNations request; while the network is still down it only shows a toast.
            view_nodata_layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ComFunc.isNetworkAvailable(context)){
                        view_nodata_layer.setVisibility(View.GONE);
                        rlMain.setVisibility(View.VISIBLE);
                        List<HomeCatogeries> catogeries = new ArrayList<HomeCatogeries>();
                        if(RunTimeData.getInstance().getCatogeries()!=null){
                            for(int i=0;i<RunTimeData.getInstance().getCatogeries().size();i++){
                                HomeCatogeries t = (HomeCatogeries) RunTimeData.getInstance().getCatogeries().get(i);
                                if(t.getData_type().equals("category")){
                                    catogeries.add(t);
                                }
                            }
                            setTabs(catogeries);
                        }
                    }else{
                        T.show(context, "网络连接异常，请检查网络", Toast.LENGTH_LONG);
                    }
                }
            });
            rlMain.setVisibility(View.GONE);
        }
        // Only "getNations" sends a request at start; "getSubPage" is accepted but sends nothing
        // from here.
        if(interfaceName!=null && !interfaceName.equals("")){
            if(interfaceName.equals("getNations")){
                showProgress("正在获取数据");
                NetWorkFun.getNations(networkHelper, param);
            }else if(interfaceName.equals("getSubPage")){
            }
        }
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_recycle_main_subpage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        showCartNum();
    }

    /**
     * Styles the tab strip, attaches a pager adapter built from the category list, and selects the
     * page that matches param. Within this class it is called only from onCreate and the retry
     * handler, each time with a non-null list.
     */
    private void setTabs(List<HomeCatogeries> _cates) {
        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setDividerColor(Color.WHITE);
        tabs.setIndicatorColorResource(R.color.botton_selected_new);
        int mainWid = RunTimeData.getInstance().getmScreenWidth();
        // Tab width is the screen width over the tab count capped at 5, with 4 used for an empty
        // list so the division never sees zero. On a 1080-pixel screen, 2 categories give 540
        // each, 7 give 216 each, and none gives 270.
        int index = 4;
        if (_cates != null && _cates.size() > 0) {
            if (_cates.size() > 5) {
                index = 5;
            } else {
                index = _cates.size();
            }
        }
        tabs.setItemWid(mainWid / index);
        tabs.setTabPaddingLeftRight(0);
        AdapterRecycleSubPage pagerAdapter = new AdapterRecycleSubPage(getSupportFragmentManager(), _cates);
        haiwaitao_pager.setAdapter(pagerAdapter);
        // 4dp converted to pixels for the current screen density, for example 12 pixels at a
        // density of 3.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        haiwaitao_pager.setPageMargin(pageMargin);
        // Keeps up to 4 pages on each side of the current page in memory instead of destroying
        // them as the user swipes.
        haiwaitao_pager.setOffscreenPageLimit(4);
        // The category id is compared with param as a string. If several ids match, the last one
        // wins; if none match, the pager stays on its first page.
        for (int i =0;i<_cates.size();i++) {
            HomeCatogeries _cate = _cates.get(i);
            if(String.valueOf(_cate.getId()).equals(param)){
                haiwaitao_pager.setCurrentItem(i);
            }
        }
        haiwaitao_pager.setScanScroll(false);
        // Page changes are observed through the tab strip, which is bound to the pager on this
        // line.
        tabs.setViewPager(haiwaitao_pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                LogUtils.i("cccc","onPageSelected=="+arg0);
                // The shared RunTimeData flag is true only while the first page is selected, and
                // false on any other page.
                if(arg0==0){
                    if(RunTimeData.getInstance()!=null){
                        RunTimeData.getInstance().setStartHwtViewFlow(true);
                    }
                }else{
                    if(RunTimeData.getInstance()!=null){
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

    private void showCartNum() {
        // A null user or a count of zero or less hides the cart dot but keeps its layout space.
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);
        } else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress(String msg) {
        // Created lazily on first use and reused for every later request.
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
     * through rightTv's runtime id.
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


    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // A parse failure only leaves the title unchanged; the fragment is still built from the
        // raw JSON.
        if (tag.equals("getNations")) {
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
            tabAdapter = new RecycleAdapter(RecycleMainSubPage.this, fragments, R.id.tab_content);
        }else if (tag.equals("getSubPage")) {
            // A reply whose content list is null or empty reuses the placeholder layer with the
            // empty-category texts. A parse failure skips this and leaves the layer as it was.
            try {
                MHaiWaiTaoHome mhWTHome = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), MHaiWaiTaoHome.class);
                if(mhWTHome.getContent()==null||mhWTHome.getContent().size()==0){
                    view_nodata_des.setText("类目馆正在丰富");
                    this.view_nodata_2.setVisibility(View.VISIBLE);
                    view_nodata_2.setText("我们正在维护哦，去其他馆看看吧");
                    view_nodata_layer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On this path the dialog closes only after the reply has been handled, whatever its tag;
        // the error path closes it first.
        dismissProgress("");
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        dismissProgress("");
        // Every branch shows the same long toast, so each failure is reported with its error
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
