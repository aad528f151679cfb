/*
 * Plain holder whose fields are filled only through setters; each getter returns its field exactly
 * as stored, with no formatting or checks. Counts use mixed types: stock_num and need_people are
 * Integer, while people_number_limit is a String. has_joined and on_sale are nullable Booleans.
 * MDetailGoodsMain holds one instance under spell_bulk.
 */
package com.calretix.thalassa.model.pintuan;

public class MDetailGoods {

    private String id;
    /**
     * A nested MDetailPeopleMain, returned as the same reference and null until set.
     */
    private MDetailPeopleMain spell_bulk_items;
    /**
     * A nullable Integer, and need_people below is the same. Unboxing either to int when unset
     * throws NullPointerException.
     */
    private Integer stock_num;
    private String sku_cover_pic;
    private Integer need_people;
    private String title;
    /**
     * Returned raw here, whereas MPtMyGoods passes its group_price through ComFunc.get2Double in
     * the getter.
     */
    private String group_price;

    /**
     * Kept as a String, so comparing it with need_people needs a parse first.
     */
    private String people_number_limit;
    private String spu_sn;
    private String spell_status;
    /**
     * Nullable, like on_sale below; a null value is neither true nor false, and unboxing it
     * throws.
     */
    private Boolean has_joined;
    private String shop_token;
    private String joined_order_sn;


    private String end_time;
    private Boolean on_sale;

    public String getJoined_order_sn() {
        return joined_order_sn;
    }

    public void setJoined_order_sn(String joined_order_sn) {
        this.joined_order_sn = joined_order_sn;
    }

    public Boolean getHas_joined() {
        return has_joined;
    }

    public void setHas_joined(Boolean has_joined) {
        this.has_joined = has_joined;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup_price() {
        return group_price;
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

    public String getSpell_status() {
        return spell_status;
    }

    public void setSpell_status(String spell_status) {
        this.spell_status = spell_status;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSku_cover_pic() {
        return sku_cover_pic;
    }

    public void setSku_cover_pic(String sku_cover_pic) {
        this.sku_cover_pic = sku_cover_pic;
    }

    public MDetailPeopleMain getSpell_bulk_items() {
        return spell_bulk_items;
    }

    public void setSpell_bulk_items(MDetailPeopleMain spell_bulk_items) {
        this.spell_bulk_items = spell_bulk_items;
    }

    public Integer getStock_num() {
        return stock_num;
    }

    public void setStock_num(Integer stock_num) {
        this.stock_num = stock_num;
    }

    public Boolean getOn_sale() {
        return on_sale;
    }

    public void setOn_sale(Boolean on_sale) {
        this.on_sale = on_sale;
    }

    public Integer getNeed_people() {
        return need_people;
    }

    public void setNeed_people(Integer need_people) {
        this.need_people = need_people;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }
}
