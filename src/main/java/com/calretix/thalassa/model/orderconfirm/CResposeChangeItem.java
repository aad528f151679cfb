/*
 * Pairs a goods serial with a quantity, both kept as Strings, so number must be parsed before
 * arithmetic and is never range-checked.
 */
package com.calretix.thalassa.model.orderconfirm;

/**
 * One exchanged goods entry, as CCreateBucketOptionChangeGoodsItem.
 */
public class CResposeChangeItem {

    private String goods_sn;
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
