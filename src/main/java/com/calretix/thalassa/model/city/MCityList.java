/*
 * Wraps the list of MCity entries; the list is stored and returned as the same object and stays
 * null if never set.
 */
package com.calretix.thalassa.model.city;

import java.util.List;

public class MCityList {
    private List<MCity> cities;

    public List<MCity> getCities() {
        return cities;
    }

    public void setCities(List<MCity> cities) {
        this.cities = cities;
    }
}
