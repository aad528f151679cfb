package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;

/**
 * 物流消息: a delivery notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:WuliuMsg")
public class WuliuMessage extends NoticeMessage {

    public WuliuMessage(String title, String content, String imageUri, String extra) {
        super(title, content, imageUri, extra);
    }
}
