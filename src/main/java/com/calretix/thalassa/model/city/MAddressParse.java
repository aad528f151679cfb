/*
 * Holds a city id and a city name as two text fields; both stay null until set, and nothing here
 * checks that they match.
 */
package com.calretix.thalassa.model.city;

public class MAddressParse {
    private String city_id;
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
