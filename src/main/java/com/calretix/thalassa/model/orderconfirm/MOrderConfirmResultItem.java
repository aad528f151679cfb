/*
 * Serializable data holder for one result item: string amounts, a note, a key, a type group, and
 * lists of fee, discount, exchange and goods entries, plus two flags. It does no arithmetic;
 * amounts stay strings exactly as set, so parsing and totals are left to callers. Setters store
 * the caller's list references as they are, so a later change to a passed-in list shows through
 * the getters. The only logic is two presence checks, one on exchange_skus and one on
 * discount_details.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;
import java.util.List;

public class MOrderConfirmResultItem implements Serializable {

    private boolean can_use_coupons;
    private String shipping_fee;
    private String goods_amount;
    private String taxation_amount;
    private String note;
    private MOrderConfirmType order_type_group;
    /**
     * Same element type as discount_details, so code that reads either list can handle both the
     * same way.
     */
    private List<MOrderShipFee> shipping_fee_details;
    private List<CChangeBuy> exchange_skus;
    private List<COrderConfirmGoods> goods;

    /**
     * Kept apart from discount_details; nothing here checks that this amount matches the detail
     * entries.
     */
    private String discount_amount;
    private List<MOrderShipFee> discount_details;
    private MOrderConfirmResultItemKey key;


    /**
     * Starts as false, not null, so getIs_chief_free returns false until something sets it;
     * setIs_chief_free(null) still stores null.
     */
    private Boolean is_chief_free = false;
    private String total_amount;


    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public Boolean getIs_chief_free() {
        return is_chief_free;
    }

    public void setIs_chief_free(Boolean is_chief_free) {
        this.is_chief_free = is_chief_free;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public MOrderConfirmResultItemKey getKey() {
        return key;
    }

    public void setKey(MOrderConfirmResultItemKey key) {
        this.key = key;
    }

    public List<CChangeBuy> getExchange_skus() {
        return exchange_skus;
    }

    public void setExchange_skus(List<CChangeBuy> exchange_skus) {
        this.exchange_skus = exchange_skus;
    }

    public List<COrderConfirmGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<COrderConfirmGoods> goods) {
        this.goods = goods;
    }

    public MOrderConfirmType getOrder_type_group() {
        return order_type_group;
    }

    public void setOrder_type_group(MOrderConfirmType order_type_group) {
        this.order_type_group = order_type_group;
    }

    public List<MOrderShipFee> getDiscount_details() {
        return discount_details;
    }

    public void setDiscount_details(List<MOrderShipFee> discount_details) {
        this.discount_details = discount_details;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public List<MOrderShipFee> getShipping_fee_details() {
        return shipping_fee_details;
    }

    public void setShipping_fee_details(List<MOrderShipFee> shipping_fee_details) {
        this.shipping_fee_details = shipping_fee_details;
    }

    public String getTaxation_amount() {
        return taxation_amount;
    }

    public void setTaxation_amount(String taxation_amount) {
        this.taxation_amount = taxation_amount;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public boolean isCan_use_coupons() {
        return can_use_coupons;
    }

    public void setCan_use_coupons(boolean can_use_coupons) {
        this.can_use_coupons = can_use_coupons;
    }

    /**
     * True only when exchange_skus is non-null and holds at least one element. A null list and an
     * empty list both give false, so callers need no null check of their own.
     */
    public boolean doesHasHuangouGoods() {
        if (exchange_skus != null && exchange_skus.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks only at discount_details, never at discount_amount. A non-zero amount with a null or
     * empty details list still gives false.
     */
    public boolean doesHasDiscount() {
        if (discount_details != null && discount_details.size() > 0) {
            return true;
        } else {
            return false;
        }
    }


}
