/*
 * Describes one goods entry with its prices, stock, sales, category and timing details, all kept
 * as Strings except is_new. Getters return fields unchanged apart from original_price and
 * vip_price, which go through ComFunc.get2DoubleOnly on each read. Setters store whatever they
 * receive with no checks, so times and counts are never parsed here.
 */
package com.calretix.thalassa.model.prefere;

import com.calretix.thalassa.utils.ComFunc;

/**
 * 特惠商品 - 特价商品
 */
public class MPerfereGoodsInfo {


    private String spu_id;
    private String spu_name;
    private String profile_img;
    private String show_price;
    private String sale_num;
    private String stock_num;
    private String category_id;
    private String insert_time;
    /**
     * is_new is a boxed Boolean, so it stays null until set. A caller unboxing it to boolean
     * before then gets a NullPointerException.
     */
    private Boolean is_new;
    private String original_price;
    private String spu_sn;
    private String spu_added_time;
    private String vip_price;
    private String sku_name;

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * Passes the raw stored string to ComFunc.get2DoubleOnly on each call. What the setter stored
     * is never changed, and the converted form is rebuilt every time.
     */
    public String getOriginal_price() {
        return ComFunc.get2DoubleOnly(original_price);
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    /**
     * Unlike original_price and vip_price, show_price is returned exactly as stored with no
     * ComFunc conversion, so its format depends only on what was set.
     */
    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getSpu_added_time() {
        return spu_added_time;
    }

    public void setSpu_added_time(String spu_added_time) {
        this.spu_added_time = spu_added_time;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getVip_price() {
        return ComFunc.get2DoubleOnly(vip_price);
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }
}
