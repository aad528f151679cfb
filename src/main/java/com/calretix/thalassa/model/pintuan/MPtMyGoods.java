/*
 * Holds nine string fields, mostly identifiers, status and display text, with plain accessors. The
 * one exception is group_price, whose getter returns ComFunc.get2Double applied to the stored
 * value rather than the value itself. Setting a price and reading it back may therefore give a
 * different string.
 */
package com.calretix.thalassa.model.pintuan;

import com.calretix.thalassa.utils.ComFunc;

public class MPtMyGoods {

    private String title;
    private String sku_cover_pic;
    /**
     * Stored exactly as set; no getter returns this raw value.
     */
    private String group_price;
    private String end_time;
    private String people_number_limit;
    private String order_id;
    private String order_sn;
    private String spell_status;
    private String id;

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getSku_cover_pic() {
        return sku_cover_pic;
    }

    public void setSku_cover_pic(String sku_cover_pic) {
        this.sku_cover_pic = sku_cover_pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The setter and getter do not round-trip. Code that needs the original string cannot read it
     * through this class.
     */
    public String getGroup_price() {
        return ComFunc.get2Double(group_price);
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getPeople_number_limit() {
        return people_number_limit;
    }

    public void setPeople_number_limit(String people_number_limit) {
        this.people_number_limit = people_number_limit;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSpell_status() {
        return spell_status;
    }

    public void setSpell_status(String spell_status) {
        this.spell_status = spell_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
