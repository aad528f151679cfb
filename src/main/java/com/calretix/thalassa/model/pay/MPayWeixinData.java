/*
 * Outer wrapper whose data field holds an MPayWeixinMain; getData().getPay_params() reaches the
 * MPayWeixin inside.
 */
package com.calretix.thalassa.model.pay;

public class MPayWeixinData {

    private MPayWeixinMain data;

    public MPayWeixinMain getData() {
        return data;
    }

    public void setData(MPayWeixinMain data) {
        this.data = data;
    }
}
