package com.calretix.thalassa.model.prefere;

import java.io.Serializable;

/**
 * One step of an activity rule: reach limit (pieces or money, as text) to get num gifts
 * or discount_amount off.
 */
public class MRule implements Serializable {
    private String limit;
    private String discount_amount;
    private int num;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
