/*
 * Serializable group of CYunfeiGoods entries in skus, tagged with a bucket id, an activity id, an
 * order goods type and a coupon fee. Accessors assign and return fields unchanged, so the list may
 * be null and is shared with whoever set it.
 */
package com.calretix.thalassa.model.order;

import java.io.Serializable;
import java.util.List;

public class CYunfeiGoodsList implements Serializable {

    private String bucket_id;
    /**
     * The coupon fee is a string, and no parsing or default is applied here.
     */
    private String coupon_fee;
    private String activity_id;
    private String order_goods_type;
    private List<CYunfeiGoods> skus;

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public List<CYunfeiGoods> getSkus() {
        return skus;
    }

    public void setSkus(List<CYunfeiGoods> skus) {
        this.skus = skus;
    }

    public String getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(String coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public String getOrder_goods_type() {
        return order_goods_type;
    }

    public void setOrder_goods_type(String order_goods_type) {
        this.order_goods_type = order_goods_type;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
