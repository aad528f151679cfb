/*
 * Shipping fee result for one bucket id: a fee string plus a list of per-item MOrderShipFee
 * details, both stored as given.
 */
package com.calretix.thalassa.model.order;

import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;
import com.calretix.thalassa.utils.ComFunc;

import java.util.List;

public class MOrderYunfei {

    private String bucket_id;
    private String shipping_fee;
    private List<MOrderShipFee> shipping_fee_details;


    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public List<MOrderShipFee> getShipping_fee_details() {
        return shipping_fee_details;
    }

    public void setShipping_fee_details(List<MOrderShipFee> shipping_fee_details) {
        this.shipping_fee_details = shipping_fee_details;
    }

    public String getShipping_fee() {
        // The raw fee is stored as set and passed through ComFunc.get2DoubleOnly on each read. The
        // text returned may therefore differ from what was set, while the field keeps the raw
        // value.
        return ComFunc.get2DoubleOnly(shipping_fee);
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }
}
