/*
 * Top-level cart listing result: a shipping threshold string, the MCartListAll entries, an
 * MCartHaitaoSelf block and a list of MCartActivity entries. Only the shipping fee getter replaces
 * null. The lists and the block come back null when absent.
 */
package com.calretix.thalassa.model.cart;

import java.util.List;

public class MCartListBack {
    private String free_shipping_fee;
    private List<MCartListAll> carts;
    private MCartHaitaoSelf haitao_self;

    private List<MCartActivity> choose_anything;

    public String getFree_shipping_fee() {
        // Falls back to the text "0.0" when the fee is unset. Code that parses this string then
        // gets 0.0 instead of failing on null.
        return free_shipping_fee == null ? "0.0" : free_shipping_fee;
    }

    public void setFree_shipping_fee(String free_shipping_fee) {
        this.free_shipping_fee = free_shipping_fee;
    }

    public List<MCartListAll> getCarts() {
        return carts;
    }

    public void setCarts(List<MCartListAll> carts) {
        this.carts = carts;
    }

    public MCartHaitaoSelf getHaitao_self() {
        return haitao_self;
    }

    public void setHaitao_self(MCartHaitaoSelf haitao_self) {
        this.haitao_self = haitao_self;
    }

    public List<MCartActivity> getChoose_anything() {
        return choose_anything;
    }

    public void setChoose_anything(List<MCartActivity> choose_anything) {
        this.choose_anything = choose_anything;
    }
}
