/*
 * Describes one coupon returned by a coupon application. Every field is a String kept exactly as
 * set, with no parsing, formatting or validation.
 */
package com.calretix.thalassa.model.coupon;

import java.io.Serializable;

/**
 * 申请获取优惠券返回的data
 */

public class MApplyCouponsItem implements Serializable {

    private String id;
    /**
     * goods_type and goods_type_cn are stored independently, and nothing here keeps the two in
     * agreement.
     */
    private String goods_type;
    private String goods_type_cn;
    /**
     * Amount is a String, so any numeric comparison or arithmetic must parse it first; an unset
     * value stays null.
     */
    private String amount;
    /**
     * The threshold amount and its _cn display text are separate fields; setting one never updates
     * the other.
     */
    private String condition_amount;
    private String condition_amount_cn;
    private String hint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_cn() {
        return goods_type_cn;
    }

    public void setGoods_type_cn(String goods_type_cn) {
        this.goods_type_cn = goods_type_cn;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCondition_amount() {
        return condition_amount;
    }

    public void setCondition_amount(String condition_amount) {
        this.condition_amount = condition_amount;
    }

    public String getCondition_amount_cn() {
        return condition_amount_cn;
    }

    public void setCondition_amount_cn(String condition_amount_cn) {
        this.condition_amount_cn = condition_amount_cn;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
