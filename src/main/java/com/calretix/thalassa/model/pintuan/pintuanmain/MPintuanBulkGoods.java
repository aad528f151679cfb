/*
 * Carries one item's data as a mutable bean. Ids, times, people limits and stock are ints, while
 * text, image links and all three prices are Strings. Each getter returns its field directly, and
 * each setter overwrites it with no checks, so any value, including a negative or null one, is
 * stored as given. Int fields read 0 and reference fields read null until they are set.
 */
package com.calretix.thalassa.model.pintuan.pintuanmain;

import java.util.List;

public class MPintuanBulkGoods {

    private int id;
    private String title;
    private String act_type;
    /**
     * Start and end times are ints, unlike the String times in MPerfereInfo, so callers must
     * convert before assigning. Nothing here checks that start_time comes before end_time.
     */
    private int start_time;
    private int end_time;
    private String img_url;
    private String act_desc;
    /**
     * Both people limits are plain ints with no order enforced between them, so nothing stops
     * people_number_limit from exceeding max_people_number_limit.
     */
    private int people_number_limit;
    private int max_people_number_limit;
    /**
     * Prices stay as raw Strings and are never converted here. In the prefere classes, by
     * contrast, the price getters pass through ComFunc.get2DoubleOnly.
     */
    private String group_price;
    private String max_group_price;
    private String original_price;
    private int goods_stock;
    private String supplier_icon;
    private List<String> spu_sns;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAct_desc() {
        return act_desc;
    }

    public void setAct_desc(String act_desc) {
        this.act_desc = act_desc;
    }

    public int getPeople_number_limit() {
        return people_number_limit;
    }

    public void setPeople_number_limit(int people_number_limit) {
        this.people_number_limit = people_number_limit;
    }

    public int getMax_people_number_limit() {
        return max_people_number_limit;
    }

    public void setMax_people_number_limit(int max_people_number_limit) {
        this.max_people_number_limit = max_people_number_limit;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getMax_group_price() {
        return max_group_price;
    }

    public void setMax_group_price(String max_group_price) {
        this.max_group_price = max_group_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public int getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(int goods_stock) {
        this.goods_stock = goods_stock;
    }

    public String getSupplier_icon() {
        return supplier_icon;
    }

    public void setSupplier_icon(String supplier_icon) {
        this.supplier_icon = supplier_icon;
    }

    /**
     * Returns the stored list itself, so edits a caller makes to it change this object too.
     */
    public List<String> getSpu_sns() {
        return spu_sns;
    }

    public void setSpu_sns(List<String> spu_sns) {
        this.spu_sns = spu_sns;
    }
}
