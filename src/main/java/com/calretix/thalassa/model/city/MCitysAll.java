/*
 * Holds two city lists of different element types: MCity entries for the hot list and MCityList
 * entries for the normal list. Neither list is given an empty default.
 */
package com.calretix.thalassa.model.city;

import java.util.List;

public class MCitysAll {
    private List<MCity> hot_cities;
    private List<MCityList> normal_cities;

    public List<MCity> getHot_cities() {
        return hot_cities;
    }

    public void setHot_cities(List<MCity> hot_cities) {
        this.hot_cities = hot_cities;
    }

    public List<MCityList> getNormal_cities() {
        return normal_cities;
    }

    public void setNormal_cities(List<MCityList> normal_cities) {
        this.normal_cities = normal_cities;
    }
}
