/*
 * Bundles an identity card number, the holder's name and references to the front and back card
 * images in one object. Every field is a String and no check is made, so an empty or malformed
 * value is kept exactly as given.
 */
package com.calretix.thalassa.model.order;

public class CSendIDCardInfo {

    private String idcard;
    private String name;
    private String idcard_img_front;
    private String idcard_img_back;

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard_img_front() {
        return idcard_img_front;
    }

    public void setIdcard_img_front(String idcard_img_front) {
        this.idcard_img_front = idcard_img_front;
    }

    public String getIdcard_img_back() {
        return idcard_img_back;
    }

    public void setIdcard_img_back(String idcard_img_back) {
        this.idcard_img_back = idcard_img_back;
    }
}
