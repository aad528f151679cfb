/*
 * Carries one bucket's shipping_fee string together with the MOrderShipFee lines listed under it,
 * keyed by bucket_id.
 */
package com.calretix.thalassa.model.order.detail;

import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;

import java.io.Serializable;
import java.util.List;

public class MOrderYunfeiItem implements Serializable{

    private String bucket_id;

    private String shipping_fee;

    /**
     * Nothing ties this list to shipping_fee: the class neither sums the lines nor checks them
     * against that total, and both may be null.
     */
    private List<MOrderShipFee> shipping_fee_details;

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public List<MOrderShipFee> getShipping_fee_details() {
        return shipping_fee_details;
    }

    public void setShipping_fee_details(List<MOrderShipFee> shipping_fee_details) {
        this.shipping_fee_details = shipping_fee_details;
    }
}
