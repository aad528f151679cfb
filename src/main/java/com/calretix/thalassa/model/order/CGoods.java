/*
 * Names one goods line by goods_id and goods_sn with a quantity. The quantity is text, so "2" must
 * go through Integer.parseInt before any arithmetic.
 */
package com.calretix.thalassa.model.order;

public class CGoods {

    private String goods_id;
    private String goods_sn;
    private String number;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
