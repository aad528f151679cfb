/*
 * Holds the display value of a main SKU attribute with its big and profile images. MGoodsDetails
 * keeps these in a String-keyed map, and all three fields are Strings that are null until set.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGoodsDetailsMainAttrs implements Serializable {
    private String big_img;
    private String profile_img;
    private String value;

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
