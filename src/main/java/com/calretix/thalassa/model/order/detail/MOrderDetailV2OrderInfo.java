/*
 * Holds the order-level data a detail view needs besides the items: serial number, status, merge
 * and id-card flags, consignee contact and address, accepted pay modes and a pay time range. It
 * only stores values and enforces no relation between them.
 */
package com.calretix.thalassa.model.order.detail;

import java.io.Serializable;
import java.util.List;

public class MOrderDetailV2OrderInfo implements Serializable {

    private String sn;
    private String status;
    /**
     * Both flags default to false when unset; Gson reads fields directly, so the accessor names
     * is_merge() and is_need_update_idcard() do not affect the keys bound.
     */
    private boolean is_merge;
    private boolean is_need_update_idcard;
    private String consignee;
    private String mobile;
    private String address;
    private List<String> support_pay_modes;
    /**
     * An int that stays 0 when never set; this class does not fix its unit.
     */
    private int pay_time_range;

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

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getSupport_pay_modes() {
        return support_pay_modes;
    }

    public void setSupport_pay_modes(List<String> support_pay_modes) {
        this.support_pay_modes = support_pay_modes;
    }

    public int getPay_time_range() {
        return pay_time_range;
    }

    public void setPay_time_range(int pay_time_range) {
        this.pay_time_range = pay_time_range;
    }
}
