/*
 * Holds one product entry as a plain bean of private fields, each with a getter and setter, none
 * of which validate or convert their input. Counts and ids are ints, while prices and the insert
 * time are kept as strings and handed back exactly as stored.
 */
package com.calretix.thalassa.model.haitao;

public class MHaitaoList {

    private String spu_sn;
    private String spu_name;
    private int category_id;
    private String spu_id;
    private String img_url;
    private int sales_num;
    private int stock_num;
    private String insert_time;
    /**
     * Both price fields start as empty strings rather than null, so a fresh instance returns ""
     * from their getters until a setter runs; the other String fields start as null.
     */
    private String original_price = "";
    private String vip_price = "";
    /**
     * Stored as an int rather than a Boolean, so an unset value reads as 0.
     */
    private int is_new;

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getSales_num() {
        return sales_num;
    }

    public void setSales_num(int sales_num) {
        this.sales_num = sales_num;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    /**
     * Returns the raw string; unlike the price getters in the other goods classes here, no
     * formatting call is applied.
     */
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

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
}
