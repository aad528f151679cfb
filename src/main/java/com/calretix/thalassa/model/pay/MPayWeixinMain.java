/*
 * Middle layer between MPayWeixinData and MPayWeixin that holds the latter under pay_params. The
 * getter returns null if it was never set.
 */
package com.calretix.thalassa.model.pay;

public class MPayWeixinMain {

    private MPayWeixin pay_params;

    public MPayWeixin getPay_params() {
        return pay_params;
    }

    public void setPay_params(MPayWeixin pay_params) {
        this.pay_params = pay_params;
    }

}
