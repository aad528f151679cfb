/*
 * Mutable row of the cart. Server fields describe the goods, its price, its counts, its grouping
 * and any purchase restriction, and two more fields, chosed and paixu, carry selection and order.
 * Counts and flags are primitives, so absent values read as 0 or false, and the price stays text.
 */
package com.calretix.thalassa.model.cart;

import java.io.Serializable;

/**
 * One goods row of the cart. is_del is 1 for deleted goods. paixu is the sort key the cart
 * adapter sets; it is not sent by the server.
 */
public class MCartList implements Serializable {
    private String goods_sn;
    private String sku_name;
    private String img;
    /**
     * price is text, so summing rows needs each value parsed first, and a null price must be
     * handled before converting.
     */
    private String price;
    /**
     * goods_number and goods_stock_num are ints, so a check such as 3 against 10 is a plain
     * comparison; a missing stock reads as 0, which a stock check would treat as none left.
     */
    private int goods_number;
    private int goods_stock_num;
    private int is_del;
    /**
     * group_id and activity_id are text links to a group and an activity and stay null when the
     * reply leaves them out.
     */
    private String group_id;
    private String activity_id;
    private String rule_desc;
    /**
     * cannot_buy_reason is a separate text field, so it can be null even when cannot_buy is true;
     * check both before showing a reason.
     */
    private boolean cannot_buy;
    private String cannot_buy_reason;
    /**
     * This flag has no link to the group's own chosed in MCartListAll, so keeping the two in step
     * is up to the caller.
     */
    private boolean chosed;
    /**
     * paixu is 0 until set, so rows that have not yet been given a key all sort together at 0.
     */
    private int paixu;

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public int getGoods_stock_num() {
        return goods_stock_num;
    }

    public void setGoods_stock_num(int goods_stock_num) {
        this.goods_stock_num = goods_stock_num;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public boolean isCannot_buy() {
        return cannot_buy;
    }

    public void setCannot_buy(boolean cannot_buy) {
        this.cannot_buy = cannot_buy;
    }

    public String getCannot_buy_reason() {
        return cannot_buy_reason;
    }

    public void setCannot_buy_reason(String cannot_buy_reason) {
        this.cannot_buy_reason = cannot_buy_reason;
    }

    public boolean isChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }

    public int getPaixu() {
        return paixu;
    }

    public void setPaixu(int paixu) {
        this.paixu = paixu;
    }
}
