/*
 * Shows the messages of one system conversation whose content is a SystemMessage as a
 * pull-to-refresh list of notices. Each row shows a title, body, optional image and time, and a
 * row whose JSON extra carries a detail id gets a tap that starts MsgJumpWebView for that id. init
 * asks RongIMClient for the newest PageIndex*20 messages of the "TargetId" conversation, and its
 * callback rebuilds the adapter over the result; onLoadMore raises PageIndex before calling
 * init(false). A broadcast receiver registered in onCreate and unregistered in onDestroy calls
 * init(true) when a new-message broadcast of type "system" arrives. PageIndex and totalSize are
 * the paging state shared by these calls.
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
import com.calretix.thalassa.model.sysmessage.MSysExtra;
import com.calretix.thalassa.talk.activity.TalkListActivity;
import com.calretix.thalassa.talk.message.SystemMessage;
import com.calretix.thalassa.talk.xlistview.MsgListView;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class MsgSystem extends BaseActivity implements MsgListView.IXListViewListener {

    /**
     * Activity context used by the receiver, the callbacks and the adapter.
     */
    Context context = this;

    private int isSelect = -1;

    /**
     * Size of the previous load-more result. An equal size on the next load-more means nothing new
     * arrived.
     */
    int totalSize = 0;


    NoticeHistoryAdapter adapter;

    @InjectView(id = R.id.list)
    MsgListView listView;

    /**
     * Pages loaded so far. The fetch size is PageIndex*20, so it is 60 after two load-mores.
     * Refreshes keep this value.
     */
    private int PageIndex = 1;

    /**
     * Created and registered in onCreate and released in onDestroy. The null check there covers an
     * onCreate that never reached registration.
     */
    private NewMessageBroadcastReceiver receiver;

    //标题
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(id = R.id.rlWu)
    RelativeLayout rlWu;


    //    进度条
    private ComProgressDialog _progressDialog;

    @InjectView(click = "btnDoClick", id = R.id.imgbtn_right)
    ImageButton imgbtn_right;

    @Override
    public int getLayoutId() {
        return R.layout.view_message_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进度条
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(this.getResources().getString(R.string.save_data_message));

        // Lets the list raise onLoadMore from its footer.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        // 设置标题
        titlePageName.setText(this.getResources().getString(R.string.msg_system));

//    新消息广播
        receiver = new NewMessageBroadcastReceiver();
        // Listens for the "ChatReceiver" action. The priority of 5 only affects the order among
        // receivers of ordered broadcasts.
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        // Registered on the activity, so it stays active until onDestroy and reloads the list even
        // while the screen is in the background.
        registerReceiver(receiver, intentFilter);

        init(true);
    }

    /**
     * Reloads the list with init(true) when a broadcast's "type" extra is "system". Other types
     * and a missing type are ignored, and any exception is swallowed.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                if (intent.getStringExtra("type") != null) {
                    if (intent.getStringExtra("type").equals("system")) {
                        init(true);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * isrefresh is true from create, the receiver and pull-to-refresh, and this only rebuilds the
     * list. It is false from load-more, which also scrolls to the new page and updates the
     * load-more footer and totalSize. Results arrive asynchronously in the callbacks.
     */
    private void init(final Boolean isrefresh) {
        String TargetId = getIntent().getStringExtra("TargetId");

        // Each fetch returns the newest PageIndex*20 messages, so the callback's list already
        // holds every loaded page and the adapter is recreated over it rather than appended to.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.SYSTEM,
                TargetId, PageIndex * 20, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        if (list != null) {
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            if (adapter == null || PageIndex == 1 || isrefresh) {

                                adapter = new NoticeHistoryAdapter(context, 1, list);
                                // 把adapter添加到listview中
                                listView.setAdapter(adapter);
                            } else {
                                // Load-more scrolls to the first row of the newly fetched page;
                                // for example, PageIndex 2 selects row 20.
                                adapter = new NoticeHistoryAdapter(context, 1, list);
                                listView.setAdapter(adapter);
                                listView.setSelection((PageIndex - 1) * 20);
                            }
                        } else {
                            // A null result shows the placeholder and hides the list.
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        listView.stopRefresh();
                        if (!isrefresh) {
                            // Example: totalSize starts at 0, so a first load-more returning 40
                            // passes true, and a next one returning 52 also passes true. A further
                            // one returning 52 again matches totalSize and passes false, as does
                            // any result under 20 or a null list.
                            if (list == null || totalSize == list.size() || list.size() < 20) {
                                listView.stopLoadMore(false);
                            } else {
                                listView.stopLoadMore(true);
                            }

                            if (list != null) {
                                // Recorded after the check, so the next load-more compares against
                                // this one.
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

    /**
     * Only the analytics page hooks run here. Reloading is left to onCreate, refresh, load-more
     * and the receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // umeng 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng 统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Adapter over the fetched list. Rows are item_message_notice views whose child views are
     * cached in a ViewHolder kept in the view's tag.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<Message> {
        private LayoutInflater inflater;
        private List<Message> noticeList;

        public NoticeHistoryAdapter(Context context, int textViewResourceId, List<Message> objects) {
            super(context, textViewResourceId, objects);
            this.noticeList = objects;
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_message_notice, parent, false);

            ViewHolder holder;
            holder = (ViewHolder) convertView.getTag();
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

            // Resets what a previous message may have set on a recycled row. A row whose parse
            // fails below, or that has no image or detail id, then shows no stale time, image,
            // detail marker or click action.
            holder.btnMesTime.setText("");
            holder.imvNoticeImage.setVisibility(View.GONE);
            holder.btnNoticeDetail.setVisibility(View.GONE);
            holder.txtSeeDetail.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            try {
                SystemMessage systemMsg = (SystemMessage) noticeList.get(position).getContent();
                final MSysExtra item = JsonFuncMgr.getInstance().fromJsonDate(systemMsg.getExtra(), MSysExtra.class);
                holder.txtNoticeTitle.setText(systemMsg.getTitle());
                holder.txtNoticeContent.setText(systemMsg.getContent());

                // A null or empty image URI leaves the image hidden. Otherwise the view's height
                // is set before it is shown and loaded.
                if (systemMsg.getImageUri() != null && !systemMsg.getImageUri().equals("")) {
                    holder.linBoby.getLayoutParams();
                    ViewGroup.LayoutParams imvLayoutParams = holder.imvNoticeImage.getLayoutParams();
                    // image height at a 63:25 ratio of the screen width minus 50dp
                    int imageHeight = (RunTimeData.getInstance().getmScreenWidth() - ComFunc.DipToPixels(context, 50)) * 25 / 63;
                    imvLayoutParams.height = imageHeight;
                    holder.imvNoticeImage.setLayoutParams(imvLayoutParams);
                    holder.imvNoticeImage.setVisibility(View.VISIBLE);
                    // Loads the image asynchronously into the row with the ComConst.headOptions
                    // display options.
                    ImageLoader.getInstance().displayImage(systemMsg.getImageUri(), holder.imvNoticeImage, ComConst.headOptions);
                } else {
                    holder.imvNoticeImage.setVisibility(View.GONE);
                }

                // server_time must parse as a long. If it fails, the detail-id handling below is
                // skipped and the row keeps the hidden detail views and the null click listener
                // set at the top.
                holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm",
                        Long.parseLong(item.getServer_time())));

                // Treats null, the empty string and the literal text "null" alike as having no
                // detail id.
                if (item.getDetail_id() != null && !item.getDetail_id().equals("null") && !item.getDetail_id().equals("")) {
                    holder.btnNoticeDetail.setVisibility(View.VISIBLE);
                    holder.txtSeeDetail.setVisibility(View.VISIBLE);
                    // The listener captures this row's item. A tap starts MsgJumpWebView with a
                    // "url" extra ending in the detail id and a "title" extra holding the
                    // system-message title.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, com.calretix.thalassa.ui.sysmessage.MsgJumpWebView.class);
                            String urlString = "http://messages.example/api/message_details/" + item.getDetail_id();
                            intent.putExtra("url", urlString);
                            intent.putExtra("title", getResources().getString(R.string.msg_system));
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.btnNoticeDetail.setVisibility(View.GONE);
                    holder.txtSeeDetail.setVisibility(View.GONE);
                    convertView.setOnClickListener(null);
                }
            } catch (Exception e) {
                // The error is only logged. A title and content set before the failure stay on the
                // row.
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Child views looked up once per inflated row.
         */
        private class ViewHolder {
            TextView txtNoticeTitle;
            LinearLayout linBoby;
            ImageView imvNoticeImage;
            TextView txtNoticeContent;
            TextView txtNoticeDate;
            TextView txtNoticeTime;

            Button btnMesTime;
            RelativeLayout RelBtnSet;
            ImageView btnNoticeDetail;
            TextView txtSeeDetail;
            Button btnWorkGo;
        }
    }

    /**
     * Click handler named by the InjectView attributes of the back and right buttons.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            // When the screen was opened with "from" equal to "titleNotice", TalkListActivity is
            // started before this screen finishes.
            if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("titleNotice")) {
                Intent intent = new Intent();
                intent.setClass(this, TalkListActivity.class);
                startActivity(intent);
                Log.i("dddd", "跳转到详情");
            }
            finish();
        } else if (v.getId() == R.id.imgbtn_right) {
            // The right button hands off to ComFunc.intoChat with this activity.
            ComFunc.intoChat(context);
        }
    }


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
     * Same "titleNotice" check as the back button, then finish; the default back handling is not
     * invoked here.
     */
    public void onBackPressed() {
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("titleNotice")) {
            Intent intent = new Intent();
            intent.setClass(this, TalkListActivity.class);
            startActivity(intent);
            Log.i("dddd", "跳转到详情");
        }
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads at the current PageIndex, fetching every page loaded so far.
        init(true);
    }

    @Override
    public void onLoadMore() {
        // Raised before init, so the fetch grows by 20 messages and the new rows are scrolled to.
        PageIndex++;
        init(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


}
