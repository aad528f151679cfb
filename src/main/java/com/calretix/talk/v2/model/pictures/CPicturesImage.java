/*
 * Holds one picture's url for CPictures.img; it stays null until setImg_url is called.
 */
package com.calretix.talk.v2.model.pictures;

public class CPicturesImage {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
