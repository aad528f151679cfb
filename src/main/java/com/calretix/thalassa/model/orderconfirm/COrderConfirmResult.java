/*
 * Holds what the order-confirm step returns: the coupon choice and list, money totals as strings,
 * warnings, pay modes, item buckets, discount lines, shop, address, vip guidance, options and
 * idcard check data. Most members are plain accessors that store and return references without
 * checks. Two hold logic: doesSelfChoseNoCoupon reads current_coupon_id, and getMaoliang_info
 * fills in a default object on first read, so it never returns null. The class is Serializable
 * with a fixed serialVersionUID of 1.
 */
package com.calretix.thalassa.model.orderconfirm;

import android.text.TextUtils;

import com.calretix.thalassa.model.order.MOrderShop;
import com.calretix.thalassa.model.person.MCoupons;

import java.io.Serializable;
import java.util.List;

/**
 * 订单确认数据
 */
public class COrderConfirmResult implements Serializable {

    /**
     * Pinned to 1 so Java serialization does not derive an id from the class shape. Changing it
     * makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Coupon id currently applied; the value "-1" makes doesSelfChoseNoCoupon return true.
     */
    private String current_coupon_id;

    private List<MCoupons> coupons;

    private boolean can_use_coupons;

    /**
     * Every amount field in this class is a String, so parse it before arithmetic and handle null
     * or non-numeric text at that point.
     */
    private String coupon_amount;

    private String goods_amount;

    private String shipping_fee;

    private String taxation_amount;

    private String total_amount;

    private MOrderConfirmResultWarning warning;

    /**
     * Primitive flag, false unless set; COrderIDCardModify carries a field of the same name.
     */
    private boolean need_push_idcard_img;

    private String discount_amount;

    private boolean show_haitao_warning;

    private List<String> support_pay_modes;

    /**
     * Can be null after setMaoliang_info(null), but getMaoliang_info replaces that null with a
     * default on the next read.
     */
    private COrderMaoliangInfo maoliang_info;

    /**
     * List of MOrderConfirmResultItem buckets. Its getter returns null when never set, with no
     * empty-list fallback like MCartCalcAll.getGoods_info.
     */
    private List<MOrderConfirmResultItem> bucket;

    private List<MOrderShipFee> discount_details;

    private MOrderShop shop;

    private String taxation_desc;

    private String taxation_limit;

    private String haitao_warning;

    private MOrderConfirmVipGuidance vip_guidance;

    private COrderConfirmAddress address;

    private MOrderConfirmOptions order_options;


    private COrderConfirmIDCradInfo app_idcard_check;

    /**
     * Returns true only when current_coupon_id is exactly "-1". TextUtils.isEmpty rejects null and
     * "" before equals runs, so a null id gives false instead of an exception, and "12" also gives
     * false.
     */
    public boolean doesSelfChoseNoCoupon() {
        return !TextUtils.isEmpty(current_coupon_id) && current_coupon_id.equals("-1");
    }


    public COrderMaoliangInfo getMaoliang_info() {
        // Lazy default: on a read with no value, a new COrderMaoliangInfo with amount "0" and
        // can_use false is stored in the field. Later reads return that same instance, and a
        // serialized copy then includes it; msg stays null.
        if (maoliang_info == null) {
            maoliang_info = new COrderMaoliangInfo();
            maoliang_info.setAmount("0");
            maoliang_info.setCan_use(false);
        }
        return maoliang_info;
    }

    public void setMaoliang_info(COrderMaoliangInfo maoliang_info) {
        this.maoliang_info = maoliang_info;
    }


    public String getCurrent_coupon_id() {
        return current_coupon_id;
    }

    public void setCurrent_coupon_id(String current_coupon_id) {
        this.current_coupon_id = current_coupon_id;
    }

    public List<MCoupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<MCoupons> coupons) {
        this.coupons = coupons;
    }

    public boolean isCan_use_coupons() {
        return can_use_coupons;
    }

    public void setCan_use_coupons(boolean can_use_coupons) {
        this.can_use_coupons = can_use_coupons;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getTaxation_amount() {
        return taxation_amount;
    }

    public void setTaxation_amount(String taxation_amount) {
        this.taxation_amount = taxation_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public MOrderConfirmResultWarning getWarning() {
        return warning;
    }

    public void setWarning(MOrderConfirmResultWarning warning) {
        this.warning = warning;
    }

    public boolean isNeed_push_idcard_img() {
        return need_push_idcard_img;
    }

    public void setNeed_push_idcard_img(boolean need_push_idcard_img) {
        this.need_push_idcard_img = need_push_idcard_img;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public boolean isShow_haitao_warning() {
        return show_haitao_warning;
    }

    public void setShow_haitao_warning(boolean show_haitao_warning) {
        this.show_haitao_warning = show_haitao_warning;
    }

    /**
     * Static accessor that returns the constant 1L; it is not tied to any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public COrderConfirmIDCradInfo getApp_idcard_check() {
        return app_idcard_check;
    }

    /**
     * Stores the reference as given; the getter returns the same object, so changes made through
     * it are shared.
     */
    public void setApp_idcard_check(COrderConfirmIDCradInfo app_idcard_check) {
        this.app_idcard_check = app_idcard_check;
    }

    public COrderConfirmAddress getAddress() {
        return address;
    }

    public void setAddress(COrderConfirmAddress address) {
        this.address = address;
    }

    public MOrderConfirmVipGuidance getVip_guidance() {
        return vip_guidance;
    }

    public void setVip_guidance(MOrderConfirmVipGuidance vip_guidance) {
        this.vip_guidance = vip_guidance;
    }

    public String getHaitao_warning() {
        return haitao_warning;
    }

    public void setHaitao_warning(String haitao_warning) {
        this.haitao_warning = haitao_warning;
    }

    public String getTaxation_desc() {
        return taxation_desc;
    }

    public void setTaxation_desc(String taxation_desc) {
        this.taxation_desc = taxation_desc;
    }

    public String getTaxation_limit() {
        return taxation_limit;
    }

    public void setTaxation_limit(String taxation_limit) {
        this.taxation_limit = taxation_limit;
    }

    public List<String> getSupport_pay_modes() {
        return support_pay_modes;
    }

    public void setSupport_pay_modes(List<String> support_pay_modes) {
        this.support_pay_modes = support_pay_modes;
    }

    /**
     * MOrderShipFee lines, the same type MOrderDetailV2Statistics uses for its discount_details.
     */
    public List<MOrderShipFee> getDiscount_details() {
        return discount_details;
    }

    public void setDiscount_details(List<MOrderShipFee> discount_details) {
        this.discount_details = discount_details;
    }

    public MOrderShop getShop() {
        return shop;
    }

    public void setShop(MOrderShop shop) {
        this.shop = shop;
    }

    public MOrderConfirmOptions getOrder_options() {
        return order_options;
    }

    public void setOrder_options(MOrderConfirmOptions order_options) {
        this.order_options = order_options;
    }

    public List<MOrderConfirmResultItem> getBucket() {
        return bucket;
    }

    public void setBucket(List<MOrderConfirmResultItem> bucket) {
        this.bucket = bucket;
    }
}
