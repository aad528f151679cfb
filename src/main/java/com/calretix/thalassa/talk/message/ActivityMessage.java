package com.calretix.thalassa.talk.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 活动消息: a promotion notice (title, text, picture, extra JSON).
 */
@MessageTag("KLM:ActivityMsg")
public class ActivityMessage extends MessageContent {
    private String title;
    private String content;
    private String imageUri;
    private String extra;

    public ActivityMessage(String title, String content, String imageUri, String extra) {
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
