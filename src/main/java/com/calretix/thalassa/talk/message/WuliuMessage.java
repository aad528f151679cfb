package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 物流消息: a delivery notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:WuliuMsg")
public class WuliuMessage extends MessageContent {
    private String title;
    private String content;
    private String imageUri;
    private String extra;

    public WuliuMessage(String title, String content, String imageUri, String extra) {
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
