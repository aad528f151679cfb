package com.calretix.library.model;

/**
 * Xiaoneng customer-service chat settings: the group to open and the base url for order cards.
 */
public class MXiaoNengContent {
    private String group_id;
    private String group_name;
    private String url;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
