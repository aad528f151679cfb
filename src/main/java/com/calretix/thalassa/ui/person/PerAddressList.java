/*
 * Shows the user's saved delivery addresses and, when opened with a preselected address id, lets
 * the caller pick one and get it back as an activity result. Each onResume runs init, which reads
 * the SelectAddressID extra into isSelect, shows a progress dialog and sends the GetAddressList
 * request through networkHelper. The helper reports back to onDataChanged or onErrorHappened, and
 * a successful reply is parsed into addresslist and bound to an AllHistoryAdapter. Rows, back
 * handling and backToOrder share isSelect and itemAddressDetail to decide whether a tap edits an
 * address or returns it. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * calls changeRedPoint whenever a "ChatReceiver" broadcast arrives.
 */
package com.calretix.thalassa.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.logutils.LogUtil;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.person.MAddressDetail;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements UIDataListener so the helper created in onCreate can deliver request results and
 * errors back to this activity.
 */
public class PerAddressList extends BaseActivity implements UIDataListener<MResponse> {

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private NewMessageBroadcastReceiver receiver;

    Context context = this;
    private NetworkHelper<MResponse> networkHelper;
    private ComProgressDialog _progressDialog;
    /**
     * Last parsed server reply; stays null until the first successful GetAddressList, and
     * btnDoClick skips the count limit while it is null.
     */
    private MPerAddressList addresslist;

    /**
     * These views are read right after super.onCreate returns, so they must already be filled by
     * then; the click attribute routes taps to btnDoClick, which dispatches on the view id.
     */
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(id = R.id.txtMsgPoint)
    TextView txtMsgPoint;
    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    @InjectView(id = R.id.list)
    ListView list;
    @InjectView(click = "btnDoClick", id = R.id.btnRight)
    Button btnRight;
    @InjectView(click = "btnDoClick", id = R.id.btnAddAddress)
    Button btnAddAddress;
    @InjectView(id = R.id.linAdd)
    LinearLayout linAdd;

    // Address id preselected by the caller; -1 when the list is not opened for selection
    private int isSelect = -1;

    /**
     * Address handed back to the caller by backToOrder; set either when the row matching isSelect
     * is drawn or when a row is tapped.
     */
    MAddressDetail itemAddressDetail = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is attached before any request is sent, because init runs only from
        // onResume, which follows onCreate.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));

        titlePageName.setText(getResources().getString(R.string.per_adress));
        receiver = new NewMessageBroadcastReceiver();
        // Registered here and unregistered only in onDestroy, so the receiver stays active for the
        // activity's whole lifetime, including while paused.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_per_shouhuo_address_list;
    }

    /**
     * Runs on every resume, so coming back from the add or edit screen reloads the list from the
     * server; both branches hide btnRight.
     */
    private void init() {
        isSelect = this.getIntent().getIntExtra("SelectAddressID", -1);
        // Cleared so an address chosen from an earlier load is not returned; drawing the matching
        // row sets it again.
        itemAddressDetail = null;
        if (isSelect != -1) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.GONE);
        }
        try {
            // The dialog is dismissed in both onDataChanged and onErrorHappened, whichever the
            // helper calls.
            _progressDialog.showProgress();
            NetWorkFun.getInstance().GetAddressList(networkHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        list.scrollTo(0, 0);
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

    public void btnDoClick(View v) {
        if (v.getId() == R.id.btnAddAddress) {
            // Current address count, left at 0 when no list has loaded yet.
            int addressInt = 0;
            if (addresslist != null && addresslist.getAddresses() != null) {
                addressInt = addresslist.getAddresses().size();
            }
            LogUtil.d("AAAA", "最大收货地址 ---> " + (addresslist != null ? addresslist.getMac_count() : -1));
            LogUtil.d("AAAA", "当前收货地址 ---> " + addressInt);

            // For example, with mac_count 5 and 5 saved addresses a tip dialog appears and nothing
            // opens; with 4 saved, the editor opens with size 4.
            if (addresslist != null && addressInt >= addresslist.getMac_count()) {
                ComFunc.ShowTipDialog("收货地址不能超出" + addresslist.getMac_count() + "个！", PerAddressList.this.context);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(PerAddressList.this.context, PerShouhuoAddress.class);
            intent.putExtra("isAdd", true);
            intent.putExtra("size", addressInt);
            startActivity(intent);
        }

        // backToOrder must run before finish so the result is set while the activity is still
        // finishing.
        if (v.getId() == R.id.imgbtn_back) {
            backToOrder();
            this.finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            ComFunc.intoChat(PerAddressList.this.context);
        }

        if (v.getId() == R.id.btnRight) {
            // The new instance gets no SelectAddressID extra, so it opens in browse mode.
            Intent intent = new Intent();
            intent.setClass(PerAddressList.this.context, PerAddressList.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        backToOrder();
        this.finish();
    }

    /**
     * Sets a result only in selection mode, with result code 1 and RESULT_SELECT_ITEM. The item
     * can be null when no row matched isSelect and none was tapped; browse mode sets no result.
     */
    private void backToOrder() {
        if (isSelect != -1) {
            Intent intent = new Intent();
            intent.putExtra("RESULT_SELECT_ITEM", itemAddressDetail);
            setResult(1, intent);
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
    public void onDataChanged(MResponse data, Object tag) {
        LogUtils.i("cccc", data.getBiz_action() + ":" + data.getBiz_msg() + ":" + data.getReturn_status() + ":" + data.getData() + ":" + tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("GetAddressList")) {
            if (data.getBiz_action().equals("0")) {
                try {
                    // The empty instance is used only for its class; the parsed object replaces
                    // it. A parse failure or a null address list falls into the catch and shows
                    // the failure dialog.
                    addresslist = new MPerAddressList();
                    addresslist = JsonFuncMgr.getInstance().fromJsonDate(data.getData(), addresslist.getClass());
                    // A fresh adapter is set on each reply, wrapping the parsed list directly.
                    AllHistoryAdapter adapter = new AllHistoryAdapter(PerAddressList.this.context, addresslist.getAddresses());
                    list.setAdapter(adapter);
                    if (isSelect != -1) {
                        // In selection mode an empty list gets a toast telling the user to add an
                        // address through the edit screen.
                        if (addresslist.getAddresses().size() == 0) {
                            Toast.makeText(PerAddressList.this.context, "没有收货地址，请点击编辑后新增地址。", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ComFunc.ShowTipDialog(getResources().getString(R.string.msg_update_failed), PerAddressList.this.context);
                }
            } else {
                ComFunc.ShowTipDialog(getResources().getString(R.string.msg_update_failed) + data.getBiz_msg(), PerAddressList.this.context);
            }
        }
    }

    /**
     * Keeps its own reference to the address list, and getItem and getView read that field; rows
     * change behaviour depending on the outer isSelect.
     */
    public class AllHistoryAdapter extends ArrayAdapter<MAddressDetail> {
        private LayoutInflater inflater;
        private List<MAddressDetail> list;

        public AllHistoryAdapter(Context context, List<MAddressDetail> objects) {
            super(context, 1, objects);
            this.list = objects;
            inflater = LayoutInflater.from(context);
        }

        public void updateListView(List<MAddressDetail> objects) {
            this.list = objects;
            notifyDataSetChanged();
        }


        @Override
        public MAddressDetail getItem(int position) {
            return list.get(position);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.row_per_address_list, null);
            }

            holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.ivItemSelect = (ImageView) view.findViewById(R.id.ivItemSelect);
                holder.item_name = (TextView) view.findViewById(R.id.item_name);
                holder.item_mobile = (TextView) view.findViewById(R.id.item_mobile);
                holder.item_detail = (TextView) view.findViewById(R.id.item_detail);
                holder.ivRight = (ImageView) view.findViewById(R.id.ivRight);
                holder.ivItemEdit = (ImageView) view.findViewById(R.id.ivItemEdit);
                holder.linItemEdit = (LinearLayout) view.findViewById(R.id.linItemEdit);
                view.setTag(holder);
            }

            // Final so the click listeners below capture the address for this position.
            final MAddressDetail item = list.get(position);
            holder.item_name.setText(item.getConsignee());
            holder.item_mobile.setText(item.getMobile());
            String detail_1, detail_2;
            detail_1 = "";
            // The parts are joined with no separator between province, city, district and street.
            detail_2 = item.getProvince_name() + item.getCity_name() + item.getDistrict_name() + item.getAddress();
            holder.item_detail.setText(detail_2);
            // default_use is a string compared with "true"; only then does the "[默认地址]" prefix go
            // in front of the address.
            if (item.getDefault_use().equals(String.valueOf(true))) {
                detail_1 = "[默认地址]";
            }
            if (isSelect != -1) {
                holder.ivItemSelect.setVisibility(View.VISIBLE);
                holder.ivRight.setVisibility(View.GONE);
                holder.linItemEdit.setVisibility(View.VISIBLE);
                // address_id is compared as a decimal string, so isSelect 12 matches "12". Drawing
                // this row also sets itemAddressDetail, so backing out returns the preselected
                // address, but only once its row has been drawn.
                if (item.getAddress_id().equals(String.valueOf(isSelect))) {
                    itemAddressDetail = item;
                    holder.ivItemSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_on));
                } else {
                    holder.ivItemSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_off));
                }
                // The edit area opens the editor for this address with isAdd false instead of
                // selecting it.
                holder.linItemEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PerAddressList.this.context, PerShouhuoAddress.class);
                        intent.putExtra("item", item);
                        intent.putExtra("isAdd", false);
                        startActivity(intent);
                    }
                });

                // Tapping the row picks this address, sets the result and closes the list.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemAddressDetail = item;
                        backToOrder();
                        PerAddressList.this.finish();
                    }
                });
            } else {
                holder.ivItemSelect.setVisibility(View.GONE);
                holder.ivRight.setVisibility(View.VISIBLE);
                holder.linItemEdit.setVisibility(View.GONE);
                // Recycled views may carry a listener from selection mode, so it is cleared here.
                holder.linItemEdit.setOnClickListener(null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PerAddressList.this.context, PerShouhuoAddress.class);
                        intent.putExtra("item", item);
                        intent.putExtra("isAdd", false);
                        startActivity(intent);
                    }
                });
            }

            // The span colours only the prefix; when the address is not the default, detail_1 is
            // empty and the span covers zero characters.
            String address = detail_1 + detail_2;
            SpannableString msp = new SpannableString(address);
            msp.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xdd, 0x13, 0x7b)), 0, detail_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.item_detail.setText(msp);
            return view;
        }

        private class ViewHolder {
            TextView item_name;
            TextView item_mobile;
            TextView item_detail;
            ImageView ivItemSelect;
            ImageView ivRight;
            ImageView ivItemEdit;
            LinearLayout linItemEdit;

        }
    }

    /**
     * Sums the height of each row, measured with unspecified specs, plus one divider between each
     * pair. For example, 3 rows of 100 px with a 2 px divider give 304.
     */
    private void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listViewItem = listAdapter.getView(i, null, listView);
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        LogUtils.i("cccc", errorCode + ":" + errorMessage + ":" + tag);
        _progressDialog.dismiss();
        if (tag.toString().equals("GetAddressList")) {
            ComFunc.ShowTipDialog(getResources().getString(R.string.msg_update_failed), PerAddressList.this.context);
        }
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            // Any exception from changeRedPoint is swallowed so a broadcast cannot crash the
            // activity.
            try {
                changeRedPoint(vRedPoint);
            } catch (Exception e) {
            }
        }
    }
}
