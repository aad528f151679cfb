/*
 * Wraps a list of MCoupons, which stays null until setCoupons stores a reference.
 */
package com.calretix.thalassa.model.person;

import java.util.List;

public class MCouponMain {

    private List<MCoupons> coupons;

    public List<MCoupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<MCoupons> coupons) {
        this.coupons = coupons;
    }
}
