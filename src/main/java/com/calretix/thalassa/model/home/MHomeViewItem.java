/*
 * Product record with identifiers, name, image, two prices and two counts, each read and written
 * through plain accessors. Unlike MHomeBeanBase, no field here has a default value, so every
 * string reads null until set.
 */
package com.calretix.thalassa.model.home;

public class MHomeViewItem {

    private String spu_sn;   // 商品的货号
    private String spu_name;   // 商品的名称
    private String profile_img;
    /**
     * Prices are stored as strings, so comparison or arithmetic needs parsing outside this class.
     */
    private String original_price;
    private String vip_price;   // 会员价格
    /**
     * sale_num and stock_num are ints and read 0 until set; no rule ties sale_num to stock_num
     * here.
     */
    private int sale_num;   // 购买数量
    private int stock_num;
    private String recommend_picture;
    /**
     * spu_id is a String here, kept apart from spu_sn; neither is checked for emptiness.
     */
    private String spu_id;

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public String getRecommend_picture() {
        return recommend_picture;
    }

    public void setRecommend_picture(String recommend_picture) {
        this.recommend_picture = recommend_picture;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }
}
