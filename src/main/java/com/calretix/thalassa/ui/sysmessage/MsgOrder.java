/*
 * Shows order system messages from one RongIM system conversation in a pull-to-refresh list. Each
 * call to init asks RongIM for the newest PageIndex×20 messages and replaces the adapter with a
 * new NoticeHistoryAdapter over the result. Paging therefore works by requesting a larger count,
 * not by appending rows. onCreate and every onResume trigger a refresh, while onLoadMore raises
 * PageIndex before fetching. Each row parses its message's extra JSON into MOrderExtra, and
 * tapping a row opens OrderDetail for that order sn.
 */
package com.calretix.thalassa.ui.sysmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.sysmessage.MOrderExtra;
import com.calretix.thalassa.talk.activity.TalkListActivity;
import com.calretix.thalassa.talk.message.OrderMessage;
import com.calretix.thalassa.talk.xlistview.MsgListView;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class MsgOrder extends BaseActivity implements MsgListView.IXListViewListener{
    @InjectView(id = R.id.rlWu)
    RelativeLayout rlWu;
    @InjectView(id = R.id.list)
    MsgListView listView;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.btnRight)
    Button btnRight;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;
    private ComProgressDialog _progressDialog;
    private int isSelect = -1;

    /**
     * Set during construction, so it holds this activity; the adapter, the dialog and the intents
     * use it as their Context.
     */
    Context context = this;
    NoticeHistoryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));

        // The footer is enabled and the listener set before the first fetch, so pull and load
        // events reach onRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        titlePageName.setText(getResources().getString(R.string.msg_order));

        // onResume, which follows onCreate, calls init(true) again.
        init(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_message_notice;
    }




    /**
     * Row count returned by the previous load-more; it is compared with the next result to tell
     * whether anything new arrived.
     */
    int totalSize = 0;
    /**
     * Number of 20-row pages requested, starting at 1; refresh never resets it.
     */
    private int PageIndex = 1;
    /**
     * isrefresh false means the call came from load-more, so the footer state and totalSize are
     * also updated.
     */
    private void init(final Boolean isrefresh) {
        String TargetId = getIntent().getStringExtra("TargetId");
        // The requested count grows with PageIndex (20, 40, 60 and so on); a refresh keeps the
        // current PageIndex and so fetches as many rows as are already shown.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.SYSTEM, TargetId, PageIndex * 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                if (list != null) {
                    rlWu.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Both branches replace the adapter; load-more past page 1 also scrolls to
                    // (PageIndex-1)*20, the first row of the new page.
                    if (adapter != null && PageIndex != 1 && !isrefresh) {
                        adapter = new NoticeHistoryAdapter(MsgOrder.this.context, 1, list);
                        listView.setAdapter(adapter);
                        listView.setSelection((PageIndex - 1) * 20);
                    } else {
                        adapter = new NoticeHistoryAdapter(MsgOrder.this.context, 1, list);
                        listView.setAdapter(adapter);
                    }

                } else {
                    rlWu.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                // The pull header is ended whether or not anything loaded.
                listView.stopRefresh();
                if (!isrefresh) {
                    // False is passed when nothing came back, when the count is unchanged since
                    // the last load-more, or when fewer than 20 rows came back. For example,
                    // PageIndex 2 asks for 40 and gets 33 against totalSize 20, so true is passed;
                    // PageIndex 3 asks for 60 and gets 33 again, so false is passed.
                    if (list == null || totalSize == list.size() || list.size() < 20) {
                        listView.stopLoadMore(false);
                    } else {
                        listView.stopLoadMore(true);
                    }
                    // totalSize changes only when a list was returned.
                    if (list != null) {
                        totalSize = list.size();
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                rlWu.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listView.stopRefresh();
                if (!isrefresh) {
                    listView.stopLoadMore(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again whenever the activity returns to the foreground, so rows include messages
        // that arrived while it was away.
        init(true);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void btnDoClick(View view) {
        if (view.getId() == R.id.imgbtn_back) {
            // When the "from" extra equals "titleNotice", TalkListActivity is opened before this
            // activity finishes.
            if(getIntent().getStringExtra("from") != null  && getIntent().getStringExtra("from").equals("titleNotice")){
                Intent intent = new Intent();
                intent.setClass(MsgOrder.this, TalkListActivity.class);
                MsgOrder.this.startActivity(intent);
                Log.i("dddd","跳转到详情");
            }
            MsgOrder.this.finish();
        } else if(view.getId() == R.id.imgbtn_right){
            // The right image button hands off to ComFunc.intoChat.
            ComFunc.intoChat(context);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same route as the back image button.
        if(getIntent().getStringExtra("from") != null  && getIntent().getStringExtra("from").equals("titleNotice")){
            Intent intent = new Intent();
            intent.setClass(MsgOrder.this, TalkListActivity.class);
            MsgOrder.this.startActivity(intent);
            Log.i("dddd","跳转到详情");
        }
        MsgOrder.this.finish();
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        init(true);
    }

    @Override
    public void onLoadMore() {
        // The next fetch asks for one more page of 20 than the previous one.
        PageIndex++;
        init(false);
    }

    /**
     * Renders OrderMessage rows; each bind parses the message's extra JSON into MOrderExtra again.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<Message> {
        private List<Message> noticeList;
        private LayoutInflater inflater;
        public NoticeHistoryAdapter(Context context, int textViewResourceId, List<Message> objects) {
            super(context, textViewResourceId, objects);
            this.noticeList = objects;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows come from item_message_order, so the resource id passed to the constructor
                // is not used for them.
                convertView = inflater.inflate(R.layout.item_message_order, parent,
                        false);
            }
            // The ViewHolder in the tag caches child lookups, so findViewById runs once for each
            // row view.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
                holder.txtOrderNo = (TextView)convertView.findViewById(R.id.txtOrderNo);
                holder.btnMesTime = (Button)  convertView.findViewById(R.id.btnMesTime);
                holder.RelBtnSet = (RelativeLayout) convertView.findViewById(R.id.RelBtnSet);
                holder.ivItemSelect = (ImageView) convertView.findViewById(R.id.ivItemSelect);

                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.txtOrderNumber = (TextView)convertView.findViewById(R.id.txtOrderNumber);
                holder.itemMoney = (TextView)convertView.findViewById(R.id.itemMoney);
                holder.txtAllSize = (TextView)convertView.findViewById(R.id.txtAllSize);
                holder.txtAllSizeValue = (TextView)convertView.findViewById(R.id.txtAllSizeValue);
                holder.txtAllInfo = (TextView)convertView.findViewById(R.id.txtAllInfo);

                convertView.setTag(holder);
            }
            try {

                OrderMessage msg = (OrderMessage) this.noticeList.get(position).getContent();
                final MOrderExtra item = JsonFuncMgr.getInstance().fromJsonDate(msg.getExtra(),MOrderExtra.class);
                holder.txtOrderNo.setText(item.getOrder_sn());

                holder.txtNoticeTitle.setText(msg.getTitle());
                // With an image uri the picture is shown; without one the pending load is
                // cancelled and the drawable cleared, so a recycled row shows no stale picture.
                if(msg.getImageUri() != null && !msg.getImageUri().equals("")){
                    holder.ivItemSelect.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(	msg.getImageUri(), holder.ivItemSelect, ComConst.headOptions);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivItemSelect);
                    holder.ivItemSelect.setImageDrawable(null);
                }

                holder.itemName.setText(item.getGoods_name());
                holder.txtOrderNumber.setText(item.getOrder_num_desc());
                holder.itemMoney.setText(item.getOrder_num());
                holder.txtAllSize.setText(item.getTotal_acount_1());
                holder.txtAllSizeValue.setText(item.getTotal_acount_2());
                holder.txtAllInfo.setText(item.getTotal_acount_3());
                // parseLong runs inside the main try, so an unparsable server_time sends the whole
                // row to the catch block.
                holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm",Long.parseLong(item.getServer_time())));

                // The listener captures this row's final item, so each tap opens OrderDetail for
                // that row's order sn.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MsgOrder.this.context, OrderDetail.class);
                        intent.putExtra("ordersn",item.getOrder_sn());
                        MsgOrder.this.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // Every text, the image and the listener are cleared, so a recycled row that fails
                // to bind does not show or open the previous message's data.
                e.printStackTrace();
                convertView.setOnClickListener(null);
                ImageLoader.getInstance().cancelDisplayTask(holder.ivItemSelect);
                holder.ivItemSelect.setImageDrawable(null);
                holder.txtOrderNo.setText("");
                holder.txtNoticeTitle.setText("");
                holder.itemName.setText("");
                holder.txtOrderNumber.setText("");
                holder.itemMoney.setText("");
                holder.txtAllSize.setText("");
                holder.txtAllSizeValue.setText("");
                holder.txtAllInfo.setText("");
                holder.btnMesTime.setText("");
            }

            return convertView;
        }

        /**
         * Child views of one order row, stored in the row's tag.
         */
        private class ViewHolder {
            TextView txtOrderNo, itemName, txtOrderNumber, itemMoney, txtAllSize, txtAllSizeValue, txtAllInfo, txtNoticeTitle, txtNoticeTime;
            Button btnWorkGo, btnMesTime;
            RelativeLayout RelBtnSet;
            ImageView ivItemSelect;
        }
    }

    /**
     * Simple bean holding public id and sub_title fields with their getters and setters.
     */
    public class extra{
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

        public String sub_title;

    }

}
