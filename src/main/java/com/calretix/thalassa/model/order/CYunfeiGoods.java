/*
 * Serializable per-SKU entry carried in CYunfeiGoodsList.skus. It holds a type string, an amount,
 * a freight type id, a nullable flag and a total weight as text, all passed through unchanged.
 */
package com.calretix.thalassa.model.order;

import java.io.Serializable;

public class CYunfeiGoods implements Serializable {

    private String baoyou_type;
    private String amount;
    private String freight_type_id;
    /**
     * This is a Boolean object, so it has three states: true, false, or null when never set.
     * Unboxing a null into boolean throws NullPointerException.
     */
    private Boolean is_baoyou;
    private String total_weight;


    public String getBaoyou_type() {
        return baoyou_type;
    }

    public void setBaoyou_type(String baoyou_type) {
        this.baoyou_type = baoyou_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFreight_type_id() {
        return freight_type_id;
    }

    public void setFreight_type_id(String freight_type_id) {
        this.freight_type_id = freight_type_id;
    }

    public Boolean getIs_baoyou() {
        return is_baoyou;
    }

    public void setIs_baoyou(Boolean is_baoyou) {
        this.is_baoyou = is_baoyou;
    }

    public String getTotal_weight() {
        return total_weight;
    }

    public void setTotal_weight(String total_weight) {
        this.total_weight = total_weight;
    }
}
