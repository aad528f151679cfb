/*
 * Holds one shop_name string with a plain getter and setter.
 */
package com.calretix.thalassa.model.person;

public class MPerShopName {
	
	private String shop_name;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

}
