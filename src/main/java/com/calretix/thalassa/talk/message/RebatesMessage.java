package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;

/**
 * 返利消息: a points/rebate notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:RebatesMsg")
public class RebatesMessage extends NoticeMessage {

    public RebatesMessage(String title, String content, String imageUri, String extra) {
        super(title, content, imageUri, extra);
    }
}
