/*
 * Carries only remaining_update_number, a primitive int that reads 0 when never set, matching the
 * field of that name on COrderIDCardModify.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class COrderIDCardModifyError implements Serializable {

    private int remaining_update_number;

    public int getRemaining_update_number() {
        return remaining_update_number;
    }

    public void setRemaining_update_number(int remaining_update_number) {
        this.remaining_update_number = remaining_update_number;
    }
}
