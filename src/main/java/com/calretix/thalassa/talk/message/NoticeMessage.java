package com.calretix.thalassa.talk.message;

import io.rong.imlib.model.MessageContent;

import java.io.Serializable;

/**
 * A notice the shop sends into the chat (title, text, picture, extra JSON); each kind of notice is
 * a subclass with its own message tag. Serializable, as the notice screens pass one to the page
 * they open.
 */
public abstract class NoticeMessage extends MessageContent implements Serializable {
    private String title;
    private String content;
    private String imageUri;
    private String extra;

    protected NoticeMessage(String title, String content, String imageUri, String extra) {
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
