/*
 * Serializable holder of an address list together with an int count, both with plain accessors.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;
import java.util.List;

public class MPerAddressList implements Serializable{

    private List<MAddressDetail> addresses;
	/**
	 * Starts at 100 instead of 0, so an object whose count was never filled in reports 100.
	 */
	private int mac_count = 100;

	public int getMac_count() {
		return mac_count;
	}

	public void setMac_count(int mac_count) {
		this.mac_count = mac_count;
	}

	public List<MAddressDetail> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<MAddressDetail> addresses) {
        this.addresses = addresses;
    }

}
