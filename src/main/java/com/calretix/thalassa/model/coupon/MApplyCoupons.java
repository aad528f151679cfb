/*
 * Holds a coupon-application response: a list of coupon items plus one info object, each stored
 * and returned through plain accessors with no checks.
 */
package com.calretix.thalassa.model.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * 申请获取优惠券返回的data
 */

public class MApplyCoupons implements Serializable {

    /**
     * Null until setData is called; getData returns the same list reference it was given.
     */
    private List<MApplyCouponsItem> data;
    private MApplyCouponsInfo info;

    public List<MApplyCouponsItem> getData() {
        return data;
    }

    public void setData(List<MApplyCouponsItem> data) {
        this.data = data;
    }

    public MApplyCouponsInfo getInfo() {
        return info;
    }

    public void setInfo(MApplyCouponsInfo info) {
        this.info = info;
    }
}
