/*
 * Holds the extra data of an after-sale refund: amount and type, status, reason, apply time, order
 * and goods identifiers, free content and three numbered main content lines. Every field is a
 * String, including refund_money and server_time, so no number or time is parsed or checked here.
 * Each getter returns exactly what its setter stored. Being Serializable without its own
 * serialVersionUID, it uses the value the JVM computes from the class structure, and that value
 * changes when fields are added or removed.
 */
package com.calretix.thalassa.model.sysmessage;

import java.io.Serializable;

public class MAfterSaleExtra implements Serializable {

    private String msg_type;
    /**
     * refund_money_desc and refund_money are separate fields. Setting one leaves the other as it
     * was, so callers must keep the pair consistent.
     */
    private String refund_money_desc;
    private String refund_money;
    private String apply_time_desc;
    private String refund_type;
    /**
     * The three main content lines are separate numbered fields, not a list, so each is set and
     * read on its own and a missing one simply stays null.
     */
    private String main_content_1;
    private String main_content_2;
    private String status_desc;
    private String goods_sn;
    private String content;
    /**
     * after_id, order_sn and order_id are three separate String identifiers, and nothing here
     * links or validates them against each other.
     */
    private String after_id;
    private String order_sn;
    private String order_id;
    private String reason;
    /**
     * server_time is a String here, whereas MMessage.ExtraEntity keeps its server_time as a long.
     */
    private String server_time;
    private String main_content_3;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getRefund_money_desc() {
        return refund_money_desc;
    }

    public void setRefund_money_desc(String refund_money_desc) {
        this.refund_money_desc = refund_money_desc;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getApply_time_desc() {
        return apply_time_desc;
    }

    public void setApply_time_desc(String apply_time_desc) {
        this.apply_time_desc = apply_time_desc;
    }

    public String getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(String refund_type) {
        this.refund_type = refund_type;
    }

    public String getMain_content_1() {
        return main_content_1;
    }

    public void setMain_content_1(String main_content_1) {
        this.main_content_1 = main_content_1;
    }

    public String getMain_content_2() {
        return main_content_2;
    }

    public void setMain_content_2(String main_content_2) {
        this.main_content_2 = main_content_2;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAfter_id() {
        return after_id;
    }

    public void setAfter_id(String after_id) {
        this.after_id = after_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getMain_content_3() {
        return main_content_3;
    }

    public void setMain_content_3(String main_content_3) {
        this.main_content_3 = main_content_3;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
