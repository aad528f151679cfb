/*
 * Holds the title, description, image and url share strings, each null until set and returned as
 * stored.
 */
package com.calretix.thalassa.model.pintuan;

/**
 * Has the same four fields as MPinTuanBulkShareConfig but does not implement Serializable, and the
 * two are distinct types, so neither can be passed where the other is expected.
 */
public class MDetailShareConfig {

    private String title;
    private String description;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
