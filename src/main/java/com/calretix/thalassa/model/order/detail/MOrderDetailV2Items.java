/*
 * Carries one order for display: ids and status, the goods list, after-sale entries, a set of
 * timestamps, and money totals with their itemised breakdowns. Every time and money value is a
 * String, and both breakdown lists reuse MOrderShipFee name/value pairs. The class only stores
 * values; it computes no totals and keeps no rule tying the fields together.
 */
package com.calretix.thalassa.model.order.detail;

import com.calretix.thalassa.model.order.MOrderDetailInfoType;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.MOrderSpellBulk;
import com.calretix.thalassa.model.orderconfirm.MOrderConfirmType;
import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every referenced object, so each type held in a field here must itself
 * be Serializable for writeObject to succeed; MOrderConfirmType and MOrderShipFee implement it. No
 * serialVersionUID is declared, so adding or removing a field changes the derived one, and older
 * serialized copies can no longer be read back.
 */
public class MOrderDetailV2Items implements Serializable {

    /**
     * order_id and order_sn are separate Strings; nothing here keeps them consistent with each
     * other.
     */
    private String order_id;
    private String order_sn;
    private String order_status;
    private String title;
    /**
     * Reuses the order-confirm type, so order_type and order_goods_type come from the same class
     * the confirm models use.
     */
    private MOrderConfirmType order_type_group;
    private MOrderSpellBulk spell_bulk;
    private List<MOrderGoods> goods;
    private List<MOrderDetailInfoType> after_sale;
    private String memo;
    private String alert_msg;
    private String kefu_url;
    private String pay_code;
    /**
     * Each of the six time fields is stored as raw text with no parsing, so a time that was never
     * set reads as null rather than a default; callers must null-check before formatting.
     */
    private String add_time;
    private String pay_time;
    private String confirm_time;
    private String appraise_time;
    private String cancel_time;
    private String refund_time;
    /**
     * The money fields are Strings as well, so a value like "8.00" must be parsed before summing;
     * parsing to BigDecimal avoids the rounding a double adds, as in 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    private String real_taxation;
    private String discount_amount;
    /**
     * Each discount line is a name/value pair stored in MOrderShipFee, the same type used for the
     * shipping breakdown; nothing here checks that the lines add up to discount_amount.
     */
    private List<MOrderShipFee> discount_details;
    private String coupon_fee;
    private String shipping_fee;
    /**
     * Same name/value layout as discount_details; the list is returned by reference, so a caller
     * that edits it changes this object.
     */
    private List<MOrderShipFee> shipping_fee_details;
    private String maoliang_paid;
    /**
     * pay_amount is held as given and is never derived from the fee, discount and tax fields
     * above.
     */
    private String pay_amount;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MOrderConfirmType getOrder_type_group() {
        return order_type_group;
    }

    public void setOrder_type_group(MOrderConfirmType order_type_group) {
        this.order_type_group = order_type_group;
    }

    public MOrderSpellBulk getSpell_bulk() {
        return spell_bulk;
    }

    public void setSpell_bulk(MOrderSpellBulk spell_bulk) {
        this.spell_bulk = spell_bulk;
    }

    public List<MOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<MOrderGoods> goods) {
        this.goods = goods;
    }

    public List<MOrderDetailInfoType> getAfter_sale() {
        return after_sale;
    }

    public void setAfter_sale(List<MOrderDetailInfoType> after_sale) {
        this.after_sale = after_sale;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAlert_msg() {
        return alert_msg;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    public String getKefu_url() {
        return kefu_url;
    }

    public void setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
    }

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getAppraise_time() {
        return appraise_time;
    }

    public void setAppraise_time(String appraise_time) {
        this.appraise_time = appraise_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    public String getReal_taxation() {
        return real_taxation;
    }

    public void setReal_taxation(String real_taxation) {
        this.real_taxation = real_taxation;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public List<MOrderShipFee> getDiscount_details() {
        return discount_details;
    }

    public void setDiscount_details(List<MOrderShipFee> discount_details) {
        this.discount_details = discount_details;
    }

    public String getCoupon_fee() {
        return coupon_fee;
    }

    public void setCoupon_fee(String coupon_fee) {
        this.coupon_fee = coupon_fee;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public List<MOrderShipFee> getShipping_fee_details() {
        return shipping_fee_details;
    }

    public void setShipping_fee_details(List<MOrderShipFee> shipping_fee_details) {
        this.shipping_fee_details = shipping_fee_details;
    }

    public String getMaoliang_paid() {
        return maoliang_paid;
    }

    public void setMaoliang_paid(String maoliang_paid) {
        this.maoliang_paid = maoliang_paid;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }
}
