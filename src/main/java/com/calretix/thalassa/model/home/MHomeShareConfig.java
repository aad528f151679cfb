/*
 * Gathers the values used to share one item: a title, a description, an image, a link, and a
 * minimum and original price. The class is Serializable and every field is a String, so a whole
 * instance can be serialized as it stands.
 */
package com.calretix.thalassa.model.home;

import java.io.Serializable;

public class MHomeShareConfig implements Serializable {

    private String title;
    private String description;
    private String image;
    private String url;
    /**
     * Prices are kept as text exactly as received. Parse them before comparing, since "10.5" sorts
     * before "9.9" as strings although it is the larger number.
     */
    private String min_price;
    private String original_price;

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

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }
}
