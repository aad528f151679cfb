/*
 * Shows the messages of one system conversation whose content is a RebatesMessage as a
 * pull-to-refresh list, one row per message with its title, change type, count and creation
 * details read from the message's JSON extra. onCreate makes this activity the list's refresh and
 * load-more listener. onCreate, onResume and onRefresh call init(true), while onLoadMore raises
 * PageIndex and then calls init(false). init asks RongIMClient for the newest PageIndex*20
 * messages of the conversation named by the "TargetId" extra, and its callback rebuilds the
 * adapter over the returned list and settles the list's refresh and load-more state. PageIndex and
 * totalSize are the paging state shared by these calls.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.sysmessage.MPointBackExtra;
import com.calretix.thalassa.talk.activity.TalkListActivity;
import com.calretix.thalassa.talk.message.RebatesMessage;
import com.calretix.thalassa.talk.xlistview.MsgListView;
import com.calretix.thalassa.utils.ComFunc;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class MsgPointBack extends BaseActivity implements MsgListView.IXListViewListener {

    /**
     * Lets the anonymous callbacks and the adapter use the activity as their Context.
     */
    Context context = this;

    private int isSelect = -1;

    /**
     * Size of the list returned by the previous load-more; the next load-more compares against it
     * to see whether anything new arrived. Refreshes leave it unchanged.
     */
    int totalSize = 0;


    NoticeHistoryAdapter adapter;

    @InjectView(id = R.id.list)
    MsgListView listView;

    /**
     * Number of pages loaded, starting at 1. Each fetch asks for PageIndex*20 messages, so page 3
     * requests the newest 60. Only onLoadMore changes it, so a refresh re-fetches every page
     * loaded so far.
     */
    private int PageIndex = 1;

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
        // The annotated view fields are read only below this call.
        super.onCreate(savedInstanceState);
        //进度条
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(this.getResources().getString(R.string.save_data_message));

        // Enables the list footer so the list can fire onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        // 设置标题
        titlePageName.setText(this.getResources().getString(R.string.msg_rebete));

        init(true);
    }

    /**
     * isrefresh is true from create, resume and pull-to-refresh, and false from load-more. Only
     * the false path scrolls to the new page and touches the load-more footer and totalSize. The
     * fetch is asynchronous, so the list changes only when a callback runs.
     */
    private void init(final Boolean isrefresh) {
        // A missing extra yields null, which is passed to the fetch unchanged.
        String TargetId = getIntent().getStringExtra("TargetId");

        // Because it fetches the newest PageIndex*20 messages rather than only the next 20, each
        // callback holds the whole loaded history, so the adapter is rebuilt over it instead of
        // appended to.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.SYSTEM,
                TargetId, PageIndex * 20, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        if (list != null) {
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Both branches build a new adapter over the full list. The load-more
                            // branch also scrolls to the first row of the new page; for example,
                            // PageIndex 3 selects row 40, the first of messages 41 to 60.
                            if (adapter == null || PageIndex == 1 || isrefresh) {
                                adapter = new NoticeHistoryAdapter(context, 1, list);
                                // 把adapter添加到listview中
                                listView.setAdapter(adapter);
                            } else {
                                adapter = new NoticeHistoryAdapter(context, 1, list);
                                listView.setAdapter(adapter);
                                listView.setSelection((PageIndex - 1) * 20);
                            }
                        } else {
                            // A null result shows the empty placeholder in place of the list.
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        listView.stopRefresh();
                        if (!isrefresh) {
                            // Example: after a load-more returned 40, a page-3 result of 45 passes
                            // true (45 is at least 20 and differs from 40). A page-4 result of 45
                            // again equals totalSize and passes false, as does any result under 20
                            // or a null list.
                            if (list == null || totalSize == list.size() || list.size() < 20) {
                                listView.stopLoadMore(false);
                            } else {
                                listView.stopLoadMore(true);
                            }

                            if (list != null) {
                                // Updated after the comparison, so the check above always sees the
                                // previous load-more's size.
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
        // Re-queries each time the activity comes to the foreground, including right after
        // onCreate's own query.
        init(true);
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
     * Adapter over the fetched list. Each row is an item_message_rebate view whose child views are
     * cached in a ViewHolder stored as the view's tag, so findViewById runs only for a newly
     * inflated row.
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
            // Reuses a recycled row when the list offers one.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_message_rebate, parent, false);

            ViewHolder holder;
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
                holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
                holder.RelBtnSet = (RelativeLayout) convertView.findViewById(R.id.RelBtnSet);

                holder.txtTypeTitle = (TextView) convertView.findViewById(R.id.txtTypeTitle);
                holder.txtType = (TextView) convertView.findViewById(R.id.txtType);
                holder.txtOrderNumber = (TextView) convertView.findViewById(R.id.txtOrderNumber);
                holder.txtOrderNumberTitle = (TextView) convertView.findViewById(R.id.txtOrderNumberTitle);
                holder.txtOrderTimeTitle = (TextView) convertView.findViewById(R.id.txtOrderTimeTitle);
                holder.txtOrderTime = (TextView) convertView.findViewById(R.id.txtOrderTime);

                convertView.setTag(holder);
            }

            try {
                // Another content type, extra JSON that does not parse, or a non-numeric
                // server_time throws here. The error is printed and the row is still returned with
                // its text fields cleared.
                RebatesMessage msg = (RebatesMessage) noticeList.get(position).getContent();
                final MPointBackExtra item = JsonFuncMgr.getInstance().fromJsonDate(msg.getExtra(), MPointBackExtra.class);
                holder.txtNoticeTitle.setText(msg.getTitle());
                holder.txtTypeTitle.setText(item.getChange_type());
                holder.txtType.setVisibility(View.GONE);
                holder.txtOrderNumberTitle.setText(item.getCount_desc());
                holder.txtOrderNumber.setText(item.getCount());
                holder.txtOrderTimeTitle.setText(item.getCreated_desc());
                holder.txtOrderTime.setText(item.getCreated_at());

                // server_time must be a decimal string that Long.parseLong accepts. It is
                // formatted with a year-month-day pattern plus hours and minutes.
                holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.parseLong(item.getServer_time())));

                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
                // Clears every text field, so a recycled row shows nothing from the message it
                // displayed before.
                e.printStackTrace();
                holder.txtNoticeTitle.setText("");
                holder.txtTypeTitle.setText("");
                holder.txtOrderNumberTitle.setText("");
                holder.txtOrderNumber.setText("");
                holder.txtOrderTimeTitle.setText("");
                holder.txtOrderTime.setText("");
                holder.btnMesTime.setText("");
            }
            return convertView;
        }

        private class ViewHolder {
            TextView txtNoticeTitle;

            Button btnMesTime;
            RelativeLayout RelBtnSet;
            Button btnWorkGo;

            TextView txtTypeTitle;
            TextView txtType;
            TextView txtOrderNumberTitle;  TextView txtOrderNumber;
            TextView txtOrderTimeTitle;  TextView txtOrderTime;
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
     * Repeats the back button's "titleNotice" check, then finishes and runs the default back
     * handling.
     */
    public void onBackPressed() {

        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("titleNotice")) {
            Intent intent = new Intent();
            intent.setClass(this, TalkListActivity.class);
            startActivity(intent);
            Log.i("dddd", "跳转到详情");
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads at the current PageIndex, so all pages loaded so far are fetched
        // again.
        init(true);
    }

    @Override
    public void onLoadMore() {
        // Incremented before init, so the fetch grows by 20 messages and the false path scrolls to
        // them.
        PageIndex++;
        init(false);
    }
}
