/*
 * Holds a three-level region choice of province, city and district, each as an id with its name.
 * Every id is a String here, while COrderConfirmAddress keeps province_id as an int, so copying
 * between them needs Integer.parseInt, which throws NumberFormatException on a non-numeric or null
 * id.
 */
package com.calretix.thalassa.model.person;

public class CAddress {

    /**
     * Ids and names are set separately, so nothing keeps an id and its name in step.
     */
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    private String district_id;
    private String district_name;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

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

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }
}
