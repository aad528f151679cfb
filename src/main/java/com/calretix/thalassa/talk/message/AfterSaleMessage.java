package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;

/**
 * 售后消息: an after-sale notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:AfterSaleMsg")
public class AfterSaleMessage extends NoticeMessage {

    public AfterSaleMessage(String title, String content, String imageUri, String extra) {
        super(title, content, imageUri, extra);
    }
}
