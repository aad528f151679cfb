/*
 * Gathers what a goods detail response carries into one Serializable object: the goods record,
 * spell-bulk state and groups, activities, share settings, cart count, SKU attributes and values,
 * recommendations, brand and look-purchase pictures. Every field is set and read through a plain
 * accessor, with no copying, defaults or checks. Callers therefore receive the very list or map
 * instance that was stored, and must handle null for any part the response left out.
 */
package com.calretix.thalassa.model.goodsdetails;

import com.calretix.talk.v2.model.MGoodDetailPicturesItem;
import com.calretix.thalassa.model.home.MHomeShareConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 商品信息实体类
 */
public class MGoodDetailsMain implements Serializable {
    private GoodsDetailsSpellBulk spell_bulk;
    private MGoodsDetails goods;
    private MHomeShareConfig share_config;
    /**
     * An int, so it reads 0 when unset. MGoodsDetails has its own carts_count, and nothing here
     * keeps the two in step.
     */
    private int carts_count;//购物车商品数量
    private MGoodsDetailsActivity activity;
    /**
     * Same type as activity but a separate field; setting one never changes the other.
     */
    private MGoodsDetailsActivity tempActivity;
    /**
     * Declared as HashMap rather than Map, so the setter accepts only a HashMap. It pairs with
     * noraml_sku_attrs in the same way that sku_value pairs with sku_attrs in MGoodsDetails.
     */
    private HashMap<String, MGoodsDetailsSkuValue> noraml_sku_value;
    private List<MGoodsDetailsSkuAttrs> noraml_sku_attrs;
    /**
     * A boxed Boolean, unlike the primitive flags elsewhere, so it can be null; unboxing a null
     * value in a condition throws NullPointerException.
     */
    private Boolean can_add_to_cart;
    private MGoodsRecomendContent recommend_content;
    private MGoodsDetailsBrand brand;
    /**
     * Element type comes from a different package than the other models here.
     */
    private List<MGoodDetailPicturesItem> look_purchases;
    /**
     * Each element is one open group, as described by MGSspellBulkGroupsItem.
     */
    private List<MGSspellBulkGroupsItem> spell_bulk_groups;

    public List<MGoodDetailPicturesItem> getLook_purchases() {
        return look_purchases;
    }

    public void setLook_purchases(List<MGoodDetailPicturesItem> look_purchases) {
        this.look_purchases = look_purchases;
    }

    public List<MGSspellBulkGroupsItem> getSpell_bulk_groups() {
        return spell_bulk_groups;
    }

    public void setSpell_bulk_groups(List<MGSspellBulkGroupsItem> spell_bulk_groups) {
        this.spell_bulk_groups = spell_bulk_groups;
    }

    public MGoodsDetailsBrand getBrand() {
        return brand;
    }

    public void setBrand(MGoodsDetailsBrand brand) {
        this.brand = brand;
    }

    public MGoodsRecomendContent getRecommend_content() {
        return recommend_content;
    }

    public void setRecommend_content(MGoodsRecomendContent recommend_content) {
        this.recommend_content = recommend_content;
    }

    public HashMap<String, MGoodsDetailsSkuValue> getNoraml_sku_value() {
        return noraml_sku_value;
    }

    public void setNoraml_sku_value(HashMap<String, MGoodsDetailsSkuValue> noraml_sku_value) {
        this.noraml_sku_value = noraml_sku_value;
    }

    public List<MGoodsDetailsSkuAttrs> getNoraml_sku_attrs() {
        return noraml_sku_attrs;
    }

    public void setNoraml_sku_attrs(List<MGoodsDetailsSkuAttrs> noraml_sku_attrs) {
        this.noraml_sku_attrs = noraml_sku_attrs;
    }

    public MGoodsDetailsActivity getTempActivity() {
        return tempActivity;
    }

    public void setTempActivity(MGoodsDetailsActivity tempActivity) {
        this.tempActivity = tempActivity;
    }

    public Boolean getCan_add_to_cart() {
        return can_add_to_cart;
    }

    public void setCan_add_to_cart(Boolean can_add_to_cart) {
        this.can_add_to_cart = can_add_to_cart;
    }

    public MGoodsDetails getGoods() {
        return goods;
    }

    public void setGoods(MGoodsDetails goods) {
        this.goods = goods;
    }

    public MHomeShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MHomeShareConfig share_config) {
        this.share_config = share_config;
    }

    public int getCarts_count() {
        return carts_count;
    }

    public void setCarts_count(int carts_count) {
        this.carts_count = carts_count;
    }

    public MGoodsDetailsActivity getActivity() {
        return activity;
    }

    public void setActivity(MGoodsDetailsActivity activity) {
        this.activity = activity;
    }

    public GoodsDetailsSpellBulk getSpell_bulk() {
        return spell_bulk;
    }

    public void setSpell_bulk(GoodsDetailsSpellBulk spell_bulk) {
        this.spell_bulk = spell_bulk;
    }
}
