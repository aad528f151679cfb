// Stand-in for RongCloud IM SDK (not served by any registry): a push that arrives while the app is not connected (nothing sends one here).
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String objectName;
    private String pushContent;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
