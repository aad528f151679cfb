package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 好友关联消息: a text from a linked friend; the extra JSON carries the friend (InfoFriendSuccess).
 */
@MessageTag("KLM:FriendMsg")
public class FriendMessage extends MessageContent {
    private String content;
    private String extra;

    public FriendMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
