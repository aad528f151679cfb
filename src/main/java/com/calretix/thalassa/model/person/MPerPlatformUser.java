/*
 * Serializable holder of three MWeiXin objects under weibo, qq and weixin, all of the one type.
 * Each getter returns null for an entry never set; nothing maps it to a default, as
 * MPerBoundStatus does.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;

public class MPerPlatformUser implements Serializable{

    private MWeiXin weibo;
    private MWeiXin qq;
    private MWeiXin weixin;

    public MWeiXin getWeibo() {
        return weibo;
    }

    public void setWeibo(MWeiXin weibo) {
        this.weibo = weibo;
    }

    public MWeiXin getQq() {
        return qq;
    }

    public void setQq(MWeiXin qq) {
        this.qq = qq;
    }

    public MWeiXin getWeixin() {
        return weixin;
    }

    public void setWeixin(MWeiXin weixin) {
        this.weixin = weixin;
    }

}
