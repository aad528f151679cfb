/*
 * Holds three text values for a coupon page: a url, a background and a background colour. The
 * colour is text, so it must be parsed before it is applied, and it may be null.
 */
package com.calretix.thalassa.model.coupon;

import java.io.Serializable;

public class MApplyCouponsInfo implements Serializable {
    private String url;
    private String background;
    private String background_color;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }
}
