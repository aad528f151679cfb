/*
 * Holds a brand's int id, brand_name and small_img. These are the same fields as MHWTPinPai
 * without its two adapter flags, and the id reads 0 when unset.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

public class MNationPinPaiItem {

    private int id;
    private String brand_name;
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

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }
}
