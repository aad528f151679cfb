/*
 * Activity that shows the signed-in user's pintuan entries in a pull-to-refresh list, fetched page
 * by page through NetWorkFun.getMyBulks with results delivered back to onDataChanged or
 * onErrorHappened. onResume and pull-down both request page 1, which replaces the adapter, while
 * pull-up requests the next page only while getCanAddMore reports more pages, and merges new rows
 * into ptGoods by id. PageIndex is the state shared by these paths: it picks merge versus replace
 * and is rolled back on a failed request. The list scroll state is saved in onStop and restored
 * after the next successful load. A broadcast receiver for the "ChatReceiver" action refreshes the
 * red point, registered in onCreate and unregistered in onDestroy.
 */
package com.calretix.thalassa.ui.pintuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.model.pintuan.MMySpellBulksMain;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.model.pintuan.MPtMyGoods;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class PerPintuanList extends BaseActivity implements UIDataListener<MResponse>,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Outer activity reference used for the progress dialog, the adapter and every Intent started
     * from the inner listeners.
     */
    Context context = this;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(id = R.id.list)
    PullToRefreshListView mlistView;
    private int isSelect = -1;

    @InjectView(click = "btnDoClick", id = R.id.home_top_right)
    EduSohoIconTextView home_top_right;

    @InjectView(id = R.id.home_top_right_point)
    ImageView home_top_right_point;
    private ComProgressDialog _progressDialog;

    /**
     * Last parsed response. Its class is handed to fromJson, so it must never be null, and
     * getCanAddMore reads its paging fields.
     */
    MMySpellBulksMain main = new MMySpellBulksMain();
    NoticeHistoryAdapter adapter;
    /**
     * Page number of the most recent request. It is reset to 1 by init and pull-down, incremented
     * by pull-up and decremented on a failed request. A value other than 1 makes onDataChanged
     * merge instead of replace.
     */
    private int PageIndex = 1;
    ListView listView;
    int listX = 0;
    int listY = 0;
    /**
     * Saved by onStop and consumed once by the next successful load.
     */
    Parcelable listState;
    int position = 0;
    /**
     * The same list instance backs the adapter, so later pages are appended to it in place rather
     * than replaced.
     */
    List<MPtMyGoods> ptGoods;
    MPTGoods FristEx;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    /**
     * Set by pull-down so the matching response also closes the pull indicator.
     */
    private boolean refresh = false;
    private NetworkHelper<MResponse> networkHelper;
    private MPerAddressList addresslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers itself as listener, so every getMyBulks result arrives at
        // onDataChanged or onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(
                getResources().getString(R.string.save_data_message)
        );
        titlePageName.setText(getResources().getString(R.string.pintuan_my));
        // BOTH enables pull-down and pull-up, which are routed to onPullDownToRefresh and
        // onPullUpToRefresh.
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(this);

        // Inner ListView that holds the adapter, the visibility toggle and the saved scroll state.
        listView = mlistView.getRefreshableView();
        if (home_top_right != null) {
            home_top_right.setVisibility(View.GONE);
        }
        if (home_top_right_point != null) {
            home_top_right_point.setVisibility(View.GONE);
        }
        // Registered once per activity instance; onDestroy unregisters it. Priority 5 only matters
        // for ordered broadcasts.
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_pintuan;
    }

    /**
     * 获取列表
     */
    private void init() {
        try {
            _progressDialog.show();
            PageIndex = 1;
            NetWorkFun.getInstance().getMyBulks("1", networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeRedPoint(vRedPoint);
    }


    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void showCartNum() {
        // INVISIBLE rather than GONE keeps the point's layout space when the cart is empty or no
        // user exists.
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            home_top_right_point.setVisibility(View.VISIBLE);
        } else {
            home_top_right_point.setVisibility(View.INVISIBLE);
        }
    }

    // 点击事件，即监听事件
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(context);
        } else if (v.getId() == R.id.home_top_right) {
            ComFunc.intoCart(context);
        }

        if (v.getId() == R.id.rlWu) {

        }
    }


    private NewMessageBroadcastReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Any broadcast with the "ChatReceiver" action refreshes the red point; failures are swallowed
     * so a bad broadcast cannot crash the screen.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---"+ "界面收到广播" +"-------");
            try {
                changeRedPoint(vRedPoint);
            }catch (Exception e){

            }
        }
    }
    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Dismissed first so the dialog closes for every response, whatever its tag.
        _progressDialog.dismiss();
        if (tag.toString().equals("getMyBulks")) {  //获取列表
            // A biz_action of "0" means success; anything else shows the server's biz_msg in a tip
            // dialog.
            if (data.getBiz_action().equals("0")) {
                try {
                    main = JsonFuncMgr.getInstance().fromJson(data, main.getClass());
                    // Computed from the page fields of the response just parsed, so the pull-up
                    // limit follows the latest page.
                    mlistView.setCanAddMore(getCanAddMore());
                    if (PageIndex != 1 && adapter != null) {  //第一次以后进来
                        // Merges a later page by id: if the list holds ids a,b and page 2 returns
                        // b,c, only c is appended, giving a,b,c. This stops repeated rows when
                        // pages overlap.
                        HashMap<String, MPtMyGoods> orderHashMap = new HashMap<>();
                        for (MPtMyGoods detail : ptGoods) {
                            orderHashMap.put(detail.getId(), detail);
                        }

                        for (MPtMyGoods detail : main.getSpell_bulks()) {
                            if (!orderHashMap.containsKey(
                                    detail.getId())) {
                                ptGoods.add(detail);
                            }
                        }

                        // The adapter count comes from the list given to its constructor; passing
                        // ptGoods, the same instance, keeps the count and getView in agreement.
                        adapter.UpdateOrderListView(ptGoods);
                    } else {
                        // For page 1 an empty or null result shows the rlWu placeholder and hides
                        // the list.
                        if (main.getSpell_bulks() == null || main.getSpell_bulks().size() == 0) {
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        ptGoods = main.getSpell_bulks();
                        // Server time is parsed with Long.parseLong; a non-numeric value throws,
                        // and the catch below skips the remaining steps for this response.
                        adapter = new NoticeHistoryAdapter(context, 1, ptGoods, Long.parseLong(data.getServer_time()));
                        listView.setAdapter(adapter);
                    }
                    // Installed again on each successful response; it records the first visible
                    // row once scrolling stops.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            listX = (int) listView.getScaleX();
                            listY = (int) listView.getScaleY();

                            System.out.print(listX + "---" + listY);
                            if (scrollState == SCROLL_STATE_IDLE) {

                                position = listView.getFirstVisiblePosition();
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });

                    // Restored only once, after the first load that follows onStop, then cleared
                    // so later pages do not jump back to the saved position.
                    if (listState != null) {
                        listView.onRestoreInstanceState(listState);
                        listState = null;
                    }
                    System.out.print("ceshi:" + listX + "---" + listY);
                    // Closes the indicator only for responses started by a pull-down; the delayed
                    // task in the pull handlers closes it in the other cases.
                    if (refresh) {
                        refresh = false;
                        mlistView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ComFunc.ShowTipDialog("获取拼团信息失败，" + data.getBiz_msg(),
                        context);
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag,
                                String data) {
        _progressDialog.dismiss();
        if (tag.toString().equals("getMyBulks")) {
            if (PageIndex > 1) {
                PageIndex--;
            }
            ComFunc.ShowTipDialog("获取拼团信息失败，" + errorMessage,
                    context);
        }
    }

    /**
     * Row adapter for pintuan entries. Its getView inflates item_pintuan_list itself, so the
     * resource id given to the constructor is not used to build rows.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<MPtMyGoods> {

        private List<MPtMyGoods> noticeList;

        private Boolean isFrist = true;

        private Long seviceTime;

        private LayoutInflater inflater;

        public NoticeHistoryAdapter(Context context, int textViewResourceId,
                                    List<MPtMyGoods> objects, Long _seviceTime) {
            super(context, textViewResourceId, objects);
            this.noticeList = objects;
            this.inflater = LayoutInflater.from(context);
            this.seviceTime = _seviceTime;
        }

        /**
         * Callers must pass the same list the adapter was built with, since the base adapter
         * counts rows from that list.
         */
        public void UpdateOrderListView(List<MPtMyGoods> list) {
            this.noticeList = list;
            this.notifyDataSetChanged();
        }

        public void UpdateListViewByTime(Long _seviceTime) {
            this.seviceTime = _seviceTime;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pintuan_list, parent, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.txtY = (TextView) convertView.findViewById(R.id.txtY);
                holder.txtMoney = (TextView) convertView.findViewById(R.id.itemMoney);
                holder.ivItemSelect = (SimpleDraweeView) convertView.findViewById(R.id.ivItemSelect);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemPeopleNumber = (TextView) convertView.findViewById(R.id.itemPeopleNumber);
                holder.txtPintuanStatus = (TextView) convertView.findViewById(R.id.txtPintuanStatus);
                holder.btnPintuanDetail = (TextView) convertView.findViewById(R.id.btnPintuanDetail);
                holder.btnOrderDetail = (TextView) convertView.findViewById(R.id.btnOrderDetail);
                convertView.setTag(holder);
            }
            try {
                final MPtMyGoods item = noticeList.get(position);
                holder.txtMoney.setText(item.getGroup_price());
                // A bad cover URL is caught here, so the row still shows its text fields without
                // an image.
                try {
                    Uri uri = Uri.parse(item.getSku_cover_pic());
                    holder.ivItemSelect.setImageURI(uri);
                } catch (Exception e) {
                }
                holder.itemName.setText(item.getTitle());
                holder.itemPeopleNumber.setText(item.getPeople_number_limit() + "人团");
                // Each of the four spell_status values picks its own label; "finish" is green and
                // the other three share one color.
                if (item.getSpell_status().equals("finish")) {
                    holder.txtPintuanStatus.setText(getResources().getString(R.string.pintuan_finish));
                    holder.txtPintuanStatus.setTextColor(getResources().getColor(R.color.green));
                } else if (item.getSpell_status().equals("failure")) {
                    holder.txtPintuanStatus.setText(getResources().getString(R.string.pintuan_failure));
                    holder.txtPintuanStatus.setTextColor(getResources().getColor(R.color.botton_selected_new));
                } else if (item.getSpell_status().equals("pending")) {
                    holder.txtPintuanStatus.setText(getResources().getString(R.string.pintuan_pending));
                    holder.txtPintuanStatus.setTextColor(getResources().getColor(R.color.botton_selected_new));
                } else if (item.getSpell_status().equals("in_hand")) {
                    holder.txtPintuanStatus.setText(getResources().getString(R.string.pintuan_in_hand));
                    holder.txtPintuanStatus.setTextColor(getResources().getColor(R.color.botton_selected_new));
                }

                // Listeners are set again on every bind, so a recycled row always opens the item
                // it currently shows. The detail button and the whole row both open PintuanDetail
                // with the item id under "pintuanID".
                holder.btnPintuanDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setClass(context, PintuanDetail.class);
                        intent.putExtra("pintuanID", item.getId());
                        startActivity(intent);
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setClass(context, PintuanDetail.class);
                        intent.putExtra("pintuanID", item.getId());
                        startActivity(intent);

                    }
                });

                // Opens OrderDetail with the item's order_sn under "ordersn".
                holder.btnOrderDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setClass(context, OrderDetail.class);
                        intent.putExtra("ordersn", item.getOrder_sn());
                        startActivity(intent);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView txtY;
            TextView txtMoney;
            SimpleDraweeView ivItemSelect;
            TextView itemName;
            TextView itemPeopleNumber;
            TextView txtPintuanStatus;
            TextView btnPintuanDetail;
            TextView btnOrderDetail;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Captures the scroll position so the reload triggered by the next onResume can restore
        // it.
        listState = listView.onSaveInstanceState();
    }

    public class extra {
        public String sub_title;
        public String id;

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Compares current_page with pages using equals: current 2 of 3 returns true, 3 of 3 returns
     * false. Any exception, such as missing paging fields, counts as more pages.
     */
    private boolean getCanAddMore() {
        try {
            if (main.getCurrent_page().equals(main.getPages())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            _progressDialog.show();
            refresh = true;
            PageIndex = 1;
            NetWorkFun.getInstance().getMyBulks("1", networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {

                mlistView.onRefreshComplete();
            }
        }, 500);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When the last page has been reached, no request is made, but the delayed task below
        // still closes the pull indicator.
        if (getCanAddMore()) {
            // Advanced before the request; onErrorHappened moves it back if that request fails.
            PageIndex++;
            _progressDialog.show();
            try {
                NetWorkFun.getInstance().getMyBulks(String.valueOf(PageIndex), networkHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {

                mlistView.onRefreshComplete();
            }
        }, 500);

    }

}
