/*
 * Holds a stored address: ids and names for province, city and district, plus consignee, phone,
 * street text, a default flag, id-card number and images, and shop_token. Every field, the ids and
 * the default flag included, is a String, so callers parse or compare text rather than numbers or
 * booleans.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;

public class MAddressDetail implements Serializable {

    /**
     * address_id is a String here but an int in COrderConfirmAddress; Integer.parseInt bridges the
     * two and throws NumberFormatException on non-numeric text or null.
     */
    private String address_id;
    private String consignee;
    private String mobile;
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    private String district_id;
    private String district_name;
    private String address;
    /**
     * default_use is text, not a boolean, so reading it takes an equals check against the expected
     * value, and a null value must be guarded before equals is called on it.
     */
    private String default_use;
    /**
     * The idcard fields match those of COrderConfirmAddress by name and type, so they can be
     * copied across as they are.
     */
    private String idcard;
    private String idcard_img_front;
    private String idcard_img_back;
    /**
     * shop_token is only kept as a value for getShop_token to return; nothing here generates or
     * checks it.
     */
    private String shop_token;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDefault_use() {
        return default_use;
    }

    public void setDefault_use(String default_use) {
        this.default_use = default_use;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard_img_front() {
        return idcard_img_front;
    }

    public void setIdcard_img_front(String idcard_img_front) {
        this.idcard_img_front = idcard_img_front;
    }

    public String getIdcard_img_back() {
        return idcard_img_back;
    }

    public void setIdcard_img_back(String idcard_img_back) {
        this.idcard_img_back = idcard_img_back;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }
}
