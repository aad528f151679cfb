/*
 * Holds a can_use flag, an amount string and a msg text. COrderConfirmResult.getMaoliang_info
 * creates one with amount "0" and can_use false when none is set.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class COrderMaoliangInfo implements Serializable {

    private boolean can_use;

    private String amount;

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCan_use() {
        return can_use;
    }

    public void setCan_use(boolean can_use) {
        this.can_use = can_use;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
