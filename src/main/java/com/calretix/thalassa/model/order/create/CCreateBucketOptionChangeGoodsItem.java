/*
 * Holds one goods entry: its goods_sn and a number.
 */
package com.calretix.thalassa.model.order.create;

import java.io.Serializable;

public class CCreateBucketOptionChangeGoodsItem implements Serializable {

    private String goods_sn;
    /**
     * Kept as a String, so callers must parse it before using it as a numeric value.
     */
    private String number;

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
