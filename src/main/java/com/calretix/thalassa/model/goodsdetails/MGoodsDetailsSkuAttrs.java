/*
 * Describes one selectable attribute: its attr_id and name, plus the list of
 * MGoodsDetailsSkuAttrsValues that can be chosen for it. All of these are Serializable, so an
 * attribute can be serialized together with MGoodsDetailsActivity.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;
import java.util.List;

public class MGoodsDetailsSkuAttrs implements Serializable {

    private String attr_id;
    private String name;
    private List<MGoodsDetailsSkuAttrsValues> values;

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MGoodsDetailsSkuAttrsValues> getValues() {
        return values;
    }

    public void setValues(List<MGoodsDetailsSkuAttrsValues> values) {
        this.values = values;
    }
}
