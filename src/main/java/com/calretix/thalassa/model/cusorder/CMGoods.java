/*
 * Holds the goods sn, name and number of one after-sale goods line, all as text.
 */
package com.calretix.thalassa.model.cusorder;

import java.io.Serializable;

/**
 * A goods line chosen for an after-sale request; sent as JSON in order_goods.
 */
public class CMGoods implements Serializable {
    private String goods_sn;
    private String goods_name;
    /**
     * goods_num is text rather than an int, so a quantity of 2 is stored as "2"; callers convert
     * and range-check it themselves.
     */
    private String goods_num;

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }
}
