/*
 * Holds a single req_data string, which the getter returns unchanged.
 */
package com.calretix.thalassa.model.pay;

public class MPayAlipay {

    private String req_data;

    public String getReq_data() {
        return req_data;
    }

    public void setReq_data(String req_data) {
        this.req_data = req_data;
    }
}
