/*
 * Holds the upstream user's details returned with an upgrade: an identity flag, a password, and
 * the recommender's name and phone. Each value passes through its getter and setter unchanged.
 * MNewBorn and MNewBornUpgrade both nest this record.
 */
package com.calretix.thalassa.ui.newborn;

public class MNewBornUpUserInfo {

	private int wanse_user_iden;
	private String password;
	private String recommender_name;
	private String recommender_mobile;

	public int getWanse_user_iden() {
		return wanse_user_iden;
	}

	public void setWanse_user_iden(int wanse_user_iden) {
		this.wanse_user_iden = wanse_user_iden;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRecommender_name() {
		return recommender_name;
	}

	public void setRecommender_name(String recommender_name) {
		this.recommender_name = recommender_name;
	}

	public String getRecommender_mobile() {
		return recommender_mobile;
	}

	public void setRecommender_mobile(String recommender_mobile) {
		this.recommender_mobile = recommender_mobile;
	}
}
