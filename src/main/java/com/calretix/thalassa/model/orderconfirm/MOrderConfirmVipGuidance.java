/*
 * Serializable pair of a flag and a message. need_guidance is a primitive, so it reads false when
 * never set, while msg reads null.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class MOrderConfirmVipGuidance implements Serializable {

    /**
     * A fixed id lets stored instances still deserialize as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private boolean need_guidance;
    private String msg;

    public boolean isNeed_guidance() {
        return need_guidance;
    }

    public void setNeed_guidance(boolean need_guidance) {
        this.need_guidance = need_guidance;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
