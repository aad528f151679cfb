/*
 * Holds an order's money totals as strings plus a list of MOrderShipFee discount lines. Nothing
 * here parses, sums or checks them, so any relation between the amounts is whatever the caller
 * stored.
 */
package com.calretix.thalassa.model.order.detail;

import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;

import java.io.Serializable;
import java.util.List;

public class MOrderDetailV2Statistics implements Serializable {

    /**
     * Every amount in this class is a String rather than a number, so arithmetic needs parsing
     * first, and a null or non-numeric value fails at that point, not here.
     */
    private String goods_amount;

    private String real_taxation;

    private String discount_amount;

    private String coupon_fee;

    private String shipping_fee;

    private String pay_amount;

    /**
     * Uses the MOrderShipFee type from the orderconfirm package for each discount line, the same
     * type COrderConfirmResult uses for its own discount_details.
     */
    private List<MOrderShipFee> discount_details;

    /**
     * Also a String and, like the other amounts, null until set.
     */
    private String maoliang_paid;

    public String getMaoliang_paid() {
        return maoliang_paid;
    }

    public void setMaoliang_paid(String maoliang_paid) {
        this.maoliang_paid = maoliang_paid;
    }

    public List<MOrderShipFee> getDiscount_details() {
        return discount_details;
    }

    public void setDiscount_details(List<MOrderShipFee> discount_details) {
        this.discount_details = discount_details;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getReal_taxation() {
        return real_taxation;
    }

    public void setReal_taxation(String real_taxation) {
        this.real_taxation = real_taxation;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(String coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }
}
