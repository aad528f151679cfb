/*
 * After-sale options for one order: an order id and type, two reason lists, a hint per reason and
 * the order's goods lines. All fields are references, so an absent list or map stays null rather
 * than empty.
 */
package com.calretix.thalassa.model.cusorder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * After-sale options of an order. reason_hit maps a reason to the hint shown for it.
 */
public class MCusReason implements Serializable {
    private String order_id;
    private String type;
    private List<String> reasons;
    /**
     * unconfirmed_reasons is a list separate from reasons, and nothing here keeps the two
     * disjoint, so one reason may appear in both.
     */
    private List<String> unconfirmed_reasons;
    /**
     * Look a hint up with the exact reason text. A reason absent from the map yields null from
     * get, and a null map must be checked before any lookup.
     */
    private Map<String, String> reason_hit;
    private List<MCurGoodsDetail> order_goods;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }

    public List<String> getUnconfirmed_reasons() {
        return unconfirmed_reasons;
    }

    public void setUnconfirmed_reasons(List<String> unconfirmed_reasons) {
        this.unconfirmed_reasons = unconfirmed_reasons;
    }

    public Map<String, String> getReason_hit() {
        return reason_hit;
    }

    public void setReason_hit(Map<String, String> reason_hit) {
        this.reason_hit = reason_hit;
    }

    public List<MCurGoodsDetail> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<MCurGoodsDetail> order_goods) {
        this.order_goods = order_goods;
    }
}
