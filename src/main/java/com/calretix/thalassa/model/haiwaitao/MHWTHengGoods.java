/*
 * Holds one goods entry: spu_id, name, img_url, a show_price kept as a string, and an int stock.
 * The price is not parsed here, so its formatting stays as given. stock defaults to 0 when absent,
 * which reads the same as none in stock.
 */
package com.calretix.thalassa.model.haiwaitao;

public class MHWTHengGoods {

    private String spu_id;
    private String name;
    private String img_url;
    private String show_price;
    private int stock;

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
