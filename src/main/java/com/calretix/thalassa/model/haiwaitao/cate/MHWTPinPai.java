package com.calretix.thalassa.model.haiwaitao.cate;

public class MHWTPinPai {

    private int id;
    private String brand_name;
    private String small_img;
    /**
     * fromGuoJia and fromPinPai are set by the adapters, not by the server. fromPinPai starts false
     * so brands parsed from JSON read false rather than null.
     */
    private boolean fromGuoJia;
    private Boolean fromPinPai = false;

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

    public boolean isFromGuoJia() {
        return fromGuoJia;
    }

    public void setFromGuoJia(boolean fromGuoJia) {
        this.fromGuoJia = fromGuoJia;
    }

    public Boolean getFromPinPai() {
        return fromPinPai;
    }

    public void setFromPinPai(Boolean fromPinPai) {
        this.fromPinPai = fromPinPai;
    }
}
