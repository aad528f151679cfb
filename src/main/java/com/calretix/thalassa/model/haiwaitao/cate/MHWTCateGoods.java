/*
 * Holds one goods entry as a bean whose setters store raw values and whose getters mostly return
 * them unchanged. The three price getters differ: each passes its stored string through
 * ComFunc.get2Double, so reading a price may yield a different string from the one written.
 */
package com.calretix.thalassa.model.haiwaitao.cate;

import com.calretix.thalassa.utils.ComFunc;

public class MHWTCateGoods {
    private String spu_sn;
    private String spu_id;
    private String spu_name;
    /**
     * A Boolean, so it reads as null until set; sale_num and category_id are strings here while
     * stock_num is an int.
     */
    private Boolean is_new;
    private String category_id;
    private String sale_num;
    private String profile_img;
    private String insert_time;
    private int stock_num;
    /**
     * Prices are stored exactly as set; any conversion happens only on read, in the getters below.
     */
    private String original_price;
    private String vip_price;
    private String show_price;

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

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getOriginal_price() {
        // Runs ComFunc.get2Double on every call instead of once in the setter, so the raw value
        // stays stored and repeated reads repeat the conversion.
        return ComFunc.get2Double(original_price);
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getVip_price() {
        return ComFunc.get2Double(vip_price);
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getShow_price() {
        return ComFunc.get2Double(show_price);
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }
}
