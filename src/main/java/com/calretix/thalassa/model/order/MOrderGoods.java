/*
 * Models one goods line of an order with its order, goods, sn and spu ids, name, image, price,
 * quantity and gift flag. Every field is a String, so the class serializes as it is, and any use
 * as a number or flag needs parsing first.
 */
package com.calretix.thalassa.model.order;

import java.io.Serializable;

public class MOrderGoods implements Serializable {

    private String order_id;
    private String goods_id;
    private String goods_sn;
    private String spu_id;
    private String goods_name;
    private String img;
    /**
     * Price and quantity are text: goods_price "12.50" with goods_number "2" gives a line total of
     * 25.00 only after both are parsed.
     */
    private String goods_price;
    private String goods_number;
    /**
     * This flag is kept as text, so its true and false forms are whatever the reply sends. Compare
     * it with equals against the exact string.
     */
    private String is_gift;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(String is_gift) {
        this.is_gift = is_gift;
    }
}
