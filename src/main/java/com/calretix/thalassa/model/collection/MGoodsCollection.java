/*
 * One collected goods entry with its identifiers, name, picture, two prices as text, sale and
 * restriction flags, goods type and share settings. Only doesHaitao derives a value, from
 * goods_type; everything else is returned as stored.
 */
package com.calretix.thalassa.model.collection;

import com.calretix.thalassa.model.home.MHomeShareConfig;

public class MGoodsCollection {
    /**
     * spu_id and spu_sn are two text identifiers kept side by side, and nothing here ties one to
     * the other.
     */
    private String spu_id;
    private String spu_sn;
    private String spu_name;
    private String img;
    /**
     * Both prices are text, so comparing vip_price with original_price needs parsing first.
     */
    private String vip_price;
    private String original_price;
    /**
     * on_sale and is_restricted are primitives, so an absent value reads as false.
     */
    private boolean on_sale;
    private boolean is_restricted;
    private String goods_type;
    /**
     * share_config is a nested object and stays null when the reply has none.
     */
    private MHomeShareConfig share_config;

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public boolean isOn_sale() {
        return on_sale;
    }

    public void setOn_sale(boolean on_sale) {
        this.on_sale = on_sale;
    }

    public boolean is_restricted() {
        return is_restricted;
    }

    public void setIs_restricted(boolean is_restricted) {
        this.is_restricted = is_restricted;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public MHomeShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MHomeShareConfig share_config) {
        this.share_config = share_config;
    }

    /**
     * Cross-border goods: goods_type "haitao_replace" or "haitao_self" (as MCategoryList.doesHaitao).
     */
    public boolean doesHaitao() {
        // This is an exact, case-sensitive match. goods_type "haitao_self" gives true, while
        // "HAITAO_SELF" gives false, and a null goods_type also gives false without throwing
        // because the literal is on the left.
        return "haitao_replace".equals(goods_type) || "haitao_self".equals(goods_type);
    }
}
