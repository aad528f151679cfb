/*
 * Holds a single type string and is Serializable. The value stays null when the reply omits it.
 */
package com.calretix.thalassa.model.order;

import java.io.Serializable;

public class MOrderDetailInfoType implements Serializable {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
