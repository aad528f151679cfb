/*
 * Serializable holder for one integer record id. It starts at 0 and has a plain getter and setter.
 */
package com.calretix.thalassa.model.cart;

import java.io.Serializable;

public class CCartIds implements Serializable {
    private int rec_id;

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }
}
