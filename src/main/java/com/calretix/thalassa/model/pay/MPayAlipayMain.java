/*
 * Wraps one MPayAlipay under data, so the string is reached through getData().getReq_data().
 */
package com.calretix.thalassa.model.pay;

public class MPayAlipayMain {

    private MPayAlipay data;

    public MPayAlipay getData() {
        return data;
    }

    public void setData(MPayAlipay data) {
        this.data = data;
    }
}
