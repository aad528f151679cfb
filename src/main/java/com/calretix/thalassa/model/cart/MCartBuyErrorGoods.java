/*
 * Holds a goods name, a picture address, a number to buy and a stock number for one goods entry.
 */
package com.calretix.thalassa.model.cart;

public class MCartBuyErrorGoods {
    private String name;
    private String img_url;
    /**
     * Both counts are ints, so comparing buy_number with stock_num (say 5 against 2) needs no
     * parsing, and an absent value reads as 0.
     */
    private int buy_number;
    private int stock_num;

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

    public int getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(int buy_number) {
        this.buy_number = buy_number;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }
}
