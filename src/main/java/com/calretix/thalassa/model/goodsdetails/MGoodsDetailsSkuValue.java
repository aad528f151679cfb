/*
 * Describes one purchasable SKU: its ids, name, images, prices, barcode, stock, spell-bulk count,
 * rebate and tax amounts. MGoodsDetails and MGoodDetailsMain hold these in String-keyed maps, and
 * this class only stores values without deriving any of them.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGoodsDetailsSkuValue implements Serializable {
    /**
     * sku_id is an int while goods_id is a String, so comparing ids across them needs a
     * conversion.
     */
    private int sku_id;
    private String profile_img;
    private String big_img;
    private String goods_id;
    private String sku_name;
    /**
     * Both prices are Strings; parse them before comparing or adding. An unset price is null.
     */
    private String vip_price;
    private String original_price;
    private String goods_sn;
    private int spell_num;//拼包数量
    private String rebate;//拼包返利
    /**
     * Tax values are floats, so decimal amounts are binary approximations; for example, 0.1f is
     * not exactly 0.1, and display code should round.
     */
    private float tax_amount;//总税款
    /**
     * original_tax and vip_tax are stored separately from tax_amount; nothing here derives
     * tax_amount from them.
     */
    private float original_tax;
    private float vip_tax;
    /**
     * Per-SKU stock as an int, 0 when unset; it is separate from MGoodsDetails.stock_num.
     */
    private int goods_stock_num;

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public float getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(float tax_amount) {
        this.tax_amount = tax_amount;
    }

    public int getSpell_num() {
        return spell_num;
    }

    public void setSpell_num(int spell_num) {
        this.spell_num = spell_num;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public int getGoods_stock_num() {
        return goods_stock_num;
    }

    public void setGoods_stock_num(int goods_stock_num) {
        this.goods_stock_num = goods_stock_num;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public float getOriginal_tax() {
        return original_tax;
    }

    public void setOriginal_tax(float original_tax) {
        this.original_tax = original_tax;
    }

    public float getVip_tax() {
        return vip_tax;
    }

    public void setVip_tax(float vip_tax) {
        this.vip_tax = vip_tax;
    }
}
