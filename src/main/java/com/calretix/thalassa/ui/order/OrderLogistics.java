/*
 * Shows the parcels and tracking of one order, whose number comes from the "orderSn" intent extra.
 * init sends a getPackAgesInfo request through networkHelper, and onDataChanged gets the reply
 * with the tag "getPackAgesInfo". It parses the reply into MOrderPackList; setData then builds one
 * GridItem per package, and setGridView shows them as a row of tabs. GridViewAdapter clicks and
 * onDataChanged share selectItem, which decides whose goods and waybills fill goodlistView and
 * listBills. Replies tagged "getWuliuDetail" fill a tracking timeline through WuliuAdapter. A
 * "ChatReceiver" broadcast receiver keeps the red point current.
 */
package com.calretix.thalassa.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.MOrderLogistics;
import com.calretix.thalassa.model.order.MOrderLogisticsDetail;
import com.calretix.thalassa.model.order.MOrderPackList;
import com.calretix.thalassa.model.order.MOrderPackNumber;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own UIDataListener, so every network reply comes back through onDataChanged or
 * onErrorHappened with the request's tag.
 */
public class OrderLogistics extends BaseActivity implements UIDataListener<MResponse> {

    /**
     * Holds the activity itself; the waybill adapter's click handlers resolve context to this
     * field, so startActivity runs on the activity.
     */
    Context context = this;

    /**
     * Shown in init before the request; dismissed in onDataChanged, in onErrorHappened and in
     * onDestroy.
     */
    private ComProgressDialog _progressDialog;

    /**
     * Created in onCreate before init, because init sends the first request through it.
     */
    private NetworkHelper<MResponse> networkHelper;

    /**
     * Replaced by the parsed reply in onDataChanged; the empty instance only keeps the field
     * non-null before then.
     */
    MOrderPackList list = new MOrderPackList();

    /**
     * One entry per package, rebuilt by setData; setGridView reads it, so setData must run first.
     */
    List<GridItem> cityList;

    /**
     * Looked up by id in init rather than injected like the other views.
     */
    GridView gridView;
    
    /**
     * Visible only while the selected package has at least one waybill.
     */
    @InjectView(id = R.id.linGoods)
    LinearLayout linGoods;
    
    /**
     * Visible while the package request is pending; hidden when a reply or an error arrives.
     */
    @InjectView(id = R.id.linKongbai)
    LinearLayout linKongbai;

    /**
     * Lists the waybills of the selected package through AllBillAdapter.
     */
    @InjectView(id = R.id.listBills)
    ListView listBills;

    /**
     * Lists the goods of the selected package through AllGoodsAdapter.
     */
    @InjectView(id = R.id.list)
    ListView goodlistView;

    // 广播
    private NewMessageBroadcastReceiver receiver;
    /**
     * The click attribute sends taps to btnDoClick, which opens the cart for this id.
     */
    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    /**
     * Refreshed in onResume and on each "ChatReceiver" broadcast.
     */
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    /**
     * Placeholder shown instead of the waybill list when the selected package has no waybills.
     */
    @InjectView(id = R.id.rlWu)
    RelativeLayout rlWu;

    /**
     * Shown instead of listWuliu when a tracking detail reply reports an error or status "201".
     */
    @InjectView(id = R.id.rlNoWuliu)
    RelativeLayout rlNoWuliu;

    /***
     * 物流公司名称
     */
    @InjectView(id = R.id.itemCompany)
    TextView itemCompany;

    /***
     * 订单编号
     */
    @InjectView(id = R.id.itemOrderno)
    TextView itemOrderno;

    /***
     * 订单编号链接
     */
    @InjectView(id = R.id.itemOrdernoLink)
    TextView itemOrdernoLink;

    /***
     * 订单类型
     */
    @InjectView(id = R.id.itemType)
    TextView itemType;

    /***
     * 单号信息（总显示）
     */
    @InjectView(id = R.id.listWuliu)
    ListView listWuliu;

    /***
     * 分割线
     */
    @InjectView(id = R.id.vFenxian)
    View vFenxian;

    /**
     * Order matters: the network helper and the progress dialog must exist before init, since init
     * shows the dialog and sends the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);

        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        // Sends the package request and registers the broadcast receiver.
        init();
    }

    private void init() {
        // 物流
        titlePageName.setText(getResources().getString(R.string.order_see_wuliu));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must be found before onDataChanged runs, because both the tab and the no-tab branches
        // touch gridView.
        gridView = (GridView) findViewById(R.id.grid);

        // 获取物流信息
        String orderSn = getIntent().getStringExtra("orderSn");
        // The dialog and the blank placeholder stay up until onDataChanged or onErrorHappened
        // handles the "getPackAgesInfo" tag.
        _progressDialog.show();
        try {
            linKongbai.setVisibility(View.VISIBLE);
            // Runs asynchronously; the reply arrives later through the UIDataListener callbacks,
            // not as a return value.
            NetWorkFun.getInstance().getPackAgesInfo(orderSn, networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 广播
        receiver = new NewMessageBroadcastReceiver();
        // Listens for the "ChatReceiver" action; priority 5 sets its place among receivers of an
        // ordered broadcast.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so unread state that changed while the screen was paused
        // shows up.
        changeRedPoint(vRedPoint);
        // Umeng session tracking; onResume and onPause must be called in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_logistics;
    }

    /**
     * Target named in the InjectView click attributes; it branches on the tapped view's id for
     * back, chat and cart.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        }
    }

    /**
     * Rebuilds cityList from the parsed reply: one tab per package, labelled "包裹" plus its 1-based
     * index, holding that package's waybills and goods. Each element is cast to MOrderPackNumber.
     * The first item becomes selectItem, which matches GridViewAdapter's starting index of 0. With
     * three packages the labels are 包裹1, 包裹2 and 包裹3, and selectItem is the first. With zero
     * packages cityList ends up empty and selectItem keeps its old value.
     */
    private void setData(MOrderPackList temp) {
        cityList = new ArrayList<GridItem>();

        for (int i = 0; i < temp.getPackage_waybills().size(); i++) {

            GridItem item = new GridItem();
            item.setName("包裹" + (i + 1));
            item.setBills(((MOrderPackNumber) temp.getPackage_waybills().get(i)).getPackage_waybills());
            item.setGoodsList(((MOrderPackNumber) temp.getPackage_waybills().get(i)).getGoods_infos());
            cityList.add(item);

            if (i == 0) {
                selectItem = item;
            }
        }

    }

    /***
     * 向GridView中动态添加元素
     */
    private void setGridView() {
        int size = cityList.size();
        int length = 60;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        // A fixed pixel width, together with one column per item, keeps every tab on one row
        // instead of wrapping.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(5); // 设置列表项水平间距
        // NO_STRETCH keeps columns at itemWidth, so the computed grid width matches its content.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 设置列数量=列表集合数

        // The adapter gets the application context, and it passes that context on to the adapters
        // it creates on click.
        GridViewAdapter adapter = new GridViewAdapter(this.getApplicationContext(), cityList);
        gridView.setAdapter(adapter); // 设置GridView适配器
    }

    /**
     * Dismisses the dialog so no dialog window outlives the activity, and unregisters the receiver
     * that init registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    // 注册广播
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
     * Data for one tab: its label (stored in cityName), the package's waybills and its goods, as
     * copied in setData.
     */
    public class GridItem {
        private String cityName;
        private List<MOrderPackageWayBills> bills;
        private List<MOrderGoods> goodsList;

        public List<MOrderGoods> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<MOrderGoods> goodsList) {
            this.goodsList = goodsList;
        }

        public String getName() {
            return cityName;
        }

        public void setName(String cityName) {
            this.cityName = cityName;
        }

        public List<MOrderPackageWayBills> getBills() {
            return bills;
        }

        public void setBills(List<MOrderPackageWayBills> bills) {
            this.bills = bills;
        }

    }

    /**
     * Draws the package tabs and remembers which one is highlighted. lastSelectIndex starts at 0,
     * matching setData's choice of the first package as selectItem.
     */
    public class GridViewAdapter extends BaseAdapter {
        int lastSelectIndex;
        Context context;
        List<GridItem> list;

        /**
         * Set to the highlighted tab's content layout each time that position is drawn.
         */
        public RelativeLayout ivLastSelected;

        public GridViewAdapter(Context _context, List<GridItem> _list) {
            list = _list;
            context = _context;
            lastSelectIndex = 0;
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

        /**
         * Inflates a fresh row on every call and does not reuse convertView. The highlighted tab
         * gets red text and a visible cursor; every other tab gets black text and a cursor set to
         * GONE.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_logistics_tab, null);
            TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
            ImageView ivCursor = (ImageView) convertView.findViewById(R.id.cursor);
            final GridItem city = list.get(position);
            tvCity.setText(city.getName());

            if (lastSelectIndex == position) {
                ivLastSelected = (RelativeLayout) convertView.findViewById(R.id.rlItemContent);
                tvCity.setTextColor(getResources().getColor(R.color.red));
                ivCursor.setVisibility(View.VISIBLE);

            } else {
                tvCity.setTextColor(getResources().getColor(R.color.black));
                ivCursor.setVisibility(View.GONE);
            }

            // The click first updates the shared selectItem and the index. notifyDataSetChanged
            // then redraws every tab, which moves the highlight. Finally the goods list and the
            // waybill section are rebound for the clicked package.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectItem = city;
                    lastSelectIndex = position;
                    GridViewAdapter.this.notifyDataSetChanged();

                    // 换商品
                    try {
                        // Here context is the adapter's own field, which holds the application
                        // context passed in setGridView.
                        AllGoodsAdapter goodsAdapter = new AllGoodsAdapter(context, city.getGoodsList());
                        goodlistView.setAdapter(goodsAdapter);
                        ComFunc.fixListViewHeight(goodlistView);

                        // Same rule as at the end of onDataChanged: with waybills, show the list
                        // and the goods block; with none or null, show the rlWu placeholder, hide
                        // both lists and show a notice.
                        if (selectItem.getBills() != null && selectItem.getBills().size() > 0) {
                            rlWu.setVisibility(View.GONE);
                            listBills.setVisibility(View.VISIBLE);
                            linGoods.setVisibility(View.VISIBLE);
                            AllBillAdapter billAdapter = new AllBillAdapter(context, selectItem.getBills());
                            listBills.setAdapter(billAdapter);
                            ComFunc.fixListViewHeight(listBills);

                        } else {

                            rlWu.setVisibility(View.VISIBLE);
                            listBills.setVisibility(View.GONE);
                            linGoods.setVisibility(View.GONE);
                            T.show(context, "暂时无法获取详细物流信息，您可以稍后再试.", 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * The package whose goods and waybills are shown. It is shared by setData, the tab clicks and
     * onDataChanged, and stays null until setData runs with at least one package.
     */
    private GridItem selectItem;

    @Override
    public void onDataChanged(MResponse response, Object tag) {

        LogUtils.i("cccc", response.getBiz_action() + ":" + response.getBiz_msg() + ":" + response.getReturn_status() + ":" + response.getData() + ":" + tag);
        // Dismissed for every reply, whatever its tag.
        _progressDialog.dismiss();

        if (tag.toString().equals("getPackAgesInfo")) {
            linKongbai.setVisibility(View.GONE);
            // A biz_action of "0" is handled as success; anything else shows the failure text
            // followed by the server's biz_msg.
            if (response.getBiz_action().equals("0")) {
                try {
                    list = JsonFuncMgr.getInstance().fromJson(response, MOrderPackList.class);

                    List<MOrderGoods> good_infos = new ArrayList<MOrderGoods>();

                    // More than one package gets the tab row, with the first package's goods shown
                    // at once. Otherwise the grid and divider are hidden. One package still runs
                    // setData, so selectItem is set and its goods are shown. Zero packages leaves
                    // the goods list empty and skips the waybill section below.
                    if (list != null && list.getPackage_waybills() != null && list.getPackage_waybills().size() > 1) {

                        // setData must run before setGridView, which reads the cityList that
                        // setData builds.
                        setData(list);
                        setGridView();

                        // Shows package 0's goods, matching the tab the adapter highlights first.
                        AllGoodsAdapter goodsAdapter2 = new AllGoodsAdapter(context, ((MOrderPackNumber) list.getPackage_waybills().get(0)).getGoods_infos());
                        goodlistView.setAdapter(goodsAdapter2);
                        ComFunc.fixListViewHeight(goodlistView);

                    } else {
                        if (list != null && list.getPackage_waybills() != null) {
                            setData(list);
                        }

                        gridView.setVisibility(View.GONE);
                        vFenxian.setVisibility(View.GONE);

                        if (list != null && list.getPackage_waybills() != null && list.getPackage_waybills().size() > 0) {

                            AllGoodsAdapter goodsAdapter2 = new AllGoodsAdapter(context, ((MOrderPackNumber) list.getPackage_waybills().get(0)).getGoods_infos());
                            goodlistView.setAdapter(goodsAdapter2);
                            ComFunc.fixListViewHeight(goodlistView);
                        }
                    }

                    // selectItem here is package 0 from setData, so the waybill section matches
                    // the first tab. Tab clicks later repeat the same show or hide logic.
                    if (list != null && list.getPackage_waybills() != null && list.getPackage_waybills().size() > 0) {

                        if (selectItem.getBills() != null && selectItem.getBills().size() > 0) {
                            rlWu.setVisibility(View.GONE);
                            listBills.setVisibility(View.VISIBLE);
                            linGoods.setVisibility(View.VISIBLE);

                            AllBillAdapter bill = new AllBillAdapter(context, selectItem.getBills());
                            listBills.setAdapter(bill);
                            ComFunc.fixListViewHeight(listBills);

                        } else {
                            rlWu.setVisibility(View.VISIBLE);
                            linGoods.setVisibility(View.GONE);
                            listBills.setVisibility(View.GONE);
                            T.show(context, "暂时无法获取详细物流信息，您可以稍后再试.", 1);
                        }

                    }

                } catch (Exception e) {
                    // A parse or binding failure is only logged; the loading placeholder is
                    // already hidden and the views keep their earlier state.
                    e.printStackTrace();
                }

            } else {
                String strFailInfo = getResources().getString(R.string.msg_getinfo_failure);
                ComFunc.ShowTipDialog(strFailInfo + response.getBiz_msg(), context);
            }
        }

        // Tracking detail reply: the whole payload is parsed into MOrderLogistics, and the views
        // default to showing the timeline before the failure checks run.
        if (tag.toString().equals("getWuliuDetail")) {
            try {
                MOrderLogistics goodInfo = JsonFuncMgr.getInstance().fromJsonDate(response.getAll_data(), MOrderLogistics.class);

                listWuliu.setVisibility(View.VISIBLE);
                rlNoWuliu.setVisibility(View.GONE);
                // 物流信息失败
                if (goodInfo.getId() != null && !goodInfo.getId().equals("") && goodInfo.getError() != null) {
                    listWuliu.setVisibility(View.GONE);
                    rlNoWuliu.setVisibility(View.VISIBLE);

                    // The header fields get "--" placeholders only when no package is selected.
                    if (selectItem == null) {
                        itemCompany.setText(getResources().getString(R.string.per_logistics_com) + ": --");
                        itemOrderno.setText(getResources().getString(R.string.per_logistics_orderno) + ": --");
                    }
                    Toast.makeText(context, "暂时无法获取详细物流信息，您可以稍后再试或登录物流公司官网进行查询。", Toast.LENGTH_LONG).show();

                } else if (goodInfo.getStatus().equals("201")) {// 物流单号不正确
                    listWuliu.setVisibility(View.GONE);
                    rlNoWuliu.setVisibility(View.VISIBLE);
                    if (selectItem == null) {
                        itemCompany.setText(getResources().getString(R.string.per_logistics_com) + ": " + "-");
                        itemOrderno.setText(getResources().getString(R.string.per_logistics_orderno) + ": " + "-");
                    }

                } else {

                    // Success path: bind the timeline, then fill the company and number headers
                    // from the reply.
                    WuliuAdapter wuliuAdapter = new WuliuAdapter(context, goodInfo.getData());
                    listWuliu.setAdapter(wuliuAdapter);

                    ComFunc.fixListViewHeight(listWuliu);

                    // 单号，物流类型
                    itemCompany.setText(getResources().getString(R.string.per_logistics_com) + ": " + goodInfo.getComText());
                    itemOrderno.setText(getResources().getString(R.string.per_logistics_orderno) + ": " + goodInfo.getNu());
                    String strtype = getResources().getString(R.string.per_logistics_type) + ":  ";// 0：在途，1：揽件，2：疑难，3：签收，4：退签，5：派件，6：退回;

                    // Maps the numeric state to a label. Example: "3" gives the type label plus
                    // 签收. Values outside 0 to 6 leave only the label. A non-numeric state throws
                    // NumberFormatException; it is caught below, after the timeline and headers
                    // are already set.
                    switch (Integer.parseInt(goodInfo.getState())) {
                    case 0:
                        strtype += "在途";

                        break;
                    case 1:
                        strtype += "揽件";

                        break;
                    case 2:

                        strtype += "疑难";
                        break;
                    case 3:
                        strtype += "签收";

                        break;
                    case 4:
                        strtype += "退签";

                        break;
                    case 5:
                        strtype += "派件";

                        break;
                    case 6:
                        strtype += "退回";

                        break;
                    }
                    itemType.setText(strtype);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();

                }

            }
        }
    }

    /**
     * Goods rows for one package. The resource id 1 passed to super is never used for inflation,
     * because getView inflates its own layout. getCount comes from the list handed to the
     * ArrayAdapter constructor.
     */
    public class AllGoodsAdapter extends ArrayAdapter<MOrderGoods> {

        private List<MOrderGoods> list;
        private LayoutInflater inflater;

        public AllGoodsAdapter(Context context, List<MOrderGoods> objects) {
            super(context, 1, objects);
            list = objects;
            inflater = LayoutInflater.from(context);
        }

        public void updateListView(List<MOrderGoods> objects) {

            list = objects;
            notifyDataSetChanged();
        }

        @Override
        public MOrderGoods getItem(int position) {
            return list.get(position);
        }

        /**
         * txtYText caches the layout's original currency text, so a recycled row that showed a
         * gift can get it back.
         */
        private class ViewHolder {
            KLMImageView ivItemSelect;
            TextView item_name;
            TextView itemMoney, itemMoneyFen, itemOrderNumber;
            private TextView txtY;
            private String txtYText;

        }

        /**
         * Reuses convertView and keeps the looked-up views in its tag, so findViewById runs once
         * per row view.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            View v = view;
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.row_order_goods_info, null);
            }
            holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.ivItemSelect = (KLMImageView) v.findViewById(R.id.ivItemSelect);
                holder.item_name = (TextView) v.findViewById(R.id.itemName);
                holder.txtY = (TextView) v.findViewById(R.id.txtY);
                holder.txtYText = holder.txtY.getText().toString();
                holder.itemMoney = (TextView) v.findViewById(R.id.itemMoney);
                holder.itemMoneyFen = (TextView) v.findViewById(R.id.itemMoneyFen);
                holder.itemOrderNumber = (TextView) v.findViewById(R.id.itemOrderNumber);
                v.setTag(holder);
            }
            final MOrderGoods item = list.get(position);
            holder.item_name.setText(item.getGoods_name());

            try {
                // Splits the price at the first dot. Example: "12.50" gives "12." in itemMoney and
                // "50" in itemMoneyFen. Without a dot, "1250" gives "" and "1250". A null price
                // throws and falls to the catch.
                holder.itemMoney.setText(item.getGoods_price().substring(0, item.getGoods_price().indexOf(".") + 1));
                holder.itemMoneyFen.setText(item.getGoods_price().substring(item.getGoods_price().indexOf(".") + 1));
                // Only is_gift "1" counts as a gift. Gifts blank the currency and the integer
                // part, using INVISIBLE so the layout keeps its spacing, and show 赠品 in the
                // fraction slot. The non-gift branch resets all three to VISIBLE because the row
                // may be recycled from a gift row. A null is_gift throws into the catch.
                if (!item.getIs_gift().equals("1")) {
                    holder.txtY.setText(holder.txtYText);
                    holder.txtY.setVisibility(View.VISIBLE);
                    holder.itemMoney.setVisibility(View.VISIBLE);
                    holder.itemMoneyFen.setVisibility(View.VISIBLE);
                } else {
                    holder.txtY.setText("");
                    holder.itemMoney.setText("");

                    holder.txtY.setVisibility(View.INVISIBLE);
                    holder.itemMoney.setVisibility(View.INVISIBLE);
                    holder.itemMoneyFen.setText("赠品");
                    holder.itemMoneyFen.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Fallback: the raw price goes into itemMoney and the fraction view is hidden.
                holder.itemMoney.setText(item.getGoods_price());
                holder.itemMoneyFen.setVisibility(View.GONE);
            }
            holder.itemOrderNumber.setText("×" + item.getGoods_number());

            // The image URL is set only when it is non-null and non-empty.
            if (item.getImg() != null && !item.getImg().equals("")) {
                holder.ivItemSelect.setImageUrl(item.getImg());
            }

            return v;
        }
    }

    /**
     * One row per waybill of the selected package: company, waybill number, a button to open the
     * carrier's query page and a button to copy the number.
     */
    public class AllBillAdapter extends ArrayAdapter<MOrderPackageWayBills> {

        private List<MOrderPackageWayBills> list;
        private LayoutInflater inflater;

        public AllBillAdapter(Context context, List<MOrderPackageWayBills> objects) {
            super(context, 1, objects);
            list = objects;
            inflater = LayoutInflater.from(context);
        }

        public void updateListView(List<MOrderPackageWayBills> objects) {

            list = objects;
            notifyDataSetChanged();
        }

        @Override
        public MOrderPackageWayBills getItem(int position) {
            return list.get(position);
        }

        private class ViewHolder {
            TextView itemCompany;
            TextView itemOrdernoLink;
            TextView btnSeeDetail;
            TextView btnFuZhi;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            View v = view;
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.row_order_logistics_info, null);
            }
            holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.btnSeeDetail = (TextView) v.findViewById(R.id.btnSeeDetail);
                holder.itemCompany = (TextView) v.findViewById(R.id.itemCompany);
                holder.itemOrdernoLink = (TextView) v.findViewById(R.id.itemOrdernoLink);
                holder.btnFuZhi = (TextView) v.findViewById(R.id.btnFuZhi);
                v.setTag(holder);
            }
            final MOrderPackageWayBills item = list.get(position);
            holder.itemCompany.setText(item.getShipping_name());
            holder.itemOrdernoLink.setText(item.getWaybill_no());

            // Opens express_query_url with ACTION_VIEW; context here is the activity field, so
            // startActivity needs no new-task flag.
            holder.btnSeeDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(item.getExpress_query_url());
                    browserIntent.setData(content_url);
                    context.startActivity(browserIntent);

                }
            });

            // Uses the deprecated android.text.ClipboardManager from the activity's
            // getSystemService to copy the waybill number, then confirms with a short toast.
            holder.btnFuZhi.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View view) {
                    // 得到剪贴版服务
                    ClipboardManager cmb = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
                    // 将字符放入剪贴版
                    cmb.setText(item.getWaybill_no());
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }
            });

            return v;
        }

    }

    // 单号详情

    public class WuliuAdapter extends ArrayAdapter<MOrderLogisticsDetail> {

        private List<MOrderLogisticsDetail> list;
        private LayoutInflater inflater;

        /**
         * Backs the tracking timeline shown in listWuliu; as with the other adapters, the count
         * comes from the list given to super.
         */
        public WuliuAdapter(Context context, List<MOrderLogisticsDetail> objects) {
            super(context, 1, objects);
            list = objects;
            inflater = LayoutInflater.from(context);
        }

        public void updateListView(List<MOrderLogisticsDetail> objects) {

            list = objects;
            notifyDataSetChanged();
        }

        @Override
        public MOrderLogisticsDetail getItem(int position) {
            return list.get(position);
        }

        private class ViewHolder {
            ImageView ivJieDian;
            View topLine;
            View buttomLine;
            TextView itemWuliuInfo; // 物流状态
            TextView itemTime; // 时间

        }

        /**
         * Draws one timeline node per tracking entry. Position 0 is green with the "on" node and
         * no top line; the last position has the "off" node and no bottom line; positions in
         * between have both lines. With three entries, 0 is first, 1 is middle and 2 is last. A
         * single entry takes the position 0 branch, so its bottom line stays visible. Time strings
         * longer than 16 characters are cut to 16, so "yyyy-MM-dd HH:mm:ss" keeps "yyyy-MM-dd
         * HH:mm".
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder = null;
            View v = view;
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.row_order_wuliu_info, null);
            }
            holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.ivJieDian = (ImageView) v.findViewById(R.id.ivJieDian);
                holder.topLine = v.findViewById(R.id.topLine);
                holder.buttomLine = v.findViewById(R.id.buttomLine);
                holder.itemWuliuInfo = (TextView) v.findViewById(R.id.itemWuliuInfo);
                holder.itemTime = (TextView) v.findViewById(R.id.itemTime);
                v.setTag(holder);
            }
            final MOrderLogisticsDetail item = list.get(position);
            // Default node image; every branch below sets its own, so this one is always replaced.
            holder.ivJieDian.setImageDrawable(getResources().getDrawable(R.drawable.img_order_wuliu_on));

            if (position == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
                holder.buttomLine.setVisibility(View.VISIBLE);
                holder.itemWuliuInfo.setTextColor(getResources().getColor(R.color.green));
                holder.itemTime.setTextColor(getResources().getColor(R.color.green));

                holder.ivJieDian.setImageDrawable(getResources().getDrawable(R.drawable.img_order_wuliu_on));
            } else if (position == list.size() - 1) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.buttomLine.setVisibility(View.GONE);
                holder.itemWuliuInfo.setTextColor(getResources().getColor(R.color.black));
                holder.itemTime.setTextColor(getResources().getColor(R.color.black));
                holder.ivJieDian.setImageDrawable(getResources().getDrawable(R.drawable.img_order_wuliu_off));
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.buttomLine.setVisibility(View.VISIBLE);
                holder.itemWuliuInfo.setTextColor(getResources().getColor(R.color.black));
                holder.itemTime.setTextColor(getResources().getColor(R.color.black));
                holder.ivJieDian.setImageDrawable(getResources().getDrawable(R.drawable.img_order_wuliu_off));
            }
            holder.itemWuliuInfo.setText(item.getContext());

            String time = item.getTime();
            if (item.getTime() != null && item.getTime().length() > 16) {
                time = time.substring(0, 16);
            }
            holder.itemTime.setText(time);

            return v;
        }

    }

    /**
     * Only the two known tags are handled. A package failure clears the loading placeholder and
     * shows the failure text with errorMessage. A detail failure shows a fixed retry message. For
     * other tags the dialog stays up.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String responseString) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        if (tag.toString().equals("getPackAgesInfo")) {
            linKongbai.setVisibility(View.GONE);
            _progressDialog.dismiss();
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_getinfo_failure) + errorMessage, context);
        }

        if (tag.toString().equals("getWuliuDetail")) {
            _progressDialog.dismiss();

            ComFunc.ShowTipDialog("获取物流单号失败，请稍后再试", context);
        }
    }
}
