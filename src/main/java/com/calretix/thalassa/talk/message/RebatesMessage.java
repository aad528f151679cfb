package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 返利消息: a points/rebate notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:RebatesMsg")
public class RebatesMessage extends MessageContent {
    private String title;
    private String content;
    private String imageUri;
    private String extra;

    public RebatesMessage(String title, String content, String imageUri, String extra) {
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
