/*
 * Holds a summary of one order that may belong to a merged group: merge_sn alongside its own sn,
 * status, two flags, creation time, goods count and amount. The class only stores values and keeps
 * no rule linking merge_sn, sn and is_merge.
 */
package com.calretix.thalassa.model.order.orderv2;

import java.io.Serializable;

public class MOrderMergeInfp implements Serializable {

    private String merge_sn;
    private String sn;
    private String status;
    /**
     * Both flags default to false when unset; Gson binds by field name, so the is_merge() and
     * is_need_update_idcard() accessor names do not affect the keys.
     */
    private boolean is_merge;
    private boolean is_need_update_idcard;
    private String created_time;
    /**
     * goods_count is an int and reads 0 when unset, while amount stays a String that must be
     * parsed before arithmetic.
     */
    private int goods_count;
    private String amount;

    public String getMerge_sn() {
        return merge_sn;
    }

    public void setMerge_sn(String merge_sn) {
        this.merge_sn = merge_sn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean is_merge() {
        return is_merge;
    }

    public void setIs_merge(boolean is_merge) {
        this.is_merge = is_merge;
    }

    public boolean is_need_update_idcard() {
        return is_need_update_idcard;
    }

    public void setIs_need_update_idcard(boolean is_need_update_idcard) {
        this.is_need_update_idcard = is_need_update_idcard;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
