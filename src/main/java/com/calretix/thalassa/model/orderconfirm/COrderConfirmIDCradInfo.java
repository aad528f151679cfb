/*
 * Bundles three strings, an idcard app key, secret and code, which COrderConfirmResult exposes as
 * app_idcard_check.
 */
package com.calretix.thalassa.model.orderconfirm;

import java.io.Serializable;

public class COrderConfirmIDCradInfo implements Serializable {

    private String idcard_app_key;
    private String idcard_app_secret;
    /**
     * COrderIDCardModify has a field with the same idcard_app_code name, but nothing here links
     * the two.
     */
    private String idcard_app_code;

    public String getIdcard_app_key() {
        return idcard_app_key;
    }

    public void setIdcard_app_key(String idcard_app_key) {
        this.idcard_app_key = idcard_app_key;
    }

    public String getIdcard_app_secret() {
        return idcard_app_secret;
    }

    public void setIdcard_app_secret(String idcard_app_secret) {
        this.idcard_app_secret = idcard_app_secret;
    }

    public String getIdcard_app_code() {
        return idcard_app_code;
    }

    public void setIdcard_app_code(String idcard_app_code) {
        this.idcard_app_code = idcard_app_code;
    }
}
