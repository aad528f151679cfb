/*
 * Pairs an activity_id with a list of CResposeChangeItem goods, in the same shape as
 * CCreateBucketOptionChangeGoods, but it does not implement Serializable.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.util.List;

public class CResposeChangeMain {

    private String activity_id;

    private List<CResposeChangeItem> goods;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public List<CResposeChangeItem> getGoods() {
        return goods;
    }

    public void setGoods(List<CResposeChangeItem> goods) {
        this.goods = goods;
    }
}
