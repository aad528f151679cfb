/*
 * Describes one goods line by goods_sn with a quantity and a price, both kept as text. For
 * example, "3" items at "9.90" come to 29.70 only after both values are parsed.
 */
package com.calretix.thalassa.model.order;

public class CSupplyGoodsList {

    private String goods_sn;
    private String number;
    private String price;

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
