/*
 * Carries the result of an upgrade request: whether the user was upgraded, whether the identity
 * must be switched, and the upstream user details that come with an upgrade.
 */
package com.calretix.thalassa.ui.newborn;

public class MNewBornUpgrade {

	private int is_up;//标识是否升级成新生补贴用户，0 未升级，1已升级
	private int is_change_user_identity = 1;//是否需要切换用户 0不需要 1需要（登录升级成功时）
	private MNewBornUpUserInfo up_user_info;//当is_up == 1时存在，上游用户信息


	public int getIs_change_user_identity() {
		return is_change_user_identity;
	}

	public void setIs_change_user_identity(int is_change_user_identity) {
		this.is_change_user_identity = is_change_user_identity;
	}

	public int getIs_up() {
		return is_up;
	}

	public void setIs_up(int is_up) {
		this.is_up = is_up;
	}

	public MNewBornUpUserInfo getUp_user_info() {
		return up_user_info;
	}

	public void setUp_user_info(MNewBornUpUserInfo up_user_info) {
		this.up_user_info = up_user_info;
	}
}
