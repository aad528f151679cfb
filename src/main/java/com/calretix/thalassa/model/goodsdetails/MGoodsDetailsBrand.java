/*
 * Holds a brand's id, brand_name, brand_desc and small_img as a Serializable bean with no logic.
 * The int id defaults to 0 when unset, so 0 cannot be told apart from a missing id; the string
 * fields stay null.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGoodsDetailsBrand implements Serializable {

    private int id;
    private String brand_name;
    private String brand_desc;
    private String small_img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_desc() {
        return brand_desc;
    }

    public void setBrand_desc(String brand_desc) {
        this.brand_desc = brand_desc;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }
}
