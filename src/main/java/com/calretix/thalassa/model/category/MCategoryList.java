/*
 * Flat product entry for category listings. Prices and times are kept as strings and counts and
 * ids as ints. doesHaitao() classifies goods_type, and a fixed "restricted" value is exposed for
 * comparison against act_type or similar fields. Apart from doesHaitao, every method is a plain
 * accessor with no conversion.
 */
package com.calretix.thalassa.model.category;

import android.text.TextUtils;

public class MCategoryList {
    private boolean is_new;
    private int category_id;
    private String spu_name;
    /**
     * Prices are strings, so any arithmetic or comparison needs parsing by the caller.
     */
    private String vip_price;
    private int stock_num;
    private String recommend_picture;
    /**
     * All three time fields are raw strings, and no format is enforced here.
     */
    private String insert_time;
    private String start_time;
    private String act_type;
    private String end_time;
    private String goods_type;
    private int spu_id;
    private String spu_sn;
    private int sale_num;
    private String profile_img;
    private String original_price;
    /**
     * An instance field with a getter but no setter, so it stays "restricted" unless changed by
     * reflection or deserialization. Because it is not static, each object carries its own copy.
     */
    private String TYPE_SALES_RESTRICATION = "restricted";

    /**
     * Returns true only for the exact, case-sensitive values "haitao_replace" or "haitao_self".
     * The isEmpty check covers null and "" first, so equals is never called on null. For example,
     * "haitao_self" gives true, "Haitao_self" gives false, and null gives false.
     */
    public boolean doesHaitao() {
        return !TextUtils.isEmpty(goods_type)
                && (goods_type.equals("haitao_replace") || goods_type.equals("haitao_self"));
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    /**
     * The only way to read the restricted constant; callers compare it against a type field
     * instead of hard-coding the text.
     */
    public String getTYPE_SALES_RESTRICATION() {
        return TYPE_SALES_RESTRICATION;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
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

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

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

    /**
     * is_new is primitive, so it reads false when the source omits it.
     */
    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    /**
     * stock_num and sale_num are primitive ints, so missing values read as 0.
     */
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

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public int getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(int spu_id) {
        this.spu_id = spu_id;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }
}
