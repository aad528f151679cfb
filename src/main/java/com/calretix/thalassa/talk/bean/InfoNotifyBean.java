package com.calretix.thalassa.talk.bean;

import java.util.List;

/**
 * The extra JSON of a chat message: the conversation's name and avatars, and for group notices
 * the action (UPDATENAME, GAGADD, GAGROLLBACK, KICKOUT, QUIT, JOIN, DISMISS).
 */
public class InfoNotifyBean {
    private String name;
    private List<String> avatar_urls;
    private String action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getAvatar_urls() {
        return avatar_urls;
    }

    public void setAvatar_urls(List<String> avatar_urls) {
        this.avatar_urls = avatar_urls;
    }

    public String getAction() {
        return action;
    }
}
