/*
 * Serializable flat record of one goods entry in a marketing line: identifiers and names, image
 * URLs, price strings, stock and sale counts, two flags and two long time values. Nearly every
 * accessor passes its field straight through. Only the act type and the profile image turn null
 * into an empty string, so callers can use those two without a null check. Prices stay as text, so
 * any arithmetic or formatting falls to whoever reads them.
 */
package com.calretix.thalassa.model.marketingtools;

import java.io.Serializable;

public class MMarketingToolsLineGoodsItem implements Serializable {

    private String act_type;
    /**
     * All price fields are kept as strings exactly as set, and nothing here parses or validates
     * them.
     */
    private String min_price;
    private String spu_sn;
    private String spu_id;
    private String spu_name;
    private String sku_name;
    /**
     * The deletion flag is stored as an int and read by both is_del() and getIs_del(), which
     * return the same value.
     */
    private int is_del;
    private String img_url;
    private String original_price;
    private String vip_price;
    private int stock_num;
    private String exchange_price;
    private String type;
    /**
     * This flag is read through is_new() rather than a get- or is-prefixed name.
     */
    private boolean is_new;
    private long insert_time;
    private int category_id;

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    /**
     * This is the backing field for getSale_num and setSale_num above. Declaring it after them has
     * no effect in Java, and it defaults to 0 until set.
     */
    private int sale_num;
    private long spu_added_time;
    private String show_price;
    private String profile_img;


    public String getAct_type() {
        // A null act type is reported as an empty string so callers can compare or concatenate it
        // safely. The field itself stays null.
        if (act_type == null) {
            return "";
        }
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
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

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public int is_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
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

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public String getExchange_price() {
        return exchange_price;
    }

    public void setExchange_price(String exchange_price) {
        this.exchange_price = exchange_price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean is_new() {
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

    public long getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }

    public long getSpu_added_time() {
        return spu_added_time;
    }

    public void setSpu_added_time(long spu_added_time) {
        this.spu_added_time = spu_added_time;
    }

    public String getProfile_img() {
        // The same null-to-empty rule as getAct_type applies, so an unset profile image comes back
        // as "".
        return profile_img == null ? "" : profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    /**
     * This is a bean-style name for the same is_del value that is_del() returns.
     */
    public int getIs_del() {
        return is_del;
    }
}
