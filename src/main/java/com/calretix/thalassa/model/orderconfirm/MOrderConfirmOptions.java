/*
 * Holds six string options for an order confirm: bargain_app_id, goods_str, activity_id,
 * spell_num, spell_bulk_id and shop_token. COrderConfirmResult exposes it as order_options.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class MOrderConfirmOptions implements Serializable {

    private String bargain_app_id;

    /**
     * A single String rather than a list, so callers must build and parse any structure inside it.
     */
    private String goods_str;

    private String activity_id;

    /**
     * Kept as a String; parse it before numeric use.
     */
    private String spell_num;

    private String spell_bulk_id;

    private String shop_token;

    public String getBargain_app_id() {
        return bargain_app_id;
    }

    public void setBargain_app_id(String bargain_app_id) {
        this.bargain_app_id = bargain_app_id;
    }

    public String getGoods_str() {
        return goods_str;
    }

    public void setGoods_str(String goods_str) {
        this.goods_str = goods_str;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getSpell_num() {
        return spell_num;
    }

    public void setSpell_num(String spell_num) {
        this.spell_num = spell_num;
    }

    public String getSpell_bulk_id() {
        return spell_bulk_id;
    }

    public void setSpell_bulk_id(String spell_bulk_id) {
        this.spell_bulk_id = spell_bulk_id;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }
}
