// Stand-in for RongCloud IM SDK (not served by any registry): no IM server; it keeps conversations and messages in memory on this device, so the chat screens can list, show and send (a sent message is stored and reported sent). What the IM service would deliver to the device it fetches from the shop server stand-in (GET /im/sync) at connect and when the conversations are listed: the chat groups the user has joined, and the order, after-sale and rebate notices.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.notification.PushNotificationMessage;

import com.calretix.thalassa.utils.ComConst;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class RongIMClient {

    public enum ErrorCode {
        /**
         * Only three of the SDK's error codes are defined in this stub, while the SDK defines many
         * more.
         */
        UNKNOWN(-1, "unknown error"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token is not valid");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum MediaType {
        IMAGE
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onProgress(Message message, int progress);

        public abstract void onSuccess(Message message);
    }

    public static abstract class DownloadMediaCallback {
        public abstract void onProgress(int progress);

        public abstract void onSuccess(String localPath);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<String, Class<? extends MessageContent>>();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static OnReceivePushMessageListener receivePushMessageListener;

    /** Messages of this device, in the order they were stored. */
    private final List<Message> messages = new ArrayList<Message>();
    /** Conversations by type + target id. */
    private final Map<String, Conversation> conversations = new HashMap<String, Conversation>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<String, Conversation.ConversationNotificationStatus>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private String currentToken;
    /**
     * Ids, messages and conversations live only in this object's memory, and ids start again from
     * 1 each time the process starts. The SDK keeps them in a local database across runs.
     */
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Connects as the user the token names: the stub server issues tokens as "<IM id>|<secret>".
     * The result comes on the main thread.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        // The SDK checks the token with its server, but this stub opens no IM connection. The
        // status turns to CONNECTING at once on the caller's thread. Then, on the main thread, the
        // text before the first '|' becomes the user id, so a null token, one without '|' or one
        // starting with '|' gets onTokenIncorrect. Each successful connect also starts a sync.
        instance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int bar = token == null ? -1 : token.indexOf('|');
                if (bar <= 0) {
                    instance.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                synchronized (instance) {
                    instance.currentUserId = token.substring(0, bar);
                    instance.currentToken = token;
                }
                instance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(instance.currentUserId);
                }
                instance.sync(null);
            }
        });
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        synchronized (messageTypes) {
            messageTypes.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        receivePushMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Pushes are shown by the app itself (RongCloudEvent); the stand-in posts none of its own. */
    public static void clearNotifications() {
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        synchronized (this) {
            currentUserId = null;
            currentToken = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    /** The conversations of these types (all without types), newest first, once what is new for the device is fetched. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback, final Conversation.ConversationType... types) {
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            sync(new Runnable() {
                @Override
                public void run() {
                    listConversations(callback, types);
                }
            });
        } else {
            listConversations(callback, types);
        }
    }

    private void listConversations(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        final List<Conversation> list = new ArrayList<Conversation>();
        synchronized (this) {
            for (Conversation item : conversations.values()) {
                if (types.length == 0 || contains(types, item.getConversationType())) {
                    list.add(copy(item));
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long ta = Math.max(a.getSentTime(), a.getReceivedTime());
                long tb = Math.max(b.getSentTime(), b.getReceivedTime());
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        deliver(callback, list);
    }

    /** The newest messages of a conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        ArrayList<Message> list = new ArrayList<Message>();
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
                Message item = messages.get(i);
                if (item.getConversationType() == type && item.getTargetId().equals(targetId)) {
                    list.add(copy(item));
                }
            }
        }
        deliver(callback, list);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        deliver(callback, removed);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Iterator<Message> it = messages.iterator();
            while (it.hasNext()) {
                Message item = it.next();
                if (item.getConversationType() == type && item.getTargetId().equals(targetId)) {
                    it.remove();
                }
            }
        }
        deliver(callback, Boolean.TRUE);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            Conversation item = conversations.get(key(type, targetId));
            found = item != null;
            if (found) {
                item.setUnreadMessageCount(0);
            }
        }
        deliver(callback, found);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus value;
        synchronized (this) {
            value = notificationStatus.get(key(type, targetId));
        }
        deliver(callback, value == null ? Conversation.ConversationNotificationStatus.NOTIFY : value);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus value, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            notificationStatus.put(key(type, targetId), value);
        }
        deliver(callback, value);
    }

    public boolean setMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
        synchronized (this) {
            Message item = find(messageId);
            if (item != null) {
                item.setSentStatus(sentStatus);
            }
            return item != null;
        }
    }

    public boolean deleteMessages(int[] messageIds) {
        boolean any = false;
        synchronized (this) {
            for (int id : messageIds) {
                Message item = find(id);
                if (item != null) {
                    messages.remove(item);
                    any = true;
                }
            }
        }
        return any;
    }

    /** Stores a message as received from senderUserId (e.g. a notice fetched from the shop server). */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
            ResultCallback<Message> callback) {
        Message message;
        synchronized (this) {
            message = store(type, targetId, senderUserId, content, Message.MessageDirection.RECEIVE, Message.SentStatus.RECEIVED);
        }
        deliver(callback, copy(message));
    }

    /**
     * Stores the message as sent by the connected user and returns it (status SENDING); the
     * callback then reports it sent. Without a connection it is stored as FAILED.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
            String pushData, final SendMessageCallback callback) {
        final Message message;
        // The SDK sends the message through its server to the other side. Here it is only stored,
        // as SENT when connected or as FAILED otherwise, and the callback merely reports that
        // status, with onError and RC_NET_CHANNEL_INVALID when not connected. pushContent and
        // pushData are ignored.
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        synchronized (this) {
            message = store(type, targetId, currentUserId, content, Message.MessageDirection.SEND,
                    connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        }
        final Message result = copy(message);
        result.setSentStatus(Message.SentStatus.SENDING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (connected) {
                    callback.onSuccess(message.getMessageId());
                } else {
                    callback.onError(message.getMessageId(), ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }
        });
        return result;
    }

    /** Like sendMessage; the picture stays where it is on this device, so its remote uri is the local one. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
            String pushData, final SendImageMessageCallback callback) {
        // The SDK uploads the picture and takes its remote uri from the upload. This stub uploads
        // nothing: it fills a missing remote uri with the local uri, or with the thumbnail uri
        // when there is no local one, and reports progress straight at 100.
        if (content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
            ImageMessage image = (ImageMessage) content;
            image.setRemoteUri(image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri());
        }
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        final Message message;
        synchronized (this) {
            message = store(type, targetId, currentUserId, content, Message.MessageDirection.SEND,
                    connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        }
        final Message attached = copy(message);
        attached.setSentStatus(Message.SentStatus.SENDING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onAttached(attached);
                if (connected) {
                    callback.onProgress(copy(message), 100);
                    callback.onSuccess(copy(message));
                } else {
                    callback.onError(copy(message), ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }
        });
    }

    /** Media are files on this device already: the url is handed back as the local path. */
    public void downloadMedia(Conversation.ConversationType type, String targetId, MediaType mediaType, final String url,
            final DownloadMediaCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (url == null) {
                    callback.onError(ErrorCode.UNKNOWN);
                } else {
                    callback.onProgress(100);
                    callback.onSuccess(Uri.parse(url).getPath());
                }
            }
        });
    }

    /**
     * Fetches what the IM service holds for this device from the shop server the app is set to
     * (GET /im/sync with the IM token), off the main thread; on the main thread it then stores
     * each newly joined group as a group conversation opened by a notice line, and each notice as
     * a received message of its registered type in its system conversation, hands them to the
     * receive listener, and runs done (also when nothing could be fetched).
     */
    private void sync(final Runnable done) {
        final String token;
        synchronized (this) {
            token = currentToken;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(ComConst.SERVICE_PROTOCAL_DOMAIN + "/im/sync?im_token="
                            + URLEncoder.encode(token, "UTF-8")).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(10000);
                    Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
                    data = new JSONObject(in.hasNext() ? in.next() : "{}").optJSONObject("data");
                    c.disconnect();
                } catch (Exception e) {
                    data = null;
                }
                final JSONObject fetched = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receive(fetched);
                        if (done != null) {
                            done.run();
                        }
                    }
                });
            }
        }).start();
    }

    private void receive(JSONObject data) {
        List<Message> received = new ArrayList<Message>();
        JSONArray groups = data == null ? null : data.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            String name = group.optString("name");
            InformationNotificationMessage notice = InformationNotificationMessage.obtain("你已加入群聊「" + name + "」");
            notice.setExtra("{\"action\":\"JOIN\",\"name\":" + JSONObject.quote(name) + "}");
            synchronized (this) {
                received.add(store(Conversation.ConversationType.GROUP, group.optString("target_id"), group.optString("target_id"),
                        notice, Message.MessageDirection.RECEIVE, Message.SentStatus.RECEIVED));
            }
        }
        JSONArray notices = data == null ? null : data.optJSONArray("notices");
        for (int i = 0; notices != null && i < notices.length(); i++) {
            JSONObject notice = notices.optJSONObject(i);
            Class<? extends MessageContent> type;
            synchronized (messageTypes) {
                type = messageTypes.get(notice.optString("object_name"));
            }
            try {
                MessageContent content = type.getConstructor(String.class, String.class, String.class, String.class).newInstance(
                        notice.optString("title"), notice.optString("content"), notice.optString("image_url"), notice.optString("extra"));
                synchronized (this) {
                    received.add(store(Conversation.ConversationType.SYSTEM, notice.optString("target_id"), notice.optString("target_id"),
                            content, Message.MessageDirection.RECEIVE, Message.SentStatus.RECEIVED));
                }
            } catch (Exception e) {
                // a type this app has not registered (or cannot build) is not kept
            }
        }
        OnReceiveMessageListener listener = receiveMessageListener;
        for (int i = 0; listener != null && i < received.size(); i++) {
            listener.onReceived(copy(received.get(i)), received.size() - 1 - i);
        }
    }

    private Message store(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
            Message.MessageDirection direction, Message.SentStatus sentStatus) {
        long now = System.currentTimeMillis();
        Message message = new Message();
        message.setMessageId(nextMessageId++);
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setSenderUserId(senderUserId);
        message.setContent(content);
        message.setObjectName(objectName(content));
        message.setMessageDirection(direction);
        message.setSentStatus(sentStatus);
        message.setReceivedStatus(new Message.ReceivedStatus(direction == Message.MessageDirection.SEND));
        message.setSentTime(now);
        message.setReceivedTime(now);
        messages.add(message);

        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(type);
            conversation.setTargetId(targetId);
            conversations.put(key, conversation);
        }
        conversation.setLatestMessage(content);
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setSenderUserId(senderUserId);
        conversation.setSentTime(now);
        conversation.setReceivedTime(now);
        if (direction == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return message;
    }

    private static String objectName(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? "" : tag.value();
    }

    private Message find(int messageId) {
        for (Message item : messages) {
            if (item.getMessageId() == messageId) {
                return item;
            }
        }
        return null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        for (Conversation.ConversationType item : types) {
            if (item == type) {
                return true;
            }
        }
        return false;
    }

    private static Conversation copy(Conversation from) {
        Conversation to = new Conversation();
        to.setConversationType(from.getConversationType());
        to.setTargetId(from.getTargetId());
        to.setSenderUserId(from.getSenderUserId());
        to.setLatestMessage(from.getLatestMessage());
        to.setLatestMessageId(from.getLatestMessageId());
        to.setSentTime(from.getSentTime());
        to.setReceivedTime(from.getReceivedTime());
        to.setUnreadMessageCount(from.getUnreadMessageCount());
        return to;
    }

    private static Message copy(Message from) {
        Message to = new Message();
        to.setMessageId(from.getMessageId());
        to.setConversationType(from.getConversationType());
        to.setTargetId(from.getTargetId());
        to.setSenderUserId(from.getSenderUserId());
        to.setObjectName(from.getObjectName());
        to.setContent(from.getContent());
        to.setSentStatus(from.getSentStatus());
        to.setReceivedStatus(from.getReceivedStatus());
        to.setMessageDirection(from.getMessageDirection());
        to.setSentTime(from.getSentTime());
        to.setReceivedTime(from.getReceivedTime());
        to.setExtra(from.getExtra());
        return to;
    }

    /**
     * Every ResultCallback in this stub gets only onSuccess, posted to the main thread. None of
     * these methods ever reports onError, which the SDK does on failure.
     */
    private static <T> void deliver(final ResultCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }
}
