/*
 * Holds a delivery address with consignee, contact, region ids and id-card fields, and can copy
 * itself through clone(). Its id types differ from MAddressDetail, where every id is a String:
 * here address_id and province_id are ints while city_id stays a String, so moving values between
 * the two needs parsing.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class COrderConfirmAddress implements Serializable, Cloneable {

    /**
     * An int field reads 0 when unset, so an address_id of 0 cannot be told apart from one that
     * was never set.
     */
    private int address_id;
    private String consignee;
    private String mobile;
    private String address;
    private int province_id;
    private String city_id;
    private String idcard;
    private String idcard_img_front;
    private String idcard_img_back;

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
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

    /**
     * Shallow copy. Every field is a String or an int, so the copy shares no mutable state with
     * this object.
     */
    @Override
    public COrderConfirmAddress clone() {
        // super.clone() copies each field value into a new object of the same class, and it
        // succeeds because the class implements Cloneable.
        try {
            return (COrderConfirmAddress) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while Cloneable stays on the class; wrapping the exception in
            // AssertionError keeps clone() free of a throws clause.
            throw new AssertionError(e);
        }
    }
}
