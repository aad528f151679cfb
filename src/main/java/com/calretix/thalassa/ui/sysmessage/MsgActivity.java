/*
 * Shows the messages of one system conversation, chosen by the "TargetId" intent extra, as a
 * pull-to-refresh list that grows 20 messages per page. Each load goes through init, which asks
 * RongIMClient for the latest PageIndex * 20 messages and, in the callback, rebuilds
 * NoticeHistoryAdapter and updates the empty view and the list's refresh and load-more state.
 * onRefresh, onLoadMore and a "ChatReceiver" broadcast whose "type" is "activity" all call init,
 * and PageIndex and totalSize are shared between those calls. Tapping a row that has a detail id
 * opens MsgJumpWebView for that message.
 */
package com.calretix.thalassa.ui.sysmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.sysmessage.MActivityExtra;
import com.calretix.thalassa.talk.activity.TalkListActivity;
import com.calretix.thalassa.talk.message.ActivityMessage;
import com.calretix.thalassa.talk.xlistview.MsgListView;
import com.calretix.thalassa.ui.person.PerAddressList;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.Serializable;
import java.util.List;

/**
 * 消息通知
 */
public class MsgActivity extends BaseActivity implements MsgListView.IXListViewListener {
    /**
     * Fields marked with InjectView are bound from the layout by id, and those with a click value
     * name btnDoClick as the handler for that view.
     */
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @InjectView(click = "btnDoClick", id = R.id.btnRight)
    Button btnRight;
    /**
     * Replaced by a new instance on every successful load, so a non-null value only shows that an
     * earlier load has succeeded.
     */
    NoticeHistoryAdapter adapter;

    @InjectView(id = R.id.rlWu)
    RelativeLayout rlWu;

    @InjectView(id = R.id.list)
    MsgListView listView;
    private ComProgressDialog _progressDialog;
    Context context = this;
    private NewMessageBroadcastReceiver receiver;//消息广播接收

    private int isSelect = -1;
    /**
     * Row count returned by the last load-more, and compared with the next one to detect that no
     * new messages arrived.
     */
    int totalSize = 0;

    /**
     * Number of 20-message pages requested, starting at 1, so each load asks for PageIndex * 20
     * messages.
     */
    private int PageIndex = 1;//分页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code below uses the injected views, so they must be non-null once super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        titlePageName.setText(getResources().getString(R.string.msg_activity));
        //注册消息广播
        receiver = new NewMessageBroadcastReceiver();
        // The priority only affects ordering when the broadcast is sent as an ordered broadcast.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
        // The first load goes through the refresh path, so it leaves totalSize at 0.
        init(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_message_notice;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * isrefresh selects the pull-to-refresh path (true) or the load-more path (false), which
     * differ only in how the list's load state is finished.
     */
    private void init(final Boolean isrefresh) {
        //获取活动系统消息
        final Conversation.ConversationType conversationType = Conversation.ConversationType.SYSTEM;
        final String TargetId = getIntent().getStringExtra("TargetId");
        // Each call fetches the whole range again from the newest message, e.g. PageIndex 3 asks
        // for 60, so the list is rebuilt and not appended to.
        RongIMClient.getInstance().getLatestMessages(conversationType, TargetId, PageIndex * 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                if (null != list) {
                    rlWu.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Both branches replace the adapter, and only a load-more past the first page
                    // also restores the scroll position.
                    if (adapter != null && PageIndex != 1&&!isrefresh) {
                        adapter = new NoticeHistoryAdapter(context, 1, list);
                        listView.setAdapter(adapter);
                        // Without this, the rebuilt list would jump to its top, e.g. for PageIndex
                        // 2 it scrolls to row 20.
                        listView.setSelection((PageIndex - 1) * 20);
                    } else {
                        adapter = new NoticeHistoryAdapter(context, 1, list);
                        listView.setAdapter(adapter);
                    }
                } else {
                    rlWu.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Runs for both results, so a pull-to-refresh indicator never stays active after a
                // reply.
                listView.stopRefresh();
                //是否为刷新操作
                if (!isrefresh) {
                    // With totalSize 40 after page 2, a page 3 request that still returns 40 rows
                    // means no new messages, so false is passed, and true is passed only when more
                    // rows arrived.
                    if (null == list || totalSize == list.size() || list.size() < 20) {
                        listView.stopLoadMore(false);
                    } else {
                        listView.stopLoadMore(true);
                    }
                    // Only load-more updates this, so a refresh never changes the value used by
                    // the next comparison.
                    totalSize = null == list ? 0 : list.size();
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Any error hides the list, even when earlier pages were shown.
                rlWu.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listView.stopRefresh();
                if (!isrefresh) {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // count again.
                    PageIndex = PageIndex - 1;
                    listView.stopLoadMore(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause for the Umeng analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds one row per Message, and assumes each message's content is an ActivityMessage.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<Message> {

        private List<Message> noticeList;
        private LayoutInflater inflater;

        public NoticeHistoryAdapter(Context context, int textViewResourceId,
                                    List<Message> Objects) {
            super(context, textViewResourceId, Objects);

            noticeList = Objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_message_notice, parent, false);
            }
            // The holder stored in the row's tag saves repeated findViewById calls for recycled
            // rows.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.linBoby = (LinearLayout) convertView.findViewById(R.id.linBoby);
                holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
                holder.imvNoticeImage = (ImageView) convertView.findViewById(R.id.imvNoticeImage);
                holder.txtNoticeContent = (TextView) convertView.findViewById(R.id.txtNoticeContent);
                holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
                holder.RelBtnSet = (RelativeLayout) convertView.findViewById(R.id.RelBtnSet);
                holder.btnNoticeDetail = (ImageView) convertView.findViewById(R.id.btnNoticeDetail);
                holder.txtSeeDetail = (TextView) convertView.findViewById(R.id.txtSeeDetail);
                convertView.setTag(holder);
            }

            try {
                // Any exception while binding a row is caught below, which clears the time and
                // detail link of a row whose content is not an ActivityMessage, or whose extra JSON
                // or server_time does not parse.
                final ActivityMessage msg = (ActivityMessage) noticeList.get(position).getContent();
                holder.txtNoticeTitle.setText(msg.getTitle());
                holder.txtNoticeContent.setText(msg.getContent());
                if (null != msg.getImageUri() && !msg.getImageUri().equals("")) {
                    holder.linBoby.getLayoutParams();
                    ViewGroup.LayoutParams para = holder.imvNoticeImage.getLayoutParams();
                    // The height is kept in a 25:63 ratio to the screen width minus 50dp, with
                    // integer division, e.g. (1080 - 150) * 25 / 63 = 369 px for a 1080 px screen
                    // where 50dp is 150 px.
                    para.height = (((RunTimeData.getInstance().getmScreenWidth() - ComFunc.DipToPixels(context, 50)) * 25) / 63);
                    holder.imvNoticeImage.setLayoutParams(para);
                    holder.imvNoticeImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(msg.getImageUri(), holder.imvNoticeImage, ComConst.headOptions);
                } else {
                    holder.imvNoticeImage.setVisibility(View.GONE);
                }
                // server_time is parsed as a long in milliseconds, so a missing or non-numeric
                // value throws and is handled by the catch below.
                final MActivityExtra item = JsonFuncMgr.getInstance().fromJsonDate(msg.getExtra(), MActivityExtra.class);
                holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.parseLong(item.getServer_time())));
                // The literal string "null" is treated like an absent id.
                if (null != item.getDetail_id() && !item.getDetail_id().equals("null") && !item.getDetail_id().equals("")) {
                    holder.btnNoticeDetail.setVisibility(View.VISIBLE);
                    holder.txtSeeDetail.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, MsgJumpWebView.class);
                            // The detail page URL is formed by appending the detail id to a fixed
                            // path.
                            String urlString = "http://shop.example/api/message_details/" + item.getDetail_id();
                            intent.putExtra("url", urlString);
                            intent.putExtra("actvity", (Serializable) msg);
                            intent.putExtra("details_id", item.getDetail_id());
                            intent.putExtra("title", getResources().getString(R.string.msg_activity));
                            startActivity(intent);
                        }

                    });
                } else {
                    holder.btnNoticeDetail.setVisibility(View.GONE);
                    holder.txtSeeDetail.setVisibility(View.GONE);
                    // Recycled rows may still carry the previous row's listener, so it must be
                    // cleared here.
                    convertView.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The title and content set before the failure are kept, while the time and detail
                // link are cleared so a recycled row shows none of another row's values.
                holder.btnMesTime.setText("");
                holder.btnNoticeDetail.setVisibility(View.GONE);
                holder.txtSeeDetail.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            }

            return convertView;
        }

        private class ViewHolder {
            LinearLayout linBoby;
            TextView txtNoticeTitle;
            ImageView imvNoticeImage;
            TextView txtNoticeContent;
            TextView txtNoticeDate;
            RelativeLayout RelBtnSet;
            Button btnMesTime;
            TextView txtSeeDetail;
            ImageView btnNoticeDetail;
            Button btnWorkGo;
            TextView txtNoticeTime;
        }
    }

    /**
     * Handles the back, right and btnRight buttons, and btnRight is matched in its own switch
     * after the first one.
     */
    public void btnDoClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back: {
                // Only when opened with from = "titleNotice" does going back open TalkListActivity
                // before this screen finishes.
                if (getIntent().getStringExtra("from") != null) {
                    if (getIntent().getStringExtra("from").equals("titleNotice")) {
                        Intent intent = new Intent();
                        intent.setClass(MsgActivity.this, TalkListActivity.class);
                        startActivity(intent);
                        Log.i("dddd", "跳转到详情");
                    }
                }

                finish();
            }
            break;
            case R.id.imgbtn_right: {
                ComFunc.intoChat(context);
            }
            break;
        }

        switch (v.getId()) {
            case R.id.btnRight: {
                Intent intent = new Intent();
                intent.setClass(context, PerAddressList.class);
                startActivity(intent);
            }
            break;
        }
    }


    /**
     * Plain holder for an id and sub_title with public fields and matching accessors.
     */
    public class extra {

        public String id;
        public String sub_title;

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
     * 自定义广播接收者类
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreate, and handled on the main thread, where init is safe to start.
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                // A broadcast without a "type" extra, or with another type, is ignored, and any
                // exception during the reload is silently dropped.
                if(null!=intent.getStringExtra("type")) {
                    if (intent.getStringExtra("type").equals("activity")) {
                        init(true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onRefresh() {
        // PageIndex is not reset, so a refresh reloads as many messages as the pages already
        // loaded.
        init(true);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, and onError undoes it if the request fails.
        PageIndex = PageIndex + 1;
        init(false);
    }

    @Override
    public void onBackPressed() {
        // Same behaviour as the back button in btnDoClick, so the system back key and the title
        // back button lead to the same screen.
        if (getIntent().getStringExtra("from") != null) {
            if (getIntent().getStringExtra("from").equals("titleNotice")) {
                Intent intent = new Intent();
                intent.setClass(MsgActivity.this, TalkListActivity.class);
                startActivity(intent);
                Log.i("dddd", "跳转到详情");
            }
        }
        finish();
    }

}
