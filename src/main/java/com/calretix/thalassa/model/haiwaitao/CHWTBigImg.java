/*
 * Describes one image entry with its link, product number, description, ids and display flags, as
 * a bean of paired getters and setters. Only the image getter alters what it returns; every other
 * getter passes the stored value back unchanged.
 */
package com.calretix.thalassa.model.haiwaitao;

public class CHWTBigImg {
    private String data_type;
    private String img_url;
    private String href_url;
    private String spu_sn;
    private String description;
    /**
     * Both Boolean flags start as false, so their getters return false rather than null unless
     * null is set explicitly.
     */
    private Boolean isFold = false;
    private int brand_id;
    private int nation_id;
    /**
     * Set to 0 explicitly, which matches the int default.
     */
    private int sanjiao = 0;
    private Boolean isGuoJiaTitle = false;

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getImg_url() {
        // Maps a null image to an empty string so callers can use the result without a null check,
        // while the field itself keeps null.
        return img_url == null ? "" : img_url;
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

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsFold() {
        return isFold;
    }

    public void setIsFold(Boolean isFold) {
        this.isFold = isFold;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getNation_id() {
        return nation_id;
    }

    public void setNation_id(int nation_id) {
        this.nation_id = nation_id;
    }

    public int getSanjiao() {
        return sanjiao;
    }

    public void setSanjiao(int sanjiao) {
        this.sanjiao = sanjiao;
    }

    public Boolean getIsGuoJiaTitle() {
        return isGuoJiaTitle;
    }

    public void setIsGuoJiaTitle(Boolean isGuoJiaTitle) {
        this.isGuoJiaTitle = isGuoJiaTitle;
    }
}
