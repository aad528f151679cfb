/*
 * Shows a paged, sortable goods list for a category, brand, tag or the bestseller feed, and lets a
 * row open goods details or add goods to the cart through a spec popup. init reads the intent
 * extras and, except for bestsellers, starts the first page search through showChosed. Successful
 * replies come back through onDataChanged, where getCategoryAll merges the page into categoryList
 * and initDataBack binds the adapter, footer and pull mode. The refresh and showMore flags, set
 * before a request, decide whether a reply replaces or extends the list, and main keeps the last
 * page's paging numbers. The cart path runs onItemClickToCart, the goods-detail reply, setSKULData
 * and showToastBuyView, then onAddToCart and sendAddCart, whose reply raises the shared cart
 * count.
 */
package com.calretix.thalassa.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calretix.thalassa.custom.MyEditText;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.category.MCategoryList;
import com.calretix.thalassa.model.category.MCategoryMain;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrs;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrsValues;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：搜索列表类
 *
 */
public class MainSearchCategoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, UIDataListener<MResponse>, AdapterView.OnItemClickListener, SrarchItemViewListener, GoodsDetailsToastBuy.OnGoodsViewListener {
    /**
     * 进度显示类
     */
    private ComProgressDialog _progressDialog;


    /**
     * Pull-to-refresh wrapper around the goods list; its mode switches between both directions,
     * pull-from-start only and disabled, depending on whether pages remain and whether any goods
     * exist.
     */
    @InjectView(id = R.id.srarch_listview)
    private PullToRefreshListView mPullRefreshListView;
    /**
     * 实际的列表控件
     */
    private ListView actualListView;
    /**
     * 列表适配器
     */
    private SearchAdapter adapter;
    /**
     * 数据源
     */
    private List<MCategoryList> categoryList;
    /**
     * 服务器时间
     */
    private String serverTIme;
    /**
     * 网络请求集合类
     */
    private ReverseRegisterNetworkHelper networkHelper;
    /**
     * 根视图
     */
    @InjectView(id = R.id.search_root_view)
    private LinearLayout rootView;
    /**
     * 顶部购物车数量提示点
     */
    @InjectView(id = R.id.home_top_right_point)
    private ImageView cartPoint;


    /**
     * Message text inside the no-data layer, set once in init.
     */
    @InjectView(id = R.id.view_nodata_des)
    private TextView view_nodata_des;

    /**
     * 无数据显示层
     */
    @InjectView(id = R.id.view_nodata_layer)
    private LinearLayout view_nodata_layer;

    /**
     * 返回键
     */
    @InjectView(id = R.id.home_top_left, click = "btnClick")
    private EduSohoIconTextView leftTv;

    /**
     * 搜索界面
     */
    @InjectView(id = R.id.home_top_search)
    private MyEditText search;


    /**
     * 右侧购物车按钮
     */
    @InjectView(id = R.id.home_top_right, click = "btnClick")
    private EduSohoIconTextView rightTv;

    /**
     * 右侧搜索按钮
     */
    @InjectView(id = R.id.home_top_right_ex, click = "btnClick")
    private EduSohoIconTextView rightTv_ex;

    /**
     * No-more footer, inflated lazily in showFootView and reused; it is attached only once the
     * last page is loaded and the list is non-empty.
     */
    private View footViewLayer;
    /**
     * Top bar title, filled from the TITLE_NAME extra or the all-goods fallback text.
     */
    @InjectView(id = R.id.home_top_title)
    private TextView title;
    /**
     * 标题
     */
    private String titleName;

    /**
     * Hidden in init while view_search_showview stays visible, so the top bar shows a title
     * instead of a search field.
     */
    @InjectView(id = R.id.view_search_baseview)
    private RelativeLayout view_search_baseview;

    @InjectView(id = R.id.view_search_showview)
    private LinearLayout view_search_showview;

    /**
     * 排序按钮1
     */
    @InjectView(id = R.id.srarch_tv1, click = "btnClick")
    private EduSohoIconTextView showTv1;
    /**
     * 排序按钮2
     */
    @InjectView(id = R.id.srarch_tv2, click = "btnClick")
    private EduSohoIconTextView showTv2;
    /**
     * 排序按钮3
     */
    @InjectView(id = R.id.srarch_tv3, click = "btnClick")
    private EduSohoIconTextView showTv3;
    /**
     * 排序按钮4
     */
    @InjectView(id = R.id.srarch_tv4, click = "btnClick")
    private EduSohoIconTextView showTv4;

    /**
     * Row of sort buttons, hidden together with topBtnLine for the bestseller feed, whose request
     * takes no sort order.
     */
    @InjectView(id = R.id.view_search_topbtn_layer)
    private LinearLayout topBtnLayer;

    @InjectView(id = R.id.view_search_topbtn_line)
    private View topBtnLine;

    /**
     * 回到顶部按钮
     */
    @InjectView(id = R.id.back_to_top, click = "btnClick")
    private EduSohoIconTextView backTop;

    /**
     * 标签ID
     */
    private int tagID;
    /**
     * 遮罩层
     */
    @InjectView(id = R.id.gooddetails_mengban, click = "btnClick")
    private ImageView mengban;

    /**
     * 排序按钮组
     */
    private ArrayList<EduSohoIconTextView> tv = new ArrayList<EduSohoIconTextView>(); //排序按钮集合


    /**
     * 每页显示个数
     */
    private int per_page = 20;
    /**
     * 选中项
     */
    private int orderID = 0; //选中的选项
    /**
     * 排序方式
     */
    private String[] order = {"default", "sale_num", "price_up", "price_down", "new_goods"}; //排序方式
    /**
     * 排序名称
     */
    private ArrayList<String> orderName = new ArrayList<String>(); //名称
    /**
     * 商品详情数据源
     */
    private MGoodDetailsMain goodsDetails;
    /**
     * 显示选择详情
     */
    private ArrayList<GoodsDetailsChoseItem> choseItem;
    /**
     * 商品详情页提示框
     */
    GoodsDetailsToastBuy buyView; //规格选择
    /**
     * 分类id
     */
    private int category_id = -1;
    /**
     * 品牌ID
     */
    private String pinpai_id = "";
    /**
     * 是否是精选(true:是,false:不是)
     */
    private boolean doesShowBestseller = false;
    /**
     * 是否刷新
     */
    private boolean refresh = false;
    /**
     * 是否添加更多
     */
    private boolean showMore = false;


    /**
     * 数据源
     */
    private MCategoryMain main;


    /**
     * 优惠券ID
     */
    private String couponsID;


    /**
     * 显示加载框
     *
     * @param msg 加载提示语
     */
    private void showProgress(String msg) {
        // One dialog is created lazily and reused for every request, so later calls only change
        // its message and show it again.
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * couponsID is stored before init because init may already start the first search through
     * showChosed, which passes it along. A bestseller screen skips that search, so its feed is
     * requested here; a screen with a positive TAG_ID also requests hot works. The progress dialog
     * is shown either way and closed by the first reply or error.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponsID = getIntent().getStringExtra("couponsID");
        init();
        if (doesShowBestseller) {
            NetWorkFun.getInstance().getV2HomeBestseller(networkHelper);
        } else if (tagID > 0) {
            NetWorkFun.getInstance().getHotWorks(networkHelper);
        }
        showProgress("");
    }


    /**
     * 界面初始化
     */
    private void init() {
        // Listeners and the network helper must be set before showChosed runs further down, since
        // it fires the first request and its reply comes back through onDataChanged.
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnItemClickListener(this);
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        // Missing extras leave category_id and tagID at -1, which search treats as no tag because
        // it only checks tagID > 0; PINPAI_ID may be null.
        category_id = getIntent().getIntExtra("CATEGORY_ID", -1);
        pinpai_id = getIntent().getStringExtra("PINPAI_ID");
        titleName = getIntent().getStringExtra("TITLE_NAME");

        tagID = getIntent().getIntExtra("TAG_ID", -1);
        if (titleName == null) {
            titleName = "全部商品";
        }

        view_nodata_des.setText("暂无相关商品");


        leftTv.setText(R.string.icon_back);
        leftTv.setTextSize(20);
        leftTv.setVisibility(View.VISIBLE);
        rightTv.setText(R.string.icon_cart);
        rightTv.setTextSize(20);
        rightTv.setVisibility(View.VISIBLE);
        rightTv_ex.setText(R.string.icon_search);
        rightTv_ex.setTextSize(20);
        rightTv_ex.setVisibility(View.VISIBLE);
        title.setText(titleName);
        title.setVisibility(View.VISIBLE);
        search.setVisibility(View.INVISIBLE);
        view_search_baseview.setVisibility(View.INVISIBLE);
        view_search_showview.setVisibility(View.VISIBLE);
        doesShowBestseller = getIntent().getBooleanExtra("bestseller", false);
        // 价格升序与降序共用第三个按钮
        tv.add(showTv1);
        tv.add(showTv2);
        tv.add(showTv3);
        tv.add(showTv3);
        tv.add(showTv4);
        // orderName uses the same five indices as order and tv, so index 2 puts the up-arrow icon
        // and index 3 the down-arrow icon on the shared third button.
        orderName.add("默认");
        orderName.add("销量");
        orderName.add(getString(R.string.icon_xiangshang));
        orderName.add(getString(R.string.icon_xiangxia));
        orderName.add("新品");


        mPullRefreshListView.setOnRefreshListener(this);
        // For bestsellers the sort row is hidden and no search starts here. Otherwise showChosed
        // paints the buttons for orderID 0 and requests page 1. Both paths allow pulling in both
        // directions until the first reply adjusts the mode.
        if (doesShowBestseller) {
            topBtnLayer.setVisibility(View.GONE);
            topBtnLine.setVisibility(View.GONE);
            initRefreshLayer(true);
        } else {
            topBtnLayer.setVisibility(View.VISIBLE);
            topBtnLine.setVisibility(View.VISIBLE);
            showChosed();
            initRefreshLayer(true);
        }

        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the first visible row index exceeds 2: index 3
                // shows it and index 2 hides it.
                if (firstVisibleItem > 2) {
                    backTop.setVisibility(View.VISIBLE);
                } else {
                    backTop.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * The analytics resume call pairs with the one in onPause. The cart point is refreshed on each
     * return, since the shared User cart count may change on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        showCartNum();
    }

    /**
     * The red point shows only when a User instance exists and its cart count is above zero; a
     * count of 0 or a missing user hides it but keeps its space.
     */
    private void showCartNum() {
        //设置购物车数量
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);
        } else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sends one page request with the current sort key order[orderID] and per_page rows, pages
     * starting at 1. A positive tagID picks the tag search with a fixed string argument and
     * ignores category, keyword, brand and coupon. Otherwise the category search gets all of
     * those. The reply arrives in onDataChanged under the search tag.
     */
    private void search(int page, int category_id, String spn_name) {
        if (tagID > 0) {
            NetWorkFun.getInstance().getCategoryTagSearch(networkHelper, page, per_page, tagID, "haitao", order[orderID]);
        } else {
            NetWorkFun.getInstance().getCategorySearch(networkHelper, page, per_page, category_id, pinpai_id, spn_name, order[orderID], couponsID);
        }
        showProgress("");
    }

    /**
     * Repaints the five-slot button list and restarts from page 1. Slots 2 and 3 are the same
     * view, so the loop's later pass wins. With orderID 2, slot 2 sets the up icon in red, then
     * slot 3 overwrites it with the grey down icon; the block after the loop reapplies the chosen
     * slot's text and red color.
     */
    private void showChosed() {
        for (int i = 0; i < tv.size(); i++) {
            tv.get(i).setText(orderName.get(i));
            if (i == orderID) {
                tv.get(i).setTextColor(getResources().getColor(R.color.buy_red));
            } else {
                tv.get(i).setTextColor(Color.rgb(102, 102, 102));
            }
        }
        if (orderID == 2 || orderID == 3) {
            tv.get(orderID).setText(orderName.get(orderID));
            tv.get(orderID).setTextColor(getResources().getColor(R.color.buy_red));
        }
        // With refresh set, the reply replaces categoryList instead of appending to it and scrolls
        // back to the first row.
        refresh = true;


        search(1, category_id, "");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 展示刷新布局
     *
     * @param canRefresh 是否支持刷新
     */
    private void initRefreshLayer(boolean canRefresh) {
        // BOTH allows pull-down reload and pull-up paging; DISABLED is used when no goods were
        // returned.
        if (canRefresh) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }


    /**
     * Handles every view bound with click = btnClick by comparing ids. Each sort button sets
     * orderID and calls showChosed, which reloads page 1. The price button toggles between 2 (up)
     * and 3 (down), starting at 2 from any other order. The cart and search buttons open other
     * screens without finishing this one.
     */
    public void btnClick(View v) {
        if (v.getId() == leftTv.getId()) {
            finish();
        } else if (v.getId() == rightTv.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, CartActivity.class);
            startActivity(intent);

        } else if (v.getId() == rightTv_ex.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, MainSearchActivity.class);
            intent.putExtra("CATEGORY_ID", -1);
            intent.putExtra("SEARCH", true);
            startActivity(intent);
        } else if (v.getId() == showTv1.getId()) { //默认
            orderID = 0;
            showChosed();
        } else if (v.getId() == showTv2.getId()) { //销量
            orderID = 1;
            showChosed();
        } else if (v.getId() == showTv3.getId()) { //变换价格
            if (orderID == 2) {
                orderID = 3;
            } else {
                orderID = 2;
            }
            showChosed();
        } else if (v.getId() == showTv4.getId()) { //新品
            orderID = 4;
            showChosed();
        } else if (v.getId() == R.id.ivMsgChatIn) {
            ComFunc.intoChat(this);
        } else if (v.getId() == mengban.getId()) {
            // 点击遮罩层不做处理
        } else if (v.getId() == backTop.getId()) {
            // Jumps straight to row 0 and hides the button without waiting for the next scroll
            // callback.
            if (actualListView != null) {
                actualListView.setSelectionFromTop(0, 0);// 回到顶部
                backTop.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_search_main_catrgory;
    }

    /**
     * The code treats list positions as one ahead of categoryList indices, so it decrements first.
     * An index at or past the list size, such as the no-more footer row, opens nothing. Bestseller
     * rows pass their spu_sn as SPU_ID, other rows their spu_id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position--;
        if (position < categoryList.size()) {
            Intent intent = new Intent();
            intent.setClass(this, GoodsDetailsActivity.class);
            if (doesShowBestseller) {
                intent.putExtra("SPU_ID", String.valueOf(categoryList.get(position).getSpu_sn()));
            } else {
                intent.putExtra("SPU_ID", String.valueOf(categoryList.get(position).getSpu_id()));
            }
            startActivity(intent);
        }

    }

    /**
     * Pull-down always reloads from the start: refresh makes the reply replace the list, and the
     * label records the local time of this pull. Bestseller screens request the feed again, others
     * request page 1 of the search.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //下拉刷新
        LogUtils.i("cccc", "onPullDownToRefresh");
        refresh = true;
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (doesShowBestseller) {
            NetWorkFun.getInstance().getV2HomeBestseller(networkHelper);
        } else {
            search(1, category_id, "");
        }
    }

    /**
     * When the last page is already loaded, no request is sent and a posted runnable closes the
     * pull indicator after 500 ms. Otherwise showMore marks the reply as an append and the next
     * page is requested. For example, current_page 2 of 5 requests page 3; with no page info yet,
     * page 1 is requested.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtils.i("cccc", "onPullUpToRefresh");
        if (!getCanAddMore()) {
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 500);
        } else {
            showMore = true;
            search(main == null ? 1 : main.getCurrent_page() + 1, category_id, "");
        }
    }

    /**
     * True before any page info exists or while current_page differs from pages; current_page 3
     * with pages 3 gives false and stops paging.
     */
    private boolean getCanAddMore() {
        return main == null || main.getCurrent_page() != main.getPages();
    }


    /**
     * Bestseller failures show nothing, and search failures are only logged. Goods-detail and
     * add-cart failures show the server message, with a fixed fallback when the add-cart message
     * is empty. The progress dialog is dismissed for every tag.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (!tag.equals(NetWorkFun.TAG_GET_BESTSELLER)) {//不是精选, 处理显示信息
            if (tag.equals(NetWorkFun.TAG_SEARCH)) {
                //接受失败
                LogUtils.log("搜索失败");
            } else if (tag.equals(NetWorkFun.TAG_GOODS_DETAILS)) {
                T.showBaseErrorShortByDex(this, errorMessage);
            } else if (tag.equals(NetWorkFun.TAG_ADD_CART)) {
                if (errorMessage == null || "".equals(errorMessage)) {
                    T.showBaseErrorShortByDex(this, "添加购物车失败,请重试");
                } else {
                    T.showBaseErrorShortByDex(this, errorMessage);
                }
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Parses one page reply and merges its goods into categoryList. The first reply adopts the
     * parsed goods list itself, so later appends go into that same list. After that, a refresh
     * reply replaces the list and ends the pull indicator, and any other reply appends its goods
     * in order. If parsing throws, the trace is printed and the empty MCategoryMain made at the
     * start is returned, leaving categoryList unchanged.
     */
    private MCategoryMain getCategoryAll(String json) {
        MCategoryMain all = new MCategoryMain();
        try {
            JSONObject dataJson = new JSONObject(json);
            all = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());
            if (categoryList == null) {
                categoryList = all.getGoods();
            } else {
                //刷新 所有数据
                if (refresh) {
                    categoryList = all.getGoods();
                    mPullRefreshListView.onRefreshComplete();
                    initRefreshLayer(true);//是否显示头部刷新
                } else {
                    for (int i = 0; i < all.getGoods().size(); i++) {
                        categoryList.add(all.getGoods().get(i));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * The footer view is inflated once and kept. Showing it switches pulling to start-only, which
     * stops paging, and removes it before adding it back so it is attached at most once; it is
     * added only for a non-empty list. Hiding it restores both pull directions.
     */
    private void showFootView(boolean show) {
        if (footViewLayer == null) {
            footViewLayer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_nomore, null);

        }
        if (footViewLayer != null) {
            if (show) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                actualListView.removeFooterView(footViewLayer);
                if (categoryList != null && categoryList.size() > 0) {
                    actualListView.addFooterView(footViewLayer);
                }
            } else {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

                actualListView.removeFooterView(footViewLayer);
            }
        }
    }

    /**
     * Binds categoryList after each page reply. The first reply builds the adapter with this
     * activity as its row listener; later replies hand it the new list and server time. An empty
     * list shows the no-data layer and disables pulling entirely. A non-empty list shows the
     * no-more footer only when getCanAddMore is false.
     */
    private void initDataBack() {
        if (adapter == null) {
            adapter = new SearchAdapter(this, categoryList, serverTIme, this, doesShowBestseller);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(categoryList, serverTIme);
        }
        if (categoryList.size() == 0) {
            view_nodata_layer.setVisibility(View.VISIBLE);
            showFootView(false);
            initRefreshLayer(false);
        } else {
            view_nodata_layer.setVisibility(View.INVISIBLE);
            if (getCanAddMore()) {
                showFootView(false);
            } else {
                showFootView(true);
            }
        }
    }

    /**
     * Listeners that point back at this activity are removed from the adapter and the spec popup
     * when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.removeListener();
        }
        if (buyView != null) {
            buyView.setOnGoodsViewListener(null);
        }
    }


    /**
     * Routes each successful reply by request tag. The bestseller and search branches share the
     * same steps: store the server time, merge the page through getCategoryAll, close the pull-up
     * indicator after a load-more, tell the list whether paging may go on, rebind, and after a
     * refresh clear the flag and jump to row 0.
     */
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.equals(NetWorkFun.TAG_GET_BESTSELLER)) {
            serverTIme = data.getServer_time();
            main = getCategoryAll(data.getData());
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            if (showMore) {
                showMore = false;
                mPullRefreshListView.onRefreshComplete();
            }
            mPullRefreshListView.setCanAddMore(getCanAddMore());
            initDataBack();

            if (refresh) {
                refresh = false;
                actualListView.setSelection(0);
            }
        } else if (tag.equals(NetWorkFun.TAG_SEARCH)) {
            LogUtils.log("搜索成功");
            serverTIme = data.getServer_time();
            main = getCategoryAll(data.getData());
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            if (showMore) {
                showMore = false;
                mPullRefreshListView.onRefreshComplete();
            }
            mPullRefreshListView.setCanAddMore(getCanAddMore());
            initDataBack();
            if (refresh) {
                refresh = false;
                actualListView.setSelection(0);
            }
        } else if (tag.equals(NetWorkFun.TAG_GOODS_DETAILS)) {
            // Checks run in order, and the first failure only shows a toast: off sale, stock at or
            // below zero, can_add_to_cart explicitly false (a null value passes), then a
            // restricted activity with no buyable quantity left.
            goodsDetails = getMGoodsDetails(data.getData());
            if (!goodsDetails.getGoods().isOn_sale()) {
                T.showShort(this, "商品已下架");
            } else if (goodsDetails.getGoods().getStock_num() <= 0) {
                T.showShort(this, "商品已售罄");
            } else if (Boolean.FALSE.equals(goodsDetails.getCan_add_to_cart())) {
                T.showShort(this, "此商品不支持加入购物车");
            } else if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals("restricted")) {
                if (goodsDetails.getActivity().getCan_buy_num() <= 0) {
                    T.showShort(this, "此商品不支持加入购物车");
                } else {
                    setSKULData();
                    showToastBuyView();
                }


            } else if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type().equals("time_limit")) {
                setSKULData();
                showToastBuyView();
            } else {
                // Any activity type other than restricted or time_limit, or no activity, is
                // cleared along with the temp activity before the popup is built.
                goodsDetails.setActivity(null);
                goodsDetails.setTempActivity(null);
                setSKULData();
                showToastBuyView();
            }
        } else if (tag.equals(NetWorkFun.TAG_ADD_CART)) {
            //添加购物车成功
            T.showShort(MainSearchCategoryActivity.this, "添加购物车成功");
            if (buyView != null && buyView.isShowing()) {
                buyView.disMisPopwindow();
            }
            // The local cart count grows by one per successful add, whatever quantity was sent,
            // and the point is refreshed right away.
            if (User.getInstance() != null) {
                User.getInstance().setCart_num(User.getInstance().getCart_num() + 1);
                showCartNum();
            }
        }
        // Dismissed again for every tag, so the goods-detail and add-cart replies also close the
        // dialog.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * 设置规格数据
     */
    private void setSKULData() {
        // Builds one choice per SKU attribute of the loaded goods, reusing the same list object
        // that the popup receives. An attribute with exactly one value is preselected; any other
        // gets an empty val_id. For example, one attribute with one value and another with three
        // give a preselected first choice and an unset second.
        if (choseItem == null) {
            choseItem = new ArrayList<GoodsDetailsChoseItem>();
        } else {
            choseItem.clear();
        }
        for (int i = 0; i < goodsDetails.getGoods().getSku_attrs().size(); i++) {
            choseItem.add(new GoodsDetailsChoseItem());
            choseItem.get(i).setAttr_id(((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i)).getAttr_id());
            if (goodsDetails.getGoods().getSku_attrs().get(i) != null && ((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i)).getValues().size() == 1) {
                choseItem.get(i).setVal_id(((MGoodsDetailsSkuAttrsValues) ((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i)).getValues().get(0)).getVal_id());
            } else {


                choseItem.get(i).setVal_id("");
            }
        }
    }


    /**
     * Parses the goods-detail reply. When a user object is present, its collected flag is copied
     * onto the goods. A parse failure prints the trace, shows a generic error toast and returns
     * the last assigned object.
     */
    private MGoodDetailsMain getMGoodsDetails(String json) {
        MGoodDetailsMain home = new MGoodDetailsMain();
        try {
            JSONObject dataJson = new JSONObject(json);
            home = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), home.getClass());
            if (new JSONObject(json).has("user")) {
                MGoodsDetailsUser detailUser = new MGoodsDetailsUser();
                detailUser = NetWorkFun.getInstance().fromJsonDate(new JSONObject(json).getJSONObject("user").toString(), detailUser.getClass());
                home.getGoods().setIs_collected(detailUser.isIs_collected());
            }

        } catch (Exception e) {
            e.printStackTrace();
            T.showBaseErrorShort(this);
        }
        return home;
    }


    /**
     * Row cart action from the listener passed to SearchAdapter; position is unused. Only the
     * goods details are requested here, and the popup opens once the reply reaches onDataChanged.
     */
    @Override
    public void onItemClickToCart(int position, String spuId) {
        NetWorkFun.getGoodsDetails(networkHelper, spuId, null, "");
    }


    /**
     * Any earlier popup is dismissed and dropped so only one exists. The new one takes
     * goodsDetails and the choseItem list filled by setSKULData, so setSKULData must run first.
     * The mask is shown with it and hidden again in onDismis.
     */
    private void showToastBuyView() {
        if (!goodsDetails.getGoods().isOn_sale()) {
            T.showShort(this, "该商品已下架");
        } else {
            if (buyView != null) {
                if (buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                buyView = null;
            }
            buyView = new GoodsDetailsToastBuy(this, this, goodsDetails, choseItem, this);
            buyView.setOnGoodsViewListener(this);
            buyView.setFocusable(true);
            buyView.setFromCartPintuan(false);
            buyView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, 1, choseItem, 1);
            mengban.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the mask is hidden; the returned choices and quantity are not used here.
     */
    @Override
    public void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem, int choseNum) {
        mengban.setVisibility(View.GONE);
    }

    /**
     * Goods and quantity come from the popup's selection; sendAddCart decides whether a login
     * check is needed first.
     */
    @Override
    public void onAddToCart(String goods_id, int goods_number, MCartList cartList, String goods_sn) {
        sendAddCart(goods_id, goods_number, goods_sn);
    }

    @Override
    public void onClickToBuy(String goods_id, int goods_number, int spellNum, String goodsSN, int type) {

    }


    /**
     * True only for goods whose activity type is restricted; a null activity or type gives false.
     */
    private boolean doesSaleGood() {
        return goodsDetails != null && goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() != null && goodsDetails.getActivity().getAct_type().equals("restricted");
    }

    /**
     * Restricted goods are sent only when doesCanBuyBySall allows it; other goods are sent at
     * once. Either way, the reply is handled under the add-cart tag.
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
     * A user who is not logged in gets a toast and is sent to the Login screen for result with
     * request code 1211, and false is returned, so no cart request is made. A logged-in user may
     * buy whether or not the activity's user type is common. Goods that are not restricted give
     * false, but sendAddCart calls this only for restricted goods.
     */
    private boolean doesCanBuyBySall() {
        if (doesSaleGood()) {
            if (User.getInstance() == null || !User.getInstance().isLogin()) {
                T.showBaseErrorShortByDex(this, "您未登录，请先登录");
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("CURRENT_FINISH", true);
                startActivityForResult(intent, 1211);
                return false;
            } else {
                // 已登录用户无论用户类型都可购买
                if (goodsDetails.getActivity().getUser_type().equals("common")) {
                    return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
