/*
 * Describes one goods entry of the kind MPerfereInfo keeps in its concessional_goods list. Most
 * accessors store and return fields unchanged. The three price getters instead pass the stored
 * string through ComFunc.get2DoubleOnly on every read. So the setters keep the raw text, and
 * conversion happens only when a price is read.
 */
package com.calretix.thalassa.model.prefere;

import com.calretix.thalassa.utils.ComFunc;

/**
 * 特惠商品 - 折扣商品
 */
public class MConcessionalGoods {


    private String sku_name;
    private String spu_id;
    private String img_url;
    private String spu_sn;
    private String spu_name;
    private String original_price;
    private String exchange_price;
    private String vip_price;
    private String stock_num;
    /**
     * is_del is a primitive int, so it reads 0 when never set, while stock_num stays a String and
     * reads null until set.
     */
    private int is_del;


    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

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

    /**
     * Converts at read time rather than in the setter. The field therefore still holds exactly
     * what was assigned, and every call repeats the conversion on that raw text.
     */
    public String getExchange_price() {
        return ComFunc.get2DoubleOnly(exchange_price);
    }

    public void setExchange_price(String exchange_price) {
        this.exchange_price = exchange_price;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getOriginal_price() {
        return ComFunc.get2DoubleOnly(original_price);
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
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
