/*
 * Holds one response of user and balance data, read and written through plain getters and setters
 * that do no checks. Amounts and the thaw time are kept as strings, so any arithmetic, parsing or
 * formatting is left to the caller. up_user_info nests the same upstream-user record that
 * MNewBornUpgrade carries.
 */
package com.calretix.thalassa.ui.newborn;

public class MNewBorn {

	private int klm_user_iden;
	private int wanse_user_iden;//0:非新生系统用户;1:新生系统用户（显示直播和老带新按钮）
	private String img_url;//头像地址
	/**
	 * Kept as a string, so a missing value arrives as null rather than zero.
	 */
	private String amount ;//更新后的可用余额
	private String thaw_amount ;//最后一次解冻的新生用户补贴
	private String service_mobile ;//联系电话
	private int is_up ;//是否升级为新生补贴用户，0 未升级，1已升级
	private String last_thaw_time ;
	private MNewBornUpUserInfo up_user_info ;//直接升级信息
	/**
	 * There is no default here, so it reads 0 unless set, unlike the field of the same name in
	 * MNewBornUpgrade, which starts at 1.
	 */
	private int is_change_user_identity;
	/**
	 * Returned exactly as set, and null when never set.
	 */
	private String downd_url;

	public int getIs_change_user_identity() {
		return is_change_user_identity;
	}

	public void setIs_change_user_identity(int is_change_user_identity) {
		this.is_change_user_identity = is_change_user_identity;
	}

	public String getDownd_url() {
		return downd_url;
	}

	public void setDownd_url(String downd_url) {
		this.downd_url = downd_url;
	}

	public int getKlm_user_iden() {
		return klm_user_iden;
	}

	public void setKlm_user_iden(int klm_user_iden) {
		this.klm_user_iden = klm_user_iden;
	}

	public int getWanse_user_iden() {
		return wanse_user_iden;
	}

	public void setWanse_user_iden(int wanse_user_iden) {
		this.wanse_user_iden = wanse_user_iden;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getThaw_amount() {
		return thaw_amount;
	}

	public void setThaw_amount(String thaw_amount) {
		this.thaw_amount = thaw_amount;
	}

	public String getService_mobile() {
		return service_mobile;
	}

	public void setService_mobile(String service_mobile) {
		this.service_mobile = service_mobile;
	}

	public int getIs_up() {
		return is_up;
	}

	public void setIs_up(int is_up) {
		this.is_up = is_up;
	}

	public String getLast_thaw_time() {
		return last_thaw_time;
	}

	public void setLast_thaw_time(String last_thaw_time) {
		this.last_thaw_time = last_thaw_time;
	}

	public MNewBornUpUserInfo getUp_user_info() {
		return up_user_info;
	}

	public void setUp_user_info(MNewBornUpUserInfo up_user_info) {
		this.up_user_info = up_user_info;
	}
}
