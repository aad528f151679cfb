package com.calretix.thalassa.model.cart;

/**
 * One low-stock entry of CCartSendError: goods_id and the number still in stock, both as text.
 */
public class CCartSendErrorStock {
    private String goods_id;
    private String number;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
