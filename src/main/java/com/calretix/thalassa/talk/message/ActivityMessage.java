package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;

/**
 * 活动消息: a promotion notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:ActivityMsg")
public class ActivityMessage extends NoticeMessage {

    public ActivityMessage(String title, String content, String imageUri, String extra) {
        super(title, content, imageUri, extra);
    }
}
