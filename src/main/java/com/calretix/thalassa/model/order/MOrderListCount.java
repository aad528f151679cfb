/*
 * Summary counts for a user's order area: order totals by status, collections, a points total,
 * bound status, coupon counts, an invoice entry, and a few identity and link fields. The Integer
 * counts start at 0, and their getters turn null into 0, so a null passed to a setter still reads
 * back as 0. The points total is text. Its getter rewrites "0.00" to "0" in the field itself and
 * returns "0" for null.
 */
package com.calretix.thalassa.model.order;

import com.calretix.thalassa.model.person.MCouponCount;
import com.calretix.thalassa.model.person.MPerBoundStatus;

public class MOrderListCount {

    private String user_identity_type;
    private int look_purchases_number;
    private String register_shop_url;
    private int unfinished_bargain_goods_count;
    private MOrderListCountInvoice invoice;
    /**
     * These counts are boxed so a null can be stored, but each getter below substitutes 0, so
     * callers always receive a non-null Integer.
     */
    private Integer all = 0;
    private Integer wait_pay = 0;
    private Integer wait_deliver = 0;
    private Integer wait_confirm = 0;
    private Integer wait_appraise = 0;
    private Integer goods_collections_count = 0;
    /**
     * This starts as "0"; getTotal_integral_num normalises "0.00" and null.
     */
    private String total_integral_num = "0";
    private MPerBoundStatus bound_status;
    private MCouponCount coupon;

    public String getUser_identity_type() {
        return user_identity_type;
    }

    public void setUser_identity_type(String user_identity_type) {
        this.user_identity_type = user_identity_type;
    }

    public int getLook_purchases_number() {
        return look_purchases_number;
    }

    public void setLook_purchases_number(int look_purchase_number) {
        this.look_purchases_number = look_purchase_number;
    }

    public String getRegister_shop_url() {
        return register_shop_url;
    }

    public void setRegister_shop_url(String register_shop_url) {
        this.register_shop_url = register_shop_url;
    }

    public int getUnfinished_bargain_goods_count() {
        return unfinished_bargain_goods_count;
    }

    public void setUnfinished_bargain_goods_count(int unfinished_bargain_goods_count) {
        this.unfinished_bargain_goods_count = unfinished_bargain_goods_count;
    }

    public MOrderListCountInvoice getInvoice() {
        return invoice;
    }

    public void setInvoice(MOrderListCountInvoice invoice) {
        this.invoice = invoice;
    }

    /**
     * This is the boxed overload, so passing null stores null, which getGoods_collections_count
     * reports as 0. A call with a plain int argument picks the int overload below instead.
     */
    public void setGoods_collections_count(Integer goods_collections_count) {
        this.goods_collections_count = goods_collections_count;
    }

    public MCouponCount getCoupon() {
        return coupon;
    }

    public void setCoupon(MCouponCount coupon) {
        this.coupon = coupon;
    }

    public MPerBoundStatus getBound_status() {
        return bound_status;
    }

    public void setBound_status(MPerBoundStatus bound_status) {
        this.bound_status = bound_status;
    }

    public String getTotal_integral_num() {
        // This has a side effect: an exact "0.00" is overwritten in the field with "0", so the
        // stored value changes on read. Other zero spellings such as "0.0" pass through unchanged.
        if (total_integral_num != null && total_integral_num.equals("0.00")) {
            total_integral_num = "0";
        }
        // Null is reported as "0". For example, setting null and then getting gives "0", and
        // setting "0.00" and then getting also gives "0".
        return total_integral_num == null ? "0" : total_integral_num;
    }


    public void setTotal_integral_num(String total_integral_num) {
        this.total_integral_num = total_integral_num;
    }

    public Integer getGoods_collections_count() {
        return goods_collections_count == null ? 0 : goods_collections_count;
    }

    public void setGoods_collections_count(int goods_collections_count) {
        this.goods_collections_count = goods_collections_count;
    }

    public Integer getAll() {
        return all == null ? 0 : all;
    }

    public void setAll(Integer all) {
        this.all = all;
    }

    public Integer getWait_pay() {
        return wait_pay == null ? 0 : wait_pay;
    }

    public void setWait_pay(Integer wait_pay) {
        this.wait_pay = wait_pay;
    }

    public Integer getWait_deliver() {
        return wait_deliver == null ? 0 : wait_deliver;
    }

    public void setWait_deliver(Integer wait_deliver) {
        this.wait_deliver = wait_deliver;
    }

    public Integer getWait_confirm() {
        return wait_confirm == null ? 0 : wait_confirm;
    }

    public void setWait_confirm(Integer wait_confirm) {
        this.wait_confirm = wait_confirm;
    }

    public Integer getWait_appraise() {
        return wait_appraise == null ? 0 : wait_appraise;
    }

    public void setWait_appraise(Integer wait_appraise) {
        this.wait_appraise = wait_appraise;
    }
}
