/*
 * Two Boolean flags with plain accessors and no defaults.
 */
package com.calretix.thalassa.model.person;

// 个人中心里面的点点点状态
public class MPerCenterSwitch {

	/**
	 * Unlike MPerBoundStatus, these getters return null when a flag is unset, so unboxing the
	 * result without a null check throws NullPointerException.
	 */
	private Boolean cat_invite_active;
	private Boolean coupon_active;

	public Boolean getCat_invite_active() {
		return cat_invite_active;
	}

	public void setCat_invite_active(Boolean cat_invite_active) {
		this.cat_invite_active = cat_invite_active;
	}

	public Boolean getCoupon_active() {
		return coupon_active;
	}

	public void setCoupon_active(Boolean coupon_active) {
		this.coupon_active = coupon_active;
	}

	
	
}
