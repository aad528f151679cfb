/*
 * Ties one activity_id to the list of goods items chosen under it; both are plain fields that stay
 * null until set.
 */
package com.calretix.thalassa.model.order.create;

import java.io.Serializable;
import java.util.List;

public class CCreateBucketOptionChangeGoods implements Serializable {

    private String activity_id;

    /**
     * Held by reference: the setter stores the caller's list and the getter returns that same
     * list, so changes made through either are shared.
     */
    private List<CCreateBucketOptionChangeGoodsItem> goods;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public List<CCreateBucketOptionChangeGoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<CCreateBucketOptionChangeGoodsItem> goods) {
        this.goods = goods;
    }
}
