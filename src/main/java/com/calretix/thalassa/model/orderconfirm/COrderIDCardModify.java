/*
 * Holds idcard data tied to one order_sn: the id number, front and back image strings, a name, an
 * app code, a count of remaining updates and a flag for whether images must be pushed. Every field
 * is a plain accessor with no validation.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class COrderIDCardModify implements Serializable {

    private String idcard;

    /**
     * Both image fields are plain Strings with no format checks.
     */
    private String idcard_img_front;

    private String idcard_img_back;

    private String order_sn;

    private String name;

    /**
     * Primitive int, so it reads 0 when never set, and a stored 0 looks the same as a missing
     * value. COrderIDCardModifyError carries this same field alone.
     */
    private int remaining_update_number;

    /**
     * False when never set. It shares its name with the flag on COrderConfirmResult, but the two
     * are not linked.
     */
    private boolean need_push_idcard_img;

    private String idcard_app_code;

    public boolean isNeed_push_idcard_img() {
        return need_push_idcard_img;
    }

    public void setNeed_push_idcard_img(boolean need_push_idcard_img) {
        this.need_push_idcard_img = need_push_idcard_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRemaining_update_number() {
        return remaining_update_number;
    }

    public void setRemaining_update_number(int remaining_update_number) {
        this.remaining_update_number = remaining_update_number;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard_img_front() {
        return idcard_img_front;
    }

    public void setIdcard_img_front(String idcard_img_front) {
        this.idcard_img_front = idcard_img_front;
    }

    public String getIdcard_img_back() {
        return idcard_img_back;
    }

    public void setIdcard_img_back(String idcard_img_back) {
        this.idcard_img_back = idcard_img_back;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getIdcard_app_code() {
        return idcard_app_code;
    }

    public void setIdcard_app_code(String idcard_app_code) {
        this.idcard_app_code = idcard_app_code;
    }
}
