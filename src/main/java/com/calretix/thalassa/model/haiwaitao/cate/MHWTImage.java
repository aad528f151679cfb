/*
 * Holds one image link (data_type, img_url, href_url, brand_id) plus the isGuoJia flag. The flag
 * is a boxed Boolean, so after a setter call with null, getIsGuoJia returns null, and unboxing
 * that in a condition throws NullPointerException.
 */
package com.calretix.thalassa.model.haiwaitao.cate;

public class MHWTImage {

    private String data_type;
    private String img_url;
    private String href_url;
    /**
     * Primitive, so it reads 0 when absent.
     */
    private int brand_id;
    /**
     * Set by the adapter for country pages; starts false so images parsed from JSON read false.
     */
    private Boolean isGuoJia = false;

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getHref_url() {
        return href_url;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public Boolean getIsGuoJia() {
        return isGuoJia;
    }

    public void setIsGuoJia(Boolean isGuoJia) {
        this.isGuoJia = isGuoJia;
    }
}
