/*
 * Names one goods line by id, serial and count. goods_id and number are ints, so both read 0 when
 * unset, and a caller cannot tell that apart from an explicit 0.
 */
package com.calretix.thalassa.model.orderconfirm;

public class CConfirmOrder {

    private int goods_id;
    private String goods_sn;
    private int number;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
