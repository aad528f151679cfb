/*
 * Holds an is_auth flag and a mobile string, alongside the same key, image_url and url strings
 * that MRefreshAuth has.
 */
package com.calretix.thalassa.model.person;

public class MShowAuth {

    /**
     * As a primitive boolean it reads false until setIs_auth(true) is called. Its getter is named
     * isIs_auth, which keeps the full field name after the is prefix.
     */
    private boolean is_auth;
    private String key;
    private String image_url;
    private String url;
    private String mobile;

    public boolean isIs_auth() {
        return is_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
