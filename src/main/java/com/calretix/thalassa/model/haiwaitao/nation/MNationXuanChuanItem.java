/*
 * Holds an image entry with a data type, link and brand id as a bean of paired getters and
 * setters.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

public class MNationXuanChuanItem {
    private String data_type;
    private String img_url;
    private int brand_id;
    private String href_url;

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getImg_url() {
        // Returns an empty string in place of null, so callers need no null check on the image;
        // the other getters return fields as stored.
        return img_url == null ? "" : img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getHref_url() {
        return href_url;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }
}
