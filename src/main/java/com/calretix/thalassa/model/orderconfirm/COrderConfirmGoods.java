/*
 * Describes one goods line at order confirmation: ids, name, image, prices and quantities as
 * Strings, four boolean flags, and a list of unsupported city ids. It only stores values; no
 * method here computes a price or checks availability.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;
import java.util.List;

public class COrderConfirmGoods implements Serializable {

    private String goods_id;
    private String goods_sn;
    private String spu_id;
    private String activity_id;
    private String goods_name;
    private String img;
    /**
     * Prices are Strings, so values such as "9.90" must be parsed before goods_price is compared
     * with original_price; as text, "10.00".compareTo("9.90") is negative.
     */
    private String goods_price;
    private String original_price;
    /**
     * goods_number and number are two separate Strings, and nothing here keeps them in step.
     */
    private String goods_number;
    private String number;
    /**
     * All four flags default to false. Gson binds by field name, so isChangeGood maps to a key
     * spelled isChangeGood while the others use snake_case, and accessor names such as
     * is_exchange() or getIs_gift() play no part.
     */
    private boolean is_gift;
    private boolean is_exchange;
    private boolean isChangeGood;
    private boolean active;
    /**
     * Holds ids as Strings, the same type as COrderConfirmAddress.city_id, so a check such as
     * contains(address.getCity_id()) needs no conversion; the list is null when never set.
     */
    private List<String> unsupport_city_ids;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(boolean is_gift) {
        this.is_gift = is_gift;
    }

    public boolean is_exchange() {
        return is_exchange;
    }

    public void setIs_exchange(boolean is_exchange) {
        this.is_exchange = is_exchange;
    }

    public boolean getIsChangeGood() {
        return isChangeGood;
    }

    public void setIsChangeGood(boolean isChangeGood) {
        this.isChangeGood = isChangeGood;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<String> getUnsupport_city_ids() {
        return unsupport_city_ids;
    }

    public void setUnsupport_city_ids(List<String> unsupport_city_ids) {
        this.unsupport_city_ids = unsupport_city_ids;
    }
}
