/*
 * Holds a price kept as text and an integer flag. When free_taxation is left unset it reads as 0.
 */
package com.calretix.thalassa.model.cart;

public class MCartHaitaoSelf {
    private String max_price;
    private int free_taxation;

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public int getFree_taxation() {
        return free_taxation;
    }

    public void setFree_taxation(int free_taxation) {
        this.free_taxation = free_taxation;
    }
}
