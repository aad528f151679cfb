/*
 * Holds two coupon-related flags, an invite message and a count as plain values, with nothing
 * derived.
 */
package com.calretix.thalassa.model.person;

public class MCouponCount {

    /**
     * This field and cat_invite_active are boxed Booleans, so they stay null when unset. Unboxing
     * a null into a boolean condition throws NullPointerException, while
     * Boolean.TRUE.equals(value) treats null as false.
     */
    private Boolean coupon_active;
    private Boolean cat_invite_active;
    private String invite_msg;
    private int count;

    public Boolean getCoupon_active() {
        return coupon_active;
    }

    public void setCoupon_active(Boolean coupon_active) {
        this.coupon_active = coupon_active;
    }

    public Boolean getCat_invite_active() {
        return cat_invite_active;
    }

    public void setCat_invite_active(Boolean cat_invite_active) {
        this.cat_invite_active = cat_invite_active;
    }

    public String getInvite_msg() {
        return invite_msg;
    }

    public void setInvite_msg(String invite_msg) {
        this.invite_msg = invite_msg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
