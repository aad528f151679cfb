package com.calretix.thalassa.ui.order.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PullToRefreshView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.order.CGoods;
import com.calretix.thalassa.model.order.MOrderBatchIds;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.MOrderListCount;
import com.calretix.thalassa.model.order.orderv2.MOrderListDetail;
import com.calretix.thalassa.model.order.orderv2.MOrderListDetailItem;
import com.calretix.thalassa.model.order.orderv2.MOrderListNew;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.ui.search.BaseSearchActivity;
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
import java.util.HashMap;
import java.util.List;

/**
 * Serves three modes chosen by Intent extras in init(): recycle bin ("huishou" true), search
 * results (non-empty "search_name"), or the normal list with status tabs. All server replies come
 * back through onDataChanged or onErrorHappened, routed by the request tag.
 */
public class OrdersListNewActivity extends BaseActivity implements UIDataListener<MResponse>, PullToRefreshView.OnFooterRefreshListener, OrderListNewAapterClickLinseter, PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    /**
     * ExpandList 列表
     */
    @InjectView(id = R.id.expand_list)
    PullToRefreshExpandableListView mExpandList;

    @InjectView(id = R.id.refresh)
    View refresh;

    OrderListNewViewAdapter adapter;

    ExpandableListView home_expandable_list;

    GridView gridView;

    RelativeLayout itmel;

    @InjectView(id = R.id.linGrid)
    LinearLayout linGrid;

    @InjectView(id = R.id.linFresh)
    LinearLayout linFresh;

    Context context = this;

    private ComProgressDialog _progressDialog;

    MOrderListNew orderlist;

    List<MOrderListDetail> orlist = new ArrayList<>();

    /**
     * 标题
     */
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;

    /**
     * 刷新提示
     */
    @InjectView(id = R.id.pull_to_refresh_text)
    TextView pull_to_refresh_text;

    /**
     * 分页
     */
    private int PageIndex = 1;

    private String listType = "all";
    /**
     * Status filter sent with every list reload, refresh and next-page request. It must match one
     * of the tab grid types, or "deleted" in the recycle bin.
     */
    String lastType = "all";

    int lastSelectIndex = 0;

    Boolean isHuiShou = false;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;

    @InjectView(click = "btnDoClick", id = R.id.home_redcycle_right_more)
    EduSohoIconTextView imgbtn_right;

    String search_name = "";

    int listX = 0;
    int listY = 0;
    int position = 0;
    Parcelable listState;

    @InjectView(click = "btnDoClick", id = R.id.linHuishouzhan)
    LinearLayout linHuishouzhan;

    @InjectView(click = "btnDoClick", id = R.id.linMessage)
    LinearLayout linMessage;

    // 有空页面
    @InjectView(click = "btnDoClick", id = R.id.view_nodata_more)
    private Button nodateMore;

    @InjectView(id = R.id.view_nodata_2)
    private TextView view_nodata_2;

    @InjectView(id = R.id.view_nodata_des)
    private TextView view_nodata_des;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    @InjectView(id = R.id.ivPoint)
    View ivPoint;
    int UnreadCount;

    @InjectView(click = "btnDoClick", id = R.id.btnRight)
    EduSohoIconTextView btnRight;

    Boolean isShowToast = false;

    @InjectView(id = R.id.ivRightTop)
    View ivRightTop;

    @InjectView(click = "btnDoClick", id = R.id.orderlist_toast_layer_name)
    View orderlist_toast_layer_name;

    private NewMessageBroadcastReceiver receiver;

    @InjectView(id = R.id.view_nodata_layer)
    View rlWu;

    /**
     * Holds the most recently created instance. Nothing in this class ever clears it.
     */
    public static Activity orderlistActvity;

    @Override
    public int getLayoutId() {
        return R.layout.view_orders_list;
    }

    private NetworkHelper<MResponse> networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        // Default is load-more only. init() switches the recycle bin and search modes to BOTH, so
        // pull-down refresh works there too.
        mExpandList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mExpandList.setOnRefreshListener(this);

        home_expandable_list = mExpandList.getRefreshableView();

        orderlistActvity = this;
        init();
    }

    private void init() {
        // Recycle bin is checked first, so a recycle-bin intent that also carries a search name
        // still opens the recycle bin.
        isHuiShou = getIntent().getBooleanExtra("huishou", false);
        search_name = getIntent().getStringExtra("search_name");
        gridView = (GridView) findViewById(R.id.grid);

        view_nodata_des.setText("您没有相关订单");
        nodateMore.setVisibility(View.VISIBLE);

        if (isHuiShou) {
            titlePageName.setText("订单回收站");
            linGrid.setVisibility(View.GONE);
            // Recycle bin always lists "deleted" orders and has no status tabs.
            lastType = "deleted";
            mExpandList.setMode(PullToRefreshBase.Mode.BOTH);
            imgbtn_right.setVisibility(View.GONE);
            btnRight.setText("清空");
        } else if (!BaseComFunc.isNull(search_name)) {
            titlePageName.setText("搜索结果");

            linGrid.setVisibility(View.GONE);
            if ((lastType == null) || lastType.equals("")) {
                lastType = "all";
            }
            view_nodata_des.setText("您还没有相关订单");
            nodateMore.setVisibility(View.GONE);
            mExpandList.setMode(PullToRefreshBase.Mode.BOTH);

            btnRight.setVisibility(View.GONE);
            imgbtn_right.setText(getResources().getString(R.string.icon_talk));

        } else {
            titlePageName.setText(getResources().getString(R.string.per_my_order));

            mExpandList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            btnRight.setText(getResources().getString(R.string.icon_search));
            // An optional "ordertype" extra picks the tab that starts selected. If it is missing
            // or empty, the "all" tab is used.
            lastType = getIntent().getStringExtra("ordertype");
            if ((lastType == null) || lastType.equals("")) {
                lastType = "all";
            }
            // Builds the tabs once with an empty count model, so the grid exists before the real
            // counts arrive from getOrderslistCount.
            setData(new MOrderListCount());
            setGridView();

            // The chat broadcast receiver is registered only in normal mode. That is why onDestroy
            // checks for null before unregistering.
            receiver = new NewMessageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("ChatReceiver");
            intentFilter.setPriority(5);
            registerReceiver(receiver, intentFilter);// 注册接收消息
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tab counts and the message dot apply only outside the recycle bin.
        if (!isHuiShou) {
            NetWorkFun.getInstance().getOrderslistCount(networkHelper);
            changeRedPoint(vRedPoint);
        }
        _progressDialog.show();
        // Every return to this screen reloads the current filter at the current page number.
        NetWorkFun.getInstance().getOrdersList(networkHelper, lastType, String.valueOf(PageIndex), search_name);
        isShowToastRight(false);

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void changeRedPoint(View vRedPoint) {
        UnreadCount = getRedPoint();
        // The dot shows only when a user id is present and the unread count is non-zero. Otherwise
        // it is hidden.
        if (User.getInstance() != null && User.getInstance().getId() != null && !User.getInstance().getId().equals("") && UnreadCount != 0) {
            if (vRedPoint != null) {
                vRedPoint.setVisibility(View.VISIBLE);
                ivPoint.setVisibility(View.VISIBLE);
            }
        } else {
            if (vRedPoint != null) {
                vRedPoint.setVisibility(View.GONE);
                ivPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isShowToast mirrors the popup's visibility so the right button can toggle it.
     */
    public void isShowToastRight(Boolean isShow) {
        if (isShow) {
            ivRightTop.setVisibility(View.VISIBLE);
            orderlist_toast_layer_name.setVisibility(View.VISIBLE);
            isShowToast = true;
        } else {
            ivRightTop.setVisibility(View.GONE);
            orderlist_toast_layer_name.setVisibility(View.GONE);
            isShowToast = false;
        }
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.orderlist_toast_layer_name) {
            isShowToastRight(false);
        } else if (v.getId() == R.id.home_redcycle_right_more) {
            // In search mode this button shows the chat icon (set in init), so it opens chat
            // instead of toggling the popup.
            if (!BaseComFunc.isNull(search_name)) {
                ComFunc.intoChat(context);
            } else if (!isShowToast) {
                isShowToastRight(true);
            } else {
                isShowToastRight(false);
            }

        } else if (v.getId() == R.id.linMessage) {
            isShowToastRight(false);
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.linHuishouzhan) {
            isShowToastRight(false);

            Intent intent = new Intent();
            // Opens a second instance of this screen in recycle-bin mode.
            intent.setClass(context, OrdersListNewActivity.class);
            intent.putExtra("huishou", true);
            startActivity(intent);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        } else if (v.getId() == R.id.btnRight) {
            // In the recycle bin the right button is "clear all" and asks for confirmation. In
            // other modes it carries the search icon.
            if (isHuiShou) {
                AlertDialog.Builder bulider = new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.maketrue)).setIcon(android.R.drawable.ic_dialog_info).setMessage("确认清空回收站吗？")
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _progressDialog.show();

                                try {
                                    NetWorkFun.getInstance().DestroyAllOrder(networkHelper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null);
                bulider.show();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, BaseSearchActivity.class);
                intent.putExtra("from", "orderlist");
                startActivity(intent);
            }

        } else if (v.getId() == nodateMore.getId()) {
            AppData app = AppData.getInstance();
            app.setTabIndex(MainActivity.TAB_HOME);
            Intent it = new Intent(this, MainActivity.class);
            // REORDER_TO_FRONT brings an existing main screen forward instead of stacking a new
            // one. Tab 0 and go-top are set before it starts.
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            RunTimeData.getInstance().setGoTop(true);
            startActivity(it);
            finish();

        }

    }

    /**
     * Tab order is fixed: all, wait_pay, wait_deliver, wait_confirm, wait_appraise, at indexes 0
     * to 4. lastSelectIndex is set to the tab whose type equals lastType. If no type matches, it
     * keeps its previous value.
     */
    private void setData(MOrderListCount ordersCount) {
        cityList = new ArrayList<gridItem>();
        gridItem item = new gridItem();
        item.setName(getResources().getString(R.string.per_all));
        item.setSize(ordersCount.getAll().toString());
        item.setGridType("all");
        item.setIs_show_redpoint(false);
        if (lastType.equals("all")) {
            lastSelectIndex = 0;
        }
        cityList.add(item);

        gridItem item1 = new gridItem();
        item1.setName(getResources().getString(R.string.per_to_be_pay));
        item1.setSize(ordersCount.getWait_pay().toString());
        item1.setGridType("wait_pay");
        // Only the wait_pay and wait_confirm tabs may show a dot, and only when their count is
        // above zero.
        item1.setIs_show_redpoint(true);
        if (lastType.equals("wait_pay")) {
            lastSelectIndex = 1;
        }
        cityList.add(item1);

        gridItem item2 = new gridItem();
        item2.setName(getResources().getString(R.string.per_to_be_release));
        item2.setSize(ordersCount.getWait_deliver().toString());
        item2.setGridType("wait_deliver");
        item2.setIs_show_redpoint(false);
        if (lastType.equals("wait_deliver")) {
            lastSelectIndex = 2;
        }
        cityList.add(item2);

        gridItem item3 = new gridItem();
        item3.setName(getResources().getString(R.string.per_to_be_shouhuo));
        item3.setSize(ordersCount.getWait_confirm().toString());
        item3.setGridType("wait_confirm");
        item3.setIs_show_redpoint(true);
        if (lastType.equals("wait_confirm")) {
            lastSelectIndex = 3;
        }
        cityList.add(item3);

        gridItem item4 = new gridItem();
        item4.setName(getResources().getString(R.string.per_to_be_judge));
        item4.setSize(ordersCount.getWait_appraise().toString());
        item4.setGridType("wait_appraise");
        item4.setIs_show_redpoint(false);
        if (lastType.equals("wait_appraise")) {
            lastSelectIndex = 4;
        }
        cityList.add(item4);
    }

    List<gridItem> cityList;

    /**
     * A new adapter is created every time the counts arrive, so every tab view is rebuilt with the
     * fresh numbers.
     */
    private void setGridView() {
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), cityList);

        // 添加适配器
        gridView.setAdapter(adapter);
    }

    public class GridViewAdapter extends BaseAdapter {
        List<gridItem> list;
        Context context;

        public RelativeLayout ivLastSelected;

        public GridViewAdapter(Context _context, List<gridItem> _list) {
            list = _list;
            context = _context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.row_order_list_tab, null);
            // 获取控件对象
            TextView tvCity = (TextView) view.findViewById(R.id.txtName);
            TextView tvIndex = (TextView) view.findViewById(R.id.txtIndex);
            View vTabPoint = view.findViewById(R.id.vTabPoint);
            ImageView ivCursor = (ImageView) view.findViewById(R.id.cursor);
            // 设置数据
            gridItem city = list.get(position);

            tvCity.setText(city.getName());

            // If a count is not a number, the parse throws and the dot keeps whatever visibility
            // the layout gives it.
            try {
                if (city.getIs_show_redpoint() && Integer.parseInt(city.getSize()) > 0) {
                    vTabPoint.setVisibility(View.VISIBLE);
                } else {
                    vTabPoint.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            tvIndex.setText(city.getSize());
            if (lastSelectIndex == position) {
                ivLastSelected = (RelativeLayout) view.findViewById(R.id.rlItemContent);
                tvCity.setTextColor(getResources().getColor(R.color.botton_selected_new));
                tvIndex.setTextColor(getResources().getColor(R.color.botton_selected_new));
                ivCursor.setVisibility(View.VISIBLE);
            } else {
                tvCity.setTextColor(getResources().getColor(R.color.btn_text333));
                tvIndex.setTextColor(getResources().getColor(R.color.btn_text333));
                ivCursor.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Selecting a tab restarts at page 1. lastType is updated as well, so later
                    // refreshes and next-page loads use the new filter.
                    lastSelectIndex = position;
                    notifyDataSetChanged();

                    PageIndex = 1;
                    listType = list.get(position).getGridType();
                    _progressDialog.show();

                    NetWorkFun.getInstance().getOrdersList(networkHelper, list.get(position).getGridType(), String.valueOf(PageIndex), search_name);
                    lastType = list.get(position).getGridType();
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Tab model. getName/setName hold the label, getSize/setSize the count text, and getGridType
     * the filter value sent to the server.
     */
    public class gridItem {
        private String cityName;
        private String cityCode;
        private String gridType;
        private Boolean is_show_redpoint;

        public Boolean getIs_show_redpoint() {
            return is_show_redpoint;
        }

        public void setIs_show_redpoint(Boolean is_show_redpoint) {
            this.is_show_redpoint = is_show_redpoint;
        }

        public String getName() {
            return cityName;
        }

        public void setName(String cityName) {
            this.cityName = cityName;
        }

        public String getSize() {
            return cityCode;
        }

        public void setSize(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getGridType() {
            return gridType;
        }

        public void setGridType(String gridType) {
            this.gridType = gridType;
        }
    }

    /**
     * Updates the message dot when a "ChatReceiver" broadcast arrives. Any exception is swallowed.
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

    @Override
    public void onConfirmShouhuoClick(final String orderid) {
        AlertDialog.Builder bulider = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.maketrue))
                .setIcon(android.R.drawable.ic_dialog_info).setMessage("确认收到全部物品？")
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            _progressDialog.showProgress();
                            NetWorkFun.getInstance().ConfirmShouhuo(orderid, networkHelper);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null);
        bulider.show();
    }

    /**
     * Remembers which order is being deleted, so the DeleteOrder reply can remove the matching
     * order from orlist.
     */
    private String DeleteOrderSn = "";

    @Override
    public void onDeleteClick(final String order_sn) {
        AlertDialog.Builder bulider = new AlertDialog.Builder(context).setTitle("确认删除订单？").setIcon(android.R.drawable.ic_dialog_info).setMessage("确认删除后，订单将不再显示，可在订单回收站中查")
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            _progressDialog.showProgress();
                            DeleteOrderSn = order_sn;
                            NetWorkFun.getInstance().DeleteOrder(order_sn, networkHelper);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null);
        bulider.show();
    }

    /**
     * Expects the order to have at least one item. If the first item belongs to a group-buy
     * (spell_bulk id is set), this opens that goods' detail page by the first goods' SPU.
     * Otherwise every goods line of every item is sent in one batch add to the cart.
     */
    @Override
    public void onAddCartBatch(MOrderListDetail orderItem) {
        if (orderItem.getItems().get(0).getSpell_bulk() != null && orderItem.getItems().get(0).getSpell_bulk().getId() != null && !orderItem.getItems().get(0).getSpell_bulk().getId().equals("")) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailsActivity.class);
                intent.putExtra("SPU_ID", orderItem.getItems().get(0).getGoods().get(0).getSpu_id());
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            List<CGoods> goods = new ArrayList<>();
            for (MOrderListDetailItem item : orderItem.getItems()) {
                for (MOrderGoods temp : item.getGoods()) {
                    CGoods good = new CGoods();
                    good.setGoods_id(temp.getGoods_id());
                    good.setNumber(temp.getGoods_number());
                    good.setGoods_sn(temp.getGoods_sn());
                    goods.add(good);
                }
            }
            NetWorkFun.getInstance().addCartBatch(goods, networkHelper);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        listState = home_expandable_list.onSaveInstanceState();
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
        // The loading dialog is dismissed for every reply, whatever its tag.
        _progressDialog.dismiss();
        if (tag.toString().equals("getOrdersList")) {
            if (data.getBiz_action().equals("0")) {
                orderlist = new MOrderListNew();
                try {

                    orderlist = JsonFuncMgr.getInstance().fromJson(data, orderlist.getClass());

                    mExpandList.setCanAddMore(getCanAddMore());

                    mExpandList.onRefreshComplete();
                    // Later pages are merged into orlist, skipping any order whose merge_sn is
                    // already present. For example, with A and B shown and page 2 returning B and
                    // C, the list becomes A, B, C. This branch runs only once an adapter exists.
                    if (PageIndex != 1 && adapter != null) {
                        HashMap<String, MOrderListDetail> orderHashMap = new HashMap<String, MOrderListDetail>();
                        for (MOrderListDetail detail : orlist) {
                            orderHashMap.put(detail.getOrder_info().getMerge_sn(), detail);
                        }
                        for (MOrderListDetail detail : orderlist.getOrders()) {
                            if (!orderHashMap.containsKey(detail.getOrder_info().getMerge_sn())) {
                                orlist.add(detail);
                            }
                        }
                        adapter.UpdateOrderListView(orlist);

                    } else {
                        // Page 1, or no adapter yet: the list is replaced, and the empty view
                        // follows the size of the new page.
                        if (orderlist.getOrders().size() == 0) {
                            rlWu.setVisibility(View.VISIBLE);
                        } else {
                            rlWu.setVisibility(View.GONE);
                        }
                        // orlist now refers to the same list that is passed to the new adapter
                        // below.
                        orlist = orderlist.getOrders();
                        if (orlist != null && orlist.size() != 0) {
                            // The recycle bin's clear button is shown only while there are orders
                            // to clear.
                            if (isHuiShou) {
                                btnRight.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isHuiShou) {
                                btnRight.setVisibility(View.GONE);
                            }
                        }
                        Boolean isSearch = false;
                        if (!BaseComFunc.isNull(search_name)) {
                            isSearch = true;
                        }
                        adapter = new OrderListNewViewAdapter(context, orderlist.getOrders(), this, data.getServer_time(), isHuiShou, isSearch);
                        home_expandable_list.setAdapter(adapter);
                    }

                    // Every group is expanded after each load, and returning true from the group
                    // click listener stops the user from collapsing it.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        home_expandable_list.expandGroup(i);
                    }
                    // ExpandableListView是可以直接点击展开收缩的
                    home_expandable_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                    home_expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            Boolean isSearch = false;
                            if (!BaseComFunc.isNull(search_name)) {
                                isSearch = true;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, OrderDetail.class);
                            // Opens the detail page by the group's merge_sn. This relies on the
                            // adapter's groups having the same order as orlist.
                            intent.putExtra("ordersn", orlist.get(groupPosition).getOrder_info().getMerge_sn());
                            intent.putExtra("isSearch", isSearch);
                            startActivity(intent);
                            return false;
                        }
                    });
                    home_expandable_list.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                            listX = (int) home_expandable_list.getScaleX();
                            listY = (int) home_expandable_list.getScaleY();

                            // Saves the first visible row once scrolling stops, so the
                            // setSelection below puts the list back there after a reload.
                            if (scrollState == SCROLL_STATE_IDLE) { // 当不滚动时
                                position = home_expandable_list.getFirstVisiblePosition();// 保存位置
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });

                    home_expandable_list.setSelection(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ComFunc.ShowTipDialog(getResources().getString(R.string.msg_update_failed) + data.getBiz_msg(), context);
            }
        }
        if (tag.toString().equals("getOrderslistCount")) {
            if (data.getBiz_action().equals("0")) {
                MOrderListCount orderlistcount = new MOrderListCount();
                try {
                    // Successful counts rebuild the tab grid. If parsing fails, the old tabs stay
                    // as they are.
                    orderlistcount = JsonFuncMgr.getInstance().fromJson(data, orderlistcount.getClass());
                    setData(orderlistcount);
                    setGridView();
                } catch (Exception e) {

                }
            }

        }
        if (tag.toString().equals("ConfirmShouhuo")) {
            if (data.getBiz_action().equals("0")) {
                // After a confirmed receipt, counts and the current page are reloaded, since the
                // order moves to another status.
                NetWorkFun.getInstance().getOrderslistCount(networkHelper);
                _progressDialog.show();
                NetWorkFun.getInstance().getOrdersList(networkHelper, lastType, String.valueOf(PageIndex), search_name);
                ComFunc.ShowTipDialog("确认收货成功！", context);
            } else {
                ComFunc.ShowTipDialog("确认收货失败！" + data.getBiz_msg(), context);
            }

        }
        if (tag.toString().equals("DeleteOrder")) {
            if (data.getBiz_action().equals("0")) {
                // The order is removed locally first, then counts and the current page are fetched
                // again.
                for (int i = 0; i < orlist.size(); i++) {
                    MOrderListDetail item = orlist.get(i);
                    if (item.getOrder_info().getMerge_sn().equals(DeleteOrderSn)) {
                        orlist.remove(item);
                        i = i - 1;
                        break;
                    }
                }
                DeleteOrderSn = "";

                NetWorkFun.getInstance().getOrderslistCount(networkHelper);
                _progressDialog.show();
                NetWorkFun.getInstance().getOrdersList(networkHelper, lastType, String.valueOf(PageIndex), search_name);
                ComFunc.ShowTipDialog("删除订单成功！", context);
            } else {
                ComFunc.ShowTipDialog("删除订单失败！" + data.getBiz_msg(), context);
            }

        }

        // Any reply with this tag counts as success here, with no biz_action check. The list is
        // hidden and the empty view shown.
        if (tag.toString().equals("DestroyAllOrder")) {
            T.showShort(context, "清空成功");
            rlWu.setVisibility(View.VISIBLE);
            home_expandable_list.setVisibility(View.GONE);
        }
        if (tag.toString().equals("addCartBatch")) {
            MOrderBatchIds ids = new MOrderBatchIds();
            try {
                ids = JsonFuncMgr.getInstance().fromJson(data, ids.getClass());
                if (ids != null) {
                    if (ids.getMsg() != null && !ids.getMsg().equals("")) {
                        T.show(context, ids.getMsg(), 1);
                    }

                    Intent intent = new Intent();
                    intent.setClass(context, CartActivity.class);
                    // The cart screen gets the goods numbers returned by the server. A non-empty
                    // server message is shown first.
                    intent.putStringArrayListExtra("goods_id_list", ids.getShow_goods_sns());
                    context.startActivity(intent);
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("getOrdersList")) {

            T.showBaseErrorShortByDex(context, errorMessage);
        } else if (tag.toString().equals("getOrderslistCount")) {
            // 订单数量获取失败时不提示
        } else if (tag.toString().equals("ConfirmShouhuo")) {

            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("确认收货失败！" + errorMessage, context);
        } else if (tag.toString().equals("DeleteOrder")) {

            _progressDialog.dismiss();
            ComFunc.ShowTipDialog("删除订单失败！" + errorMessage, context);
        } else if (tag.toString().equals("DestroyAllOrder")) {

            ComFunc.ShowTipDialog(errorMessage, context);
        } else {
            ComFunc.ShowTipDialog(errorMessage, context);
        }
    }

    /**
     * Returns false only when the current page equals the page total (for example 3 of 3). Any
     * exception, such as orderlist still being null before the first load, counts as more pages
     * being available.
     */
    private boolean getCanAddMore() {
        try {
            // 当前页码等于总页数，加载到最后一页
            if (orderlist.getCurrent_page().equals(orderlist.getPages())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Load-more entry for the PullToRefreshView footer. It does nothing once the last page is
        // reached.
        if (getCanAddMore()) {
            // 分页
            PageIndex++;
            // 显示loading效果
            _progressDialog.show();
            NetWorkFun.getInstance().getOrdersList(networkHelper, lastType, String.valueOf(PageIndex), search_name);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        _progressDialog.show();

        // 刷新
        PageIndex = 1;
        NetWorkFun.getInstance().getOrdersList(networkHelper, lastType, String.valueOf(PageIndex), search_name);

        // Closes the pull header after 500 ms even if no reply arrives. A successful list reply
        // also closes it in onDataChanged.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {
                mExpandList.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (getCanAddMore()) {
            // 分页
            PageIndex++;
            // 显示loading效果
            _progressDialog.show();
            NetWorkFun.getInstance().getOrdersList(networkHelper, lastType, String.valueOf(PageIndex), search_name);
        }

        // Runs even when there are no more pages, so the footer never stays in its loading state.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {
                mExpandList.onRefreshComplete();
            }
        }, 500);
    }

}
