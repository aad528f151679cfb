/*
 * Holds a goods count, nested total_info groups and a per-goods list, with a null-to-empty
 * fallback on the goods list only.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MCartCalcAll implements Serializable {

    private int goods_number;

    /**
     * A nested list of MCartCalcInfo groups with no null fallback, unlike goods_info.
     */
    private List<List<MCartCalcInfo>> total_info;

    private List<MCartCalcGoodsInfo> goods_info;

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public List<List<MCartCalcInfo>> getTotal_info() {
        return total_info;
    }

    public void setTotal_info(List<List<MCartCalcInfo>> total_info) {
        this.total_info = total_info;
    }

    public List<MCartCalcGoodsInfo> getGoods_info() {
        // When the field is unset, each call returns a new empty ArrayList without storing it, so
        // items added to that list are lost and two calls give different objects.
        if (goods_info == null) {
            return new ArrayList<>();
        } else {
            return goods_info;
        }
    }

    public void setGoods_info(List<MCartCalcGoodsInfo> goods_info) {
        this.goods_info = goods_info;
    }
}
