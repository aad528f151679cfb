/*
 * Holds one choosable value of an attribute. Each value repeats the attr_id of its group next to
 * its own val_id and value text, so a value can be matched to its attribute without the parent
 * list.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGoodsDetailsSkuAttrsValues implements Serializable {

    private String attr_id;
    private String val_id;
    private String value;

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getVal_id() {
        return val_id;
    }

    public void setVal_id(String val_id) {
        this.val_id = val_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
