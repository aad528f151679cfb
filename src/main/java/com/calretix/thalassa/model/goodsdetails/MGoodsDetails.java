/*
 * Holds one product's full detail for a goods page: identity and name, prices, rebate and tax
 * data, descriptions, images, sales and stock counts, appraisal summary, sale state, service
 * promises and SKU structure. Prices and rebate are Strings, counts are ints and flags are
 * primitive booleans, so unset counts read 0 and unset flags read false. Accessors store and
 * return references directly, so a list or map handed out can be changed by the caller and the
 * change shows here.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品的信息
 */
public class MGoodsDetails implements Serializable {
    /**
     * The product id is an int here, while MGoodsRecomend and MGoodsDetailsSkuValue carry their
     * ids as Strings, so matching records across these classes needs a conversion.
     */
    private int id;
    private String spu_sn;//商品条形码
    private String spu_name;
    /**
     * Prices and rebate are Strings, so any comparison or arithmetic must parse them first. For
     * example, "9.90" and "10" compare wrongly as text.
     */
    private String max_rebate;//返利最大值
    private String vip_price;//商品价格
    private String original_price;//市场价
    private String desc;//商品描述
    private String special_tips;//特殊提示
    /**
     * Stored as a raw String; nothing here restricts it to known values.
     */
    private String goods_type;//商品类型，普通商品跟海淘商品
    /**
     * Two separate help links are kept, one for haitao goods and one for spell-bulk; which one
     * applies is decided outside this class.
     */
    private String haitao_faq_url;//海淘帮助中心的连接
    private String spell_bulk_faq_url;

    /**
     * Nested tax rules; null when the response omits them.
     */
    private MGoodsTaxation taxation;
    private String deliver_comments;//包邮提示文案
    /**
     * Declared as ArrayList, not List, so the setter requires an ArrayList.
     */
    private ArrayList<String> cycle_pic;
    /**
     * MGoodsDetailsUser holds an identical flag, and nothing links the two. The getter is named
     * isIs_collected to follow the field name.
     */
    private boolean is_collected;//是否已经收藏
    private int sale_num;//销售量
    /**
     * Separate from MGoodDetailsMain.carts_count; setting one does not update the other.
     */
    private int carts_count;//购物车商品数量
    /**
     * Product-level stock; each SKU carries its own goods_stock_num in MGoodsDetailsSkuValue.
     */
    private int stock_num;//库存
    private String profile_img;//单规格读取默认的一张
    private String big_img;//单规格读取默认的一张
    private MGoodsDetailsAppraises appraises;

    /**
     * A primitive boolean, so an unset value reads false, the same as not on sale.
     */
    private boolean on_sale;
    private List<String> service_promise;

    /**
     * sku_attrs is a list, while sku_value and main_sku_attrs are String-keyed HashMaps.
     * main_sku_attrs values hold per-value images and display text.
     */
    private List<MGoodsDetailsSkuAttrs> sku_attrs;
    private HashMap<String, MGoodsDetailsSkuValue> sku_value;
    private HashMap<String, MGoodsDetailsMainAttrs> main_sku_attrs;

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getDeliver_comments() {
        return deliver_comments;
    }

    public void setDeliver_comments(String deliver_comments) {
        this.deliver_comments = deliver_comments;
    }

    public String getSpecial_tips() {
        return special_tips;
    }

    public void setSpecial_tips(String special_tips) {
        this.special_tips = special_tips;
    }

    public List<String> getService_promise() {
        return service_promise;
    }

    public void setService_promise(List<String> service_promise) {
        this.service_promise = service_promise;
    }

    public String getMax_rebate() {
        return max_rebate;
    }

    public void setMax_rebate(String max_rebate) {
        this.max_rebate = max_rebate;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public MGoodsDetailsAppraises getAppraises() {
        return appraises;
    }

    public void setAppraises(MGoodsDetailsAppraises appraises) {
        this.appraises = appraises;
    }

    public List<MGoodsDetailsSkuAttrs> getSku_attrs() {
        return sku_attrs;
    }

    public void setSku_attrs(List<MGoodsDetailsSkuAttrs> sku_attrs) {
        this.sku_attrs = sku_attrs;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<String> getCycle_pic() {
        return cycle_pic;
    }

    public void setCycle_pic(ArrayList<String> cycle_pic) {
        this.cycle_pic = cycle_pic;
    }

    /**
     * Returns the stored flag unchanged; false until set.
     */
    public boolean isIs_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HashMap<String, MGoodsDetailsSkuValue> getSku_value() {
        return sku_value;
    }

    public void setSku_value(HashMap<String, MGoodsDetailsSkuValue> sku_value) {
        this.sku_value = sku_value;
    }

    public int getCarts_count() {
        return carts_count;
    }

    public void setCarts_count(int carts_count) {
        this.carts_count = carts_count;
    }

    public MGoodsTaxation getTaxation() {
        return taxation;
    }

    public void setTaxation(MGoodsTaxation taxation) {
        this.taxation = taxation;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getHaitao_faq_url() {
        return haitao_faq_url;
    }

    public void setHaitao_faq_url(String haitao_faq_url) {
        this.haitao_faq_url = haitao_faq_url;
    }

    public String getSpell_bulk_faq_url() {
        return spell_bulk_faq_url;
    }

    public void setSpell_bulk_faq_url(String spell_bulk_faq_url) {
        this.spell_bulk_faq_url = spell_bulk_faq_url;
    }

    public boolean isOn_sale() {
        return on_sale;
    }

    public void setOn_sale(boolean on_sale) {
        this.on_sale = on_sale;
    }

    public HashMap<String, MGoodsDetailsMainAttrs> getMain_sku_attrs() {
        return main_sku_attrs;
    }

    public void setMain_sku_attrs(HashMap<String, MGoodsDetailsMainAttrs> main_sku_attrs) {
        this.main_sku_attrs = main_sku_attrs;
    }
}
