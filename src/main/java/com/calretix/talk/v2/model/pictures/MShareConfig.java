/*
 * Holds the settings for sharing a page: title, description, image and link, each a String with a
 * plain getter and setter. Being Serializable, it can travel as one Intent or Bundle extra.
 */
package com.calretix.talk.v2.model.pictures;

import java.io.Serializable;

public class MShareConfig implements Serializable {

    private String title;
    private String desc;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
