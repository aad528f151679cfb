/*
 * Shows after-sale system messages from one RongIM system conversation as a pull-to-refresh list
 * with paged loading. A refresh fetches up to 500 of the newest messages and parses each message's
 * extra JSON into MAfterSaleExtra. It keeps one message per order id in list_500. setList then
 * shows the first PageIndex×20 of those messages through NoticeHistoryAdapter. Load-more only
 * raises PageIndex and re-slices list_500, with no new fetch. Each row shows either an "after" or
 * a "refund" layout, and tapping it opens a web detail screen or the order detail screen depending
 * on that type.
 */
package com.calretix.thalassa.ui.sysmessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.sysmessage.MAfterSaleExtra;
import com.calretix.thalassa.talk.activity.TalkListActivity;
import com.calretix.thalassa.talk.message.AfterSaleMessage;
import com.calretix.thalassa.talk.xlistview.MsgListView;
import com.calretix.thalassa.ui.custservice.JumpToActivity;
import com.calretix.thalassa.ui.order.OrderDetail;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MsgListView calls onRefresh and onLoadMore on this activity, which onCreate registers as its
 * listener.
 */
public class MsgAfter extends BaseActivity implements MsgListView.IXListViewListener {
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
     * This field initializer runs during construction, so it holds this activity; the dialog, the
     * adapter and the intents use it as their Context.
     */
    Context context = this;

    NoticeHistoryAdapter adapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(
                R.string.save_data_message));

        titlePageName.setText(getResources().getString(R.string.msg_after));

        // Enables the load-more footer and sends pull and load events to onRefresh and onLoadMore;
        // the first load then runs as a refresh.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        init(true);

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_message_notice;
    }



    /**
     * Number of rows shown after the previous load-more; setList compares against it to tell
     * whether a new page added anything.
     */
    int totalSize = 0;
    /**
     * Maps each order id to the first parsed extra seen for it; it is rebuilt on every refresh, so
     * duplicates are only detected within one fetch.
     */
    HashMap<String,MAfterSaleExtra> hashMapOrderid = new HashMap<>();
    /**
     * Deduplicated messages from the latest refresh; every page slice is cut from this list.
     */
    List<Message> list_500 = new ArrayList<>();
    /**
     * Number of 20-row pages to show, starting at 1; only onLoadMore raises it and refresh never
     * resets it.
     */
    private int PageIndex = 1;
    /**
     * With isrefresh true this fetches and deduplicates before rendering; with false it only
     * re-renders from list_500.
     */
    private void init(final Boolean isrefresh) {
        // The launching intent's "TargetId" extra names the system conversation whose messages are
        // read.
        String TargetId = getIntent().getStringExtra("TargetId");
        if(isrefresh){
            hashMapOrderid = new HashMap<>();
            // Asks for at most 500 of the newest messages; the callback is asynchronous, so
            // list_500 and the views change only when it returns.
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.SYSTEM, TargetId, 500, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> list) {
                    if (list != null) {
                        // keep only one message per order id
                        for(int i = 0; i < list.size(); i++ ){
                            AfterSaleMessage msg = (AfterSaleMessage) list.get(i).getContent();
                            MAfterSaleExtra item;
                            try {
                                item = JsonFuncMgr.getInstance().fromJsonDate(msg.getExtra(), MAfterSaleExtra.class);
                                if(hashMapOrderid.containsKey(item.getOrder_id())){
                                    list.remove(i);
                                    i--;
                                }else{
                                    hashMapOrderid.put(item.getOrder_id(),item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // list_500 now refers to the pruned callback list itself.
                        list_500 = list;
                        setList(isrefresh);
                    } else {
                        // A null result shows the rlWu placeholder and hides the list.
                        rlWu.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    rlWu.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // The pull-to-refresh state is ended even on failure; list_500 keeps the
                    // previous result.
                    listView.stopRefresh();
                }
            });
        }else{
            // Only runs for load-more, once PageIndex has reached at least 2.
            if(PageIndex > 1 && !isrefresh){
                setList(isrefresh);
            }
        }
    }

    /**
     * Builds a new list from the first PageIndex×20 entries of list_500, capped at its size. It
     * then shows that list or the placeholder and updates the footer state.
     */
    private void setList(Boolean isrefresh){
        List<Message> list = new ArrayList<>();
        int pagesize;
        // For example, PageIndex 3 with 45 stored messages gives 60 > 45, so pagesize is 45; with
        // 70 stored messages it is 60.
        if(PageIndex*20 > list_500.size()){
            pagesize = list_500.size();
        }else{
            pagesize = PageIndex*20;
        }
        for(int i = 0; i < pagesize; i++){
            list.add(list_500.get(i));
        }
        if (list.size() > 0) {
            rlWu.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Both branches build a new adapter over the whole slice. Load-more past the first
            // page also scrolls to the first row of the newest page, for example row 20 for
            // PageIndex 2.
            if(adapter != null && PageIndex != 1 && !isrefresh) {
                adapter = new NoticeHistoryAdapter(MsgAfter.this.context, 1, list);
                listView.setAdapter(adapter);
                listView.setSelection((PageIndex-1)*20);

            }else{
                adapter = new NoticeHistoryAdapter(MsgAfter.this.context, 1, list);
                listView.setAdapter(adapter);
            }
        } else {
            rlWu.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        listView.stopRefresh();
        // The footer state and totalSize change only on load-more; a refresh leaves them as they
        // were.
        if(!isrefresh){
            // && binds tighter than ||, so false is passed when the slice has not grown since the
            // last load-more, or when the first page holds fewer than 20 rows. For example, with
            // 35 stored messages, PageIndex 2 gives 35 rows against totalSize 0, so true is
            // passed; the next load gives 35 again, so false is passed.
            if (totalSize == list.size() || PageIndex == 1 && (list.size() < 20)) {
                listView.stopLoadMore(false);
            } else {
                listView.stopLoadMore(true);
            }
            totalSize = list.size();
        }


    }



    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is started here and paired with MobclickAgent.onPause below.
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
            // activity finishes; otherwise the activity just finishes. The null check keeps equals
            // from being called on a missing extra.
            if(getIntent().getStringExtra("from") != null  && getIntent().getStringExtra("from").equals("titleNotice")){
                Intent intent = new Intent();
                intent.setClass(MsgAfter.this, TalkListActivity.class);
                MsgAfter.this.startActivity(intent);
                Log.i("dddd","跳转到详情");
            }
            MsgAfter.this.finish();
        } else if(view.getId() == R.id.imgbtn_right){
            ComFunc.intoChat(context);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same route as the back image button.
        if(getIntent().getStringExtra("from") != null  && getIntent().getStringExtra("from").equals("titleNotice")){
            Intent intent = new Intent();
            intent.setClass(MsgAfter.this, TalkListActivity.class);
            MsgAfter.this.startActivity(intent);
            Log.i("dddd","跳转到详情");
        }
        MsgAfter.this.finish();
    }

    @Override
    public void onRefresh() {
        init(true);
    }

    @Override
    public void onLoadMore() {
        // Advances one page and re-renders from the stored list_500 without asking RongIM again.
        PageIndex++;
        hashMapOrderid = new HashMap<>();
        init(false);
    }

    /**
     * Renders AfterSaleMessage rows; the extra JSON is parsed again on every getView call instead
     * of being cached.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<Message> {
        private List<Message> noticeList;
        private LayoutInflater inflater;
        public NoticeHistoryAdapter(Context context, int textViewResourceId, List<Message> objects) {
            // The resource id 1 is never inflated for rows, because getView inflates
            // item_message_after itself.
            super(context, textViewResourceId, objects);
            this.noticeList = objects;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list that getView reads and asks the list view to redraw.
         */
        public void updateList(List<Message> list){
            this.noticeList = list;
            notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
            // once for each row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_message_after, parent,
                        false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
                holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemAfterContent = (TextView) convertView.findViewById(R.id.itemAfterContent);
                holder.rlBack = (RelativeLayout) convertView.findViewById(R.id.rlBack);
                holder.ivItemSelect = (ImageView) convertView.findViewById(R.id.ivItemSelect);

                holder.txtBackMoneyTitle = (TextView) convertView.findViewById(R.id.txtBackMoneyTitle);
                holder.txtBackMoney = (TextView) convertView.findViewById(R.id.txtBackMoney);
                holder.txtBackTimeTitle = (TextView) convertView.findViewById(R.id.txtBackTimeTitle);
                holder.txtBackTime = (TextView) convertView.findViewById(R.id.txtBackTime);
                holder.txtBackTypeTitle = (TextView) convertView.findViewById(R.id.txtBackTypeTitle);
                holder.txtBackType = (TextView) convertView.findViewById(R.id.txtBackType);
                holder.btnMesTime = (Button)  convertView.findViewById(R.id.btnMesTime);
                convertView.setTag(holder);
            }
            try {
                AfterSaleMessage msg = (AfterSaleMessage) this.noticeList.get(position).getContent();
                final MAfterSaleExtra item = JsonFuncMgr.getInstance().fromJsonDate(msg.getExtra(),MAfterSaleExtra.class);
                holder.txtNoticeTitle.setText(msg.getTitle());



                // The three parts are joined and only the middle one is coloured black. For
                // example, parts "ab", "xyz" and "c" give a span over indexes 2 to 5, which covers
                // "xyz". 0x21 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                String str = item.getMain_content_1()+item.getMain_content_2()+item.getMain_content_3();
                SpannableString sb = new SpannableString(str);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), item.getMain_content_1().length(), item.getMain_content_1().length()+item.getMain_content_2().length(), 0x21);
                holder.itemName.setText(sb);

                // Without an image uri, the pending load is cancelled and the drawable is cleared,
                // so a recycled row does not keep an earlier row's picture.
                if(msg.getImageUri() != null && !msg.getImageUri().equals("")){
                    ImageLoader.getInstance().displayImage(	msg.getImageUri(), holder.ivItemSelect, ComConst.headOptions);
                }else{
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivItemSelect);
                    holder.ivItemSelect.setImageDrawable(null);
                }
                holder.txtOrderNo.setText(item.getOrder_sn());
                // "after" shows the status text and hides the refund block; "refund" does the
                // reverse.
                if(item.getMsg_type().equals("after")){
                    holder.rlBack.setVisibility(View.GONE);
                    holder.itemAfterContent.setVisibility(View.VISIBLE);
                    // A content value that is null, empty or the literal text "null" shows the
                    // status description alone; otherwise the status, a newline and the content
                    // are shown.
                    if(item.getContent() == null || "".equals(item.getContent()) || "null".equals(item.getContent())){
                        holder.itemAfterContent.setText(item.getStatus_desc());
                    }else {
                        holder.itemAfterContent.setText(item.getStatus_desc()+"\n"+item.getContent());

                    }

                }else if(item.getMsg_type().equals("refund")){
                    holder.rlBack.setVisibility(View.VISIBLE);
                    holder.itemAfterContent.setVisibility(View.GONE);
                    holder.txtBackMoneyTitle.setText(item.getRefund_money_desc());
                    holder.txtBackMoney.setText(item.getRefund_money());
                    holder.txtBackTimeTitle.setText(item.getApply_time_desc());
                    // For refunds, only the title labels are filled; the time and type value views
                    // are hidden.
                    holder.txtBackTime.setVisibility(View.GONE);
                    holder.txtBackTypeTitle.setText(item.getRefund_type());
                    holder.txtBackType.setVisibility(View.GONE);
                }

                // The time has its own try block, so an unparsable server_time blanks only the
                // time label and keeps the rest of the row.
                try {
                    holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm",Long.parseLong(item.getServer_time())));
                } catch (Exception e) {
                    holder.btnMesTime.setText("");
                }
                // 点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(item.getMsg_type().equals("after")){
                            try {
                                // The sign is md5("after" + md5(userId + "AFTERDETAIL") + "sale");
                                // toUpperCase applies only to the literal, not to the user id.
                                String signString = ComFunc.md5Encode("after" + ComFunc.md5Encode(User.getInstance().getId() + "afterdetail".toUpperCase()) + "sale");
                                // The link carries the user id, method, sign, order id, order sn
                                // and after id, and is passed to JumpToActivity as the "url"
                                // extra.
                                String url = "http://v.mall.example/api/after-sale-for-app?user_id=" + User.getInstance().getId() + "&method=afterdetail&sign=" + signString + "&order_id=" + item.getOrder_id() + "&order_sn=" + item.getOrder_sn() + "&afterid=" + item.getAfter_id();
                                Intent intent = new Intent();
                                intent.setClass(MsgAfter.this.context, JumpToActivity.class);
                                intent.putExtra("url", url);
                                MsgAfter.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(item.getMsg_type().equals("refund")){
                            // Refund rows open OrderDetail with the order sn under "ordersn".
                            Intent intent = new Intent();
                            intent.setClass(MsgAfter.this.context, OrderDetail.class);
                            intent.putExtra("ordersn",item.getOrder_sn());
                            MsgAfter.this.startActivity(intent);
                        }

                    }
                });

            } catch (Exception e) {
                // If parsing or binding fails, the row keeps whatever it already showed, but its
                // click listener is removed so it cannot open an earlier row's target.
                e.printStackTrace();
                convertView.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * Child views of one row, cached in the row's tag.
         */
        private class ViewHolder {
            TextView txtNoticeTitle, txtOrderNo, itemName, itemAfterContent, txtBackMoneyTitle, txtBackMoney, txtBackTimeTitle,txtBackTime, txtBackTypeTitle, txtBackType;
            RelativeLayout rlBack;
            ImageView ivItemSelect;
            Button btnWorkGo, btnMesTime;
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
