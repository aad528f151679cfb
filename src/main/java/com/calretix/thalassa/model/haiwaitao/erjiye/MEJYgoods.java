/*
 * Holds one goods entry with ids, title and subtitle, display type, prices, image, and stock and
 * sales counts, as a bean of paired getters and setters. Only show_price is converted when read;
 * every other getter returns the stored value unchanged.
 */
package com.calretix.thalassa.model.haiwaitao.erjiye;

import com.calretix.thalassa.utils.ComFunc;

public class MEJYgoods {
    private String spu_id;
    private String spu_sn;
    private String title;
    private String sub_title;
    private String show_type;
    private String hot_point;
    /**
     * vip_price and original_price are returned exactly as stored, unlike show_price, so callers
     * that display them get whatever string was set.
     */
    private String vip_price;
    private String original_price;// 原价
    private String profile_img;
    private String show_price;
    private int stock_num;//还剩下多少件
    private String spu_name;
    /**
     * Both counts are ints and read as 0 until set, whereas every String field here reads as null.
     */
    private int sale_num;//售出数量

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getHot_point() {
        return hot_point;
    }

    public void setHot_point(String hot_point) {
        this.hot_point = hot_point;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getOriginal_price() {
        return original_price;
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

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public String getShow_price() {
        // Passes the stored string through ComFunc.get2Double on each read, so the value written
        // by setShow_price is kept raw and only the returned result goes through that call.
        return ComFunc.get2Double(show_price);
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }
}
