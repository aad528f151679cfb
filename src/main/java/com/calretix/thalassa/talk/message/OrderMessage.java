package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;

/**
 * 订单消息: an order notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:OrderMsg")
public class OrderMessage extends NoticeMessage {

    public OrderMessage(String title, String content, String imageUri, String extra) {
        super(title, content, imageUri, extra);
    }
}
