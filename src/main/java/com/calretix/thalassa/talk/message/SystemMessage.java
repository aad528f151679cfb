package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;

/**
 * 系统消息: a notice from the shop (title, text, picture, extra JSON).
 */
@MessageTag("KLM:SystemMsg")
public class SystemMessage extends NoticeMessage {

    public SystemMessage(String title, String content, String imageUri, String extra) {
        super(title, content, imageUri, extra);
    }
}
