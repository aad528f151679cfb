/*
 * Shows the user's instant-messaging conversations loaded from RongIMClient, and sends each tap to
 * the chat screen or system-message screen that fits the conversation's type and latest message.
 * onResume makes this activity the chat listener, syncs the connection banner and reloads the
 * list, and onPause unregisters it. The shared talkList is replaced by each load and edited in
 * place by receiveMsg and by deletion. Each change is then pushed into the lazily created
 * TalkListAdapter, either directly or through MyHandler. A banner reflects the connection status
 * and, when tapped, reconnects or offers the system network settings.
 */
package com.calretix.thalassa.talk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.talk.RongConnect;
import com.calretix.thalassa.talk.RongContext;
import com.calretix.thalassa.talk.adapter.TalkListAdapter;
import com.calretix.thalassa.talk.bean.InfoFriendSuccess;
import com.calretix.thalassa.talk.bean.InfoNotifyBean;
import com.calretix.thalassa.talk.listener.ChatListener;
import com.calretix.thalassa.talk.message.ActivityMessage;
import com.calretix.thalassa.talk.message.AfterSaleMessage;
import com.calretix.thalassa.talk.message.AtFriendMessage;
import com.calretix.thalassa.talk.message.FriendMessage;
import com.calretix.thalassa.talk.message.OrderMessage;
import com.calretix.thalassa.talk.message.RebatesMessage;
import com.calretix.thalassa.talk.message.SystemMessage;
import com.calretix.thalassa.talk.message.WuliuMessage;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.sysmessage.MsgActivity;
import com.calretix.thalassa.ui.sysmessage.MsgAfter;
import com.calretix.thalassa.ui.sysmessage.MsgOrder;
import com.calretix.thalassa.ui.sysmessage.MsgPointBack;
import com.calretix.thalassa.ui.sysmessage.MsgSystem;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own item-click, long-click and ChatListener target, so the instance that owns the
 * list is the one that receives incoming messages and connection changes.
 */
public class TalkListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ChatListener, AdapterView.OnItemLongClickListener {

    /**
     * Injected view fields are filled before onCreate's body uses them; the click attribute names
     * the public handler method taking a View.
     */
    @InjectView(id = R.id.view_talk_list)
    private ListView listView;
    /**
     * Log tag for the results of loading the conversation list.
     */
    private final String TAG = "TalkListActivity";

    @InjectView(click = "btnClick", id = R.id.view_talk_list_back)
    private EduSohoIconTextView back;
    @InjectView(id = R.id.view_talk_list_title)
    private TextView title;
    /**
     * Text of the empty-state layer, set once in onCreate.
     */
    @InjectView(id = R.id.view_nodata_des)
    private TextView noDataDes;
    /**
     * Empty-state layer, toggled by the delayed check in onCreate, by showTalkList and by the
     * delete callback.
     */
    @InjectView(id = R.id.view_nodata_layer)
    private LinearLayout noView;


    /**
     * Built on the first successful load in showTalkList; later loads only call setList, so
     * MyHandler and the delete callback expect it to exist by then.
     */
    private TalkListAdapter adaper;

    /**
     * Null until the first getConversationList success. The adapter, receiveMsg and the delete
     * callback all work on this same list object, and each reload swaps in a new one.
     */
    private List<Conversation> talkList;
    /**
     * Compared with msg.arg1 in MyHandler; receiveMsg sends an empty message whose arg1 is left at
     * 0, which matches this value.
     */
    private static final int MESSAGE_TO_REFRESH = 0x0;
    /**
     * Connection banner; tapping it runs netClick.
     */
    @InjectView(click = "netClick", id = R.id.talk_net_error)
    private LinearLayout talk_net_error;
    //提示网络状态
    @InjectView(id = R.id.talk_net_error_show)
    private TextView talk_net_error_name;

    @Override
    public int getLayoutId() {
        return R.layout.view_talk_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty-state text shown when there are no conversations.
        noDataDes.setText("您还没有消息哦");
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Conversations arrive asynchronously, so after three seconds the empty-state layer is
        // shown if nothing has loaded yet or the list is empty, and hidden otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (talkList == null || talkList.size() == 0) {
                    noView.setVisibility(View.VISIBLE);
                } else {
                    noView.setVisibility(View.INVISIBLE);
                }
            }
        }, 3 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here until onPause this activity receives incoming messages through receiveMsg.
        RongContext.getInstance().setChatListener(this);

        // Reads the current status directly instead of waiting for the next onChanged call, so the
        // banner is right as soon as the screen is shown.
        getNetTypeByStatus(RongIMClient.getInstance().getCurrentConnectionStatus());
        // Reloads on every resume, so unread counts cleared by opening a chat show up on return.
        getTalkList();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters so no list updates are delivered while another screen is in front.
        RongContext.getInstance().removeChatListener();
        MobclickAgent.onPause(this);
    }

    /**
     * Asks the SDK for all conversations. On success, a non-null list replaces talkList and is
     * shown; a null result keeps the old list, and an error is only logged.
     */
    private void getTalkList() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                if (null != conversationList) {
                    talkList = conversationList;
                    showTalkList();
                    //获取消息列表成功
                    LogUtils.i(TAG, "获取消息列表成功，共有" + conversationList.size() + "条");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode erroeCode) {
                //获取消息列表失败
                LogUtils.i(TAG, "获取消息列表失败，" + erroeCode.getValue() + " , msg = " + erroeCode.getMessage());
            }
        });
    }

    /**
     * Click handler named by the back view's injection; any other view is ignored.
     */
    public void btnClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly rather than running the default back handling.
        finish();
    }

    /**
     * Creates the adapter on first use and otherwise hands it the new list, then shows the
     * empty-state layer only when the list has no items.
     */
    private void showTalkList() {
        if (null == adaper) {
            adaper = new TalkListAdapter(this, talkList);
            listView.setAdapter(adaper);
        } else {
            adaper.setList(talkList);
        }
        if(talkList.size()==0){
            noView.setVisibility(View.VISIBLE);
        }else{
            noView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the screen that fits the tapped conversation, then clears its unread status. PRIVATE
     * conversations open a one-to-one chat, SYSTEM ones open the message screen for the latest
     * message's class, and GROUP ones always open the group chat.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against taps on positions beyond the list, for example before a reload finishes.
        if (null != talkList && position < talkList.size()) {
            Conversation item = talkList.get(position);
            if (null != item.getConversationType() && !"".equals(item.getConversationType())) {
                if (null != item.getTargetId() && !"".equals(item.getTargetId())) {
                    // In a private conversation, the latest message's class decides where the
                    // peer's name and face come from; unsupported classes open nothing.
                    if (item.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                        if (item.getLatestMessage() instanceof TextMessage) {
                            TextMessage textMsg = (TextMessage) item.getLatestMessage();
                            // Text, image, voice, rich and @ messages all go through
                            // gotoTalkByPrivate with the message's UserInfo and extra JSON.
                            gotoTalkByPrivate(textMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), textMsg.getExtra());
                        } else if (item.getLatestMessage() instanceof ImageMessage) {
                            ImageMessage imageMsg = (ImageMessage) item.getLatestMessage();
                            gotoTalkByPrivate(imageMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), imageMsg.getExtra());
                        } else if (item.getLatestMessage() instanceof VoiceMessage) {
                            VoiceMessage voiceMsg = (VoiceMessage) item.getLatestMessage();
                            gotoTalkByPrivate(voiceMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), voiceMsg.getExtra());
                        } else if (item.getLatestMessage() instanceof RichContentMessage) {
                            RichContentMessage richMsg = (RichContentMessage) item.getLatestMessage();
                            gotoTalkByPrivate(richMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), richMsg.getExtra());
                        } else if (item.getLatestMessage() instanceof AtFriendMessage) {
                            AtFriendMessage atMsg = (AtFriendMessage) item.getLatestMessage();
                            gotoTalkByPrivate(atMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), atMsg.getExtra());
                        } else if (item.getLatestMessage() instanceof FriendMessage) {
                            FriendMessage friendMsg = (FriendMessage) item.getLatestMessage();
                            // A friend message opens the chat with the sender id as the peer, and
                            // takes the title and face from the extra parsed as InfoFriendSuccess.
                            gotoTalkByFriend(item.getSenderUserId(), friendMsg.getExtra());
                        }
                    } else if (item.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {
                        // Each system message class opens its own list screen, keyed by the
                        // conversation's target id under "TargetId".
                        if (item.getLatestMessage() instanceof SystemMessage) {
                            Intent intent = new Intent();
                            intent.setClass(this, MsgSystem.class);
                            intent.putExtra("TargetId", item.getTargetId());
                            startActivity(intent);
                        } else if (item.getLatestMessage() instanceof WuliuMessage) {
                            //物流消息不跳转
                        } else if (item.getLatestMessage() instanceof ActivityMessage) {
                            Intent intent = new Intent();
                            intent.setClass(this, MsgActivity.class);
                            intent.putExtra("TargetId", item.getTargetId());
                            startActivity(intent);
                        } else if (item.getLatestMessage() instanceof RebatesMessage) {
                            Intent intent = new Intent();
                            intent.setClass(this, MsgPointBack.class);
                            intent.putExtra("TargetId", item.getTargetId());
                            startActivity(intent);
                        } else if (item.getLatestMessage() instanceof OrderMessage) {
                            Intent intent = new Intent();
                            intent.setClass(this, MsgOrder.class);
                            intent.putExtra("TargetId", item.getTargetId());
                            startActivity(intent);
                        } else if (item.getLatestMessage() instanceof AfterSaleMessage) {
                            Intent intent = new Intent();
                            intent.setClass(this, MsgAfter.class);
                            intent.putExtra("TargetId", item.getTargetId());
                            startActivity(intent);
                        }
                    } else if (item.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        // Starts empty and takes the extra of any listed message class; for other
                        // classes it stays empty, but the group chat is still opened.
                        String extra = "";
                        if (item.getLatestMessage() instanceof TextMessage) {
                            TextMessage textMsg = (TextMessage) item.getLatestMessage();
                            extra = textMsg.getExtra();
                        } else if (item.getLatestMessage() instanceof ImageMessage) {
                            ImageMessage imageMsg = (ImageMessage) item.getLatestMessage();
                            extra = imageMsg.getExtra();
                        } else if (item.getLatestMessage() instanceof VoiceMessage) {
                            VoiceMessage voiceMsg = (VoiceMessage) item.getLatestMessage();
                            extra = voiceMsg.getExtra();
                        } else if (item.getLatestMessage() instanceof InformationNotificationMessage) {
                            InformationNotificationMessage infoMsg = (InformationNotificationMessage) item.getLatestMessage();
                            extra = infoMsg.getExtra();
                        } else if (item.getLatestMessage() instanceof RichContentMessage) {
                            RichContentMessage richMsg = (RichContentMessage) item.getLatestMessage();
                            extra = richMsg.getExtra();
                        } else if (item.getLatestMessage() instanceof AtFriendMessage) {
                            AtFriendMessage atMsg = (AtFriendMessage) item.getLatestMessage();
                            extra = atMsg.getExtra();
                        }
                        gotoTalkByGroup(item.getTargetId(), extra);
                    }
                    // Whoever sent the latest message, the unread status is cleared for every
                    // conversation that passed the checks, including system ones that open
                    // nothing.
                    if (item.getSenderUserId().equals(RongContext.getInstance().getMyImId())) {
                        RongIMClient.getInstance().clearMessagesUnreadStatus(item.getConversationType(), item.getTargetId(), null);
                    } else {
                        RongIMClient.getInstance().clearMessagesUnreadStatus(item.getConversationType(), item.getTargetId(), null);
                    }
                }
            }
        }
    }

    /**
     * Opens a one-to-one chat (chat_type 1) from a friend message.
     */
    private void gotoTalkByFriend(String targetId, String extra) {
        Intent intent = new Intent();
        intent.setClass(this, TalkMainActivity.class);
        intent.putExtra("chat_type", 1);
        intent.putExtra("chat_to_id", targetId);
        InfoFriendSuccess infoFriend = new InfoFriendSuccess();
        try {
            // Any parsing exception skips startActivity below, so the chat does not open.
            JSONObject dataJson = new JSONObject(extra);
            infoFriend = (InfoFriendSuccess) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), infoFriend.getClass());
            // Falls back to "群聊" for the title and to an empty face URL when the parsed nickname
            // or avatar is missing or empty.
            String name = "群聊";
            String faceUrl = "";
            if (null != infoFriend.getU_nick_name() && !"".equals(infoFriend.getU_nick_name())) {
                name = infoFriend.getU_nick_name();
            }
            if (null != infoFriend.getU_avatar_url() && !"".equals(infoFriend.getU_avatar_url())) {
                faceUrl = infoFriend.getU_avatar_url();
            }
            intent.putExtra("chat_title", name);
            intent.putExtra("chat_face", faceUrl);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a group chat (chat_type 2) titled from the extra's name, or "群聊" when the parsed bean
     * has no name.
     */
    private void gotoTalkByGroup(String tagID, String extra) {
        Intent intent = new Intent();
        intent.setClass(this, TalkMainActivity.class);
        InfoNotifyBean info = new InfoNotifyBean();
        // If parsing throws, no chat_title is set, but the chat is still started below.
        try {
            JSONObject dataJson = new JSONObject(extra);
            info = (InfoNotifyBean) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), info.getClass());
            if (info != null && info.getName() != null) {
                intent.putExtra("chat_title", info.getName());
            } else {
                intent.putExtra("chat_title", "群聊");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("chat_type", 2);
        intent.putExtra("chat_to_id", tagID);
        // The raw extra is passed on under the key "chat_eatra", spelled as the receiving screen
        // must read it.
        intent.putExtra("chat_eatra", extra);
        startActivity(intent);
    }

    /**
     * Opens a one-to-one chat and decides who the peer is from the latest message's sender.
     */
    private void gotoTalkByPrivate(UserInfo userInfo, String sendUserID, String targetId, String extra) {
        if (null == extra) {
            // A null extra becomes an empty string before it is parsed.
            extra = "";
        }
        Intent intent = new Intent();
        intent.setClass(this, TalkMainActivity.class);
        intent.putExtra("chat_type", 1);
        if (sendUserID.equals(RongContext.getInstance().getMyImId())) {
            intent.putExtra("chat_to_id", targetId);
            InfoNotifyBean info = new InfoNotifyBean();
            try {
                JSONObject dataJson = new JSONObject(extra);
                info = (InfoNotifyBean) NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), info.getClass());
                String name = "群聊";
                String faceUrl = "";
                if (info != null && info.getName() != null) {
                    name = info.getName();
                }
                if (info != null && info.getAvatar_urls() != null && info.getAvatar_urls().size() > 0) {
                    faceUrl = info.getAvatar_urls().get(0);
                }
                intent.putExtra("chat_title", name);
                intent.putExtra("chat_face", faceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.putExtra("chat_to_id", sendUserID);
            // For a message from the peer, the title and face come from the attached UserInfo,
            // with "聊天" and an empty face when it is absent.
            String name = userInfo == null ? "聊天" : userInfo.getName();
            intent.putExtra("chat_title", name);
            intent.putExtra("chat_face", userInfo == null || userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
        }

        startActivity(intent);
    }

    /**
     * The send callbacks are required by ChatListener and do nothing on this screen.
     */
    @Override
    public void sendMsgSuccess(int msgId, int position) {

    }

    @Override
    public void sendMsgError(int msgId, int position, RongIMClient.ErrorCode errorCode) {

    }

    @Override
    public void sendImageMessageStatus(Message msg, int position, RongIMClient.ErrorCode errorcode, int progress) {

    }

    /**
     * Updates the matching conversation in place with the new message, time, sender and one more
     * unread. The conversation is matched by target id only. Only when left is 0 is it moved to
     * the top and the adapter refreshed. For three messages with left 2, 1 and 0, the count rises
     * by three and the list redraws once.
     */
    @Override
    public void receiveMsg(Message message, int left) {
        if (null != talkList && talkList.size() != 0) {
            for (int i = 0; i < talkList.size(); i++) {
                if (talkList.get(i).getTargetId().equals(message.getTargetId())) {
                    talkList.get(i).setLatestMessageId(message.getMessageId());
                    talkList.get(i).setLatestMessage(message.getContent());
                    talkList.get(i).setReceivedTime(message.getReceivedTime());
                    talkList.get(i).setSentTime(message.getSentTime());
                    talkList.get(i).setSenderUserId(message.getSenderUserId());

                    //设置message的未读消息++
                    talkList.get(i).setUnreadMessageCount(talkList.get(i).getUnreadMessageCount() + 1);
                    // left counts the messages still to arrive in the batch, so only the last one
                    // reorders the list and triggers a redraw.
                    if (left == 0) {
                        Conversation needItem = talkList.get(i);
                        talkList.remove(i);
                        talkList.add(0, needItem);
                        // Refreshes through MyHandler so setList runs on the thread the handler is
                        // bound to.
                        handler.sendEmptyMessage(0);
                    }
                    // Stops after the first match; the reload below runs only when no conversation
                    // matched.
                    return;
                }
            }
            // A message for a conversation not in the list, or an empty list, causes a full
            // reload.
            getTalkList();
        } else {
            getTalkList();
        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        public MyHandler() {

        }

        @Override
        public void handleMessage(android.os.Message msg) {

            // Switches on arg1, not what; an empty message has both at 0.
            switch (msg.arg1) {
                case MESSAGE_TO_REFRESH:
                    adaper.setList(talkList);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Field initializers run during construction, before onCreate, so the delayed post in onCreate
     * already has a handler.
     */
    private MyHandler handler = new MyHandler();

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions inside the loaded list open the delete dialog.
        if (null != talkList && position < talkList.size()) {
            sureToDelete(position);
        }

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    //dialog
    private void sureToDelete(final int position) {
        // Shows a one-item "删除" dialog. Choosing it asks the SDK to remove the conversation and
        // its messages, and the local list only changes when the removal reports true.
        final Conversation item = talkList.get(position);
        if (null != item.getConversationType() && !"".equals(item.getConversationType())) {
            if (null != item.getTargetId() && !"".equals(item.getTargetId())) {
                String[] areas = {"删除"};
                new AlertDialog.Builder(TalkListActivity.this).setItems(
                        areas, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Removal runs asynchronously; on false or on an error, a retry
                                // toast is shown and the list is left as it was.
                                RongIMClient.getInstance().removeConversation(item.getConversationType(), item.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {

                                    @Override
                                    public void onSuccess(Boolean bool) {
                                        if (bool) {
                                            //删除会话成功。
                                            for (int i = 0; i < talkList.size(); i++) {
                                                // Finds the entry by both conversation type and
                                                // target id, and removes only the first match.
                                                if (talkList.get(i).getConversationType() == item.getConversationType()
                                                        && item.getTargetId().equals(talkList.get(i).getTargetId())) {
                                                    talkList.remove(i);
                                                    break;
                                                }
                                            }
                                            adaper.setList(talkList);
                                            LogUtils.i("cccc", "删除列表成功");
                                            // Shows the empty-state layer once the last
                                            // conversation is removed.
                                            if(talkList.size()==0){
                                                noView.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            Toast.makeText(TalkListActivity.this, "删除列表失败，请重试", Toast.LENGTH_SHORT).show();
                                            //删除会话失败。
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Toast.makeText(TalkListActivity.this, "删除列表失败，请重试", Toast.LENGTH_SHORT).show();
                                        //删除会话失败。
                                    }
                                });

                                // Clearing the stored messages is requested at the same time as
                                // the removal, whatever the removal result; its own result is
                                // ignored.
                                RongIMClient.getInstance().clearMessages(item.getConversationType(), item.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                    }
                                });
                            }
                        }).show();
            }
        }
    }


    /**
     * Connection changes from the SDK update the banner.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        getNetTypeByStatus(connectionStatus);
    }

    //1:没有网络，2:正在连接，3:连接失败，4:连接成功
    private void getNetTypeByStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Maps statuses to banner codes: CONNECTED gives 4, CONNECTING 2, NETWORK_UNAVAILABLE 1,
        // and DISCONNECTED or any unlisted status 3. KICKED_OFFLINE_BY_OTHER_CLIENT leaves the
        // banner as it is. For example, NETWORK_UNAVAILABLE shows "当前没有网络，请先连接".
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            netError(4);
            return;
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
            netError(2);
            return;
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            //被其他客户端踢下线时不处理
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
            //无网络
            netError(1);
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
            netError(3);
        } else {
            netError(3);
        }
    }

    /**
     * @param type 1:没有网络，2:正在连接，3:连接失败，4:连接成功
     */
    private void netError(final int type) {
        // Posts to the UI thread so the method can be called from the SDK's callback threads.
        // Codes other than 1 to 4 change nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the update if the banner views are not injected.
                if (talk_net_error_name != null && talk_net_error != null) {
                    if (type == 1) {
                        talk_net_error_name.setText("当前没有网络，请先连接");
                        talk_net_error.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        talk_net_error_name.setText("正在连接消息");
                        talk_net_error.setVisibility(View.VISIBLE);
                    } else if (type == 3) {
                        talk_net_error_name.setText("消息服务断开");
                        talk_net_error.setVisibility(View.VISIBLE);
                    } else if (type == 4) {
                        talk_net_error_name.setText("消息连接成功");
                        // A working connection hides the banner; every other code keeps it visible
                        // with its own text.
                        talk_net_error.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Banner tap: it shows a wait toast while a connect is in progress, offers network settings
     * when there is no network, and reconnects when disconnected or in any unlisted state.
     */
    public void netClick(View v) {
        if (v.getId() == talk_net_error.getId()) {
            // RongConnect's own connecting flag is checked before the SDK status, so a connect it
            // started is not repeated.
            if (RongConnect.getInstance().isConnecting()) {
                T.showShort(this, "正在连接，请稍后");
            } else {
                RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
                if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    // Already connected, so nothing to do.
                    return;
                } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
                    //正在连接
                    T.showShort(this, "正在连接，请稍后");
                    return;
                } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    //被其他客户端踢下线时不处理
                    return;
                } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
                    //无网络
                    sureToOpenNetSet();
                    return;
                } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    // Starts a new connection through RongConnect for a disconnected or unlisted
                    // status.
                    RongConnect.getInstance().connectToRong();
                    return;
                } else {
                    RongConnect.getInstance().connectToRong();
                    return;
                }
            }
        }
    }

    /**
     * Asks whether to open the system network settings; cancel just closes the dialog.
     */
    private void sureToOpenNetSet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否打开网络设置？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int sdkVersion = Build.VERSION.SDK_INT;
                // API levels above 13 open the general settings screen, for example 21, while 13
                // or lower opens the wireless settings.
                if (sdkVersion > 13) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
