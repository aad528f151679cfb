/*
 * Serializable set of four nullable Boolean flags, one each for weibo, qq, mobile and weixin.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;

public class MPerBoundStatus implements Serializable{
    private Boolean weibo;
    private Boolean qq;
    private Boolean mobile;
    private Boolean weixin;

	public Boolean getWeibo() {
		// Each getter maps a null field to false, so unboxing a getter's result never throws. The
		// setters can still store null, and only the fields themselves can tell "unset" apart from
		// false.
		return weibo==null?false:weibo;
	}

	public void setWeibo(Boolean weibo) {
		this.weibo = weibo;
	}

	public Boolean getQq() {
		return qq==null?false:qq;
	}

	public void setQq(Boolean qq) {
		this.qq = qq;
	}

	public Boolean getMobile() {
		return mobile==null?false:mobile;
	}

	public void setMobile(Boolean mobile) {
		this.mobile = mobile;
	}

	public Boolean getWeixin() {
		return weixin==null?false:weixin;
	}

	public void setWeixin(Boolean weixin) {
		this.weixin = weixin;
	}

}
