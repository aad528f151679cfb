/*
 * Holds a key, an image_url and a url, three strings stored and returned unchanged, each null
 * until its setter runs.
 */
package com.calretix.thalassa.model.person;

public class MRefreshAuth {

    private String key;
    private String image_url;
    private String url;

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
}
