/*
 * Carries the result of an after-sale request, which is only the after_sale_id String; it stays
 * null until set, and the class is not Serializable.
 */
package com.calretix.thalassa.model.cusorder;

/**
 * 售后申请的结果
 */

public class MCusResult {

    private String after_sale_id;

    public String getAfter_sale_id() {
        return after_sale_id;
    }

    public void setAfter_sale_id(String after_sale_id) {
        this.after_sale_id = after_sale_id;
    }
}
