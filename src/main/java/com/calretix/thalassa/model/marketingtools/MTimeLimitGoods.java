/*
 * Serializable record for one goods entry in a time-limited activity: the activity it belongs to,
 * its start and end times, product identity, several price strings, sold, initial and current
 * stock counts, and an image. Every accessor assigns or returns its field unchanged with no null
 * defaults. Unset strings therefore read as null and unset ints as 0.
 */
package com.calretix.thalassa.model.marketingtools;

import java.io.Serializable;

public class MTimeLimitGoods implements Serializable {

    private String activity_id;
    /**
     * The sold count and the initial stock are plain ints defaulting to 0. No method here derives
     * one from the other or checks their range.
     */
    private int goods_sale_number;
    private int initial_goods_stock;
    /**
     * Start and end times are held as strings in whatever format the source supplies. Nothing here
     * parses, compares or orders them.
     */
    private String start_time;
    private String end_time;
    private String spu_id;
    private String spu_sn;
    /**
     * The vip, original, activity and goods prices are all text, returned as set without
     * formatting or rounding.
     */
    private String vip_price;
    private String original_price;
    private String activity_price;
    private String profile_img;
    /**
     * Current stock is kept apart from initial_goods_stock, and nothing here keeps the two in
     * step.
     */
    private int stock;
    private String spu_name;
    private String goods_price;

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public int getGoods_sale_number() {
        return goods_sale_number;
    }

    public void setGoods_sale_number(int goods_sale_number) {
        this.goods_sale_number = goods_sale_number;
    }

    public int getInitial_goods_stock() {
        return initial_goods_stock;
    }

    public void setInitial_goods_stock(int initial_goods_stock) {
        this.initial_goods_stock = initial_goods_stock;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }
}
