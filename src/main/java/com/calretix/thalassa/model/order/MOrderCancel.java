/*
 * Holds a code and an error text, both strings. Compare code with equals, since == checks identity
 * and not text.
 */
package com.calretix.thalassa.model.order;

public class MOrderCancel {

    private String code;
    private String error;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
