/*
 * Holds a product's taxation rules and messages: whether purchase is limited by taxation, a
 * warning, tax-rate text, a tariff ceiling, a description and two monetary limits. Nothing here
 * computes or enforces a limit; callers compare amounts themselves.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGoodsTaxation implements Serializable {
    /**
     * A primitive boolean, so an unset value reads false.
     */
    private boolean limit_goods_by_taxation;
    private String amount_limit_warning;
    private String tax_rate_msg;
    /**
     * An int, unlike free_taxation and amount_limit, which are doubles; mixing them in arithmetic
     * promotes the int to double.
     */
    private int purchase_tariff_ceiling;
    private String taxation_desc;
    /**
     * Doubles read 0.0 when unset, which cannot be told apart from a real zero limit.
     */
    private double free_taxation;
    private double amount_limit;

    public String getAmount_limit_warning() {
        return amount_limit_warning;
    }

    public void setAmount_limit_warning(String amount_limit_warning) {
        this.amount_limit_warning = amount_limit_warning;
    }

    public boolean isLimit_goods_by_taxation() {
        return limit_goods_by_taxation;
    }

    public void setLimit_goods_by_taxation(boolean limit_goods_by_taxation) {
        this.limit_goods_by_taxation = limit_goods_by_taxation;
    }

    public String getTax_rate_msg() {
        return tax_rate_msg;
    }

    public void setTax_rate_msg(String tax_rate_msg) {
        this.tax_rate_msg = tax_rate_msg;
    }

    public int getPurchase_tariff_ceiling() {
        return purchase_tariff_ceiling;
    }

    public void setPurchase_tariff_ceiling(int purchase_tariff_ceiling) {
        this.purchase_tariff_ceiling = purchase_tariff_ceiling;
    }

    public String getTaxation_desc() {
        return taxation_desc;
    }

    public void setTaxation_desc(String taxation_desc) {
        this.taxation_desc = taxation_desc;
    }

    public double getFree_taxation() {
        return free_taxation;
    }

    public void setFree_taxation(double free_taxation) {
        this.free_taxation = free_taxation;
    }

    public double getAmount_limit() {
        return amount_limit;
    }

    public void setAmount_limit(double amount_limit) {
        this.amount_limit = amount_limit;
    }
}
