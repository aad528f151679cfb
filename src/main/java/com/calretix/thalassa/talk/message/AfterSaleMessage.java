package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 售后消息: an after-sale notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:AfterSaleMsg")
public class AfterSaleMessage extends MessageContent {
    private String title;
    private String content;
    private String imageUri;
    private String extra;

    public AfterSaleMessage(String title, String content, String imageUri, String extra) {
        this.title = title;
        this.content = content;
        this.imageUri = imageUri;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getExtra() {
        return extra;
    }
}
