/*
 * Models one order: its id and sn, status, amount, confirm and appraise times, and its MOrderGoods
 * lines. The class is Serializable, and because MOrderGoods is too, the whole order serializes as
 * long as the List implementation does, as ArrayList does.
 */
package com.calretix.thalassa.model.order;

import java.io.Serializable;
import java.util.List;

public class MOrdersDetail implements Serializable {

    private String order_id;
    private String order_sn;
    private String status;
    /**
     * The amount is text, so parse it before comparing, since "100.00" sorts before "20.00" as a
     * string.
     */
    private String order_amount;
    /**
     * Times are kept as text in whatever form the reply uses, and nothing in this class parses
     * them.
     */
    private String confirm_time;
    private String appraise_time;
    private List<MOrderGoods> goods;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getAppraise_time() {
        return appraise_time;
    }

    public void setAppraise_time(String appraise_time) {
        this.appraise_time = appraise_time;
    }

    public List<MOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<MOrderGoods> goods) {
        this.goods = goods;
    }
}
