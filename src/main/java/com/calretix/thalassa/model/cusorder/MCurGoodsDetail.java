/*
 * One goods line of an order as listed in MCusReason.order_goods, with its sn, name, cover picture
 * and number, all as text. Its sn, name and number have direct counterparts in CMGoods, so a
 * chosen line can be copied across field by field, with goods_number here mapping to goods_num
 * there.
 */
package com.calretix.thalassa.model.cusorder;

import java.io.Serializable;

public class MCurGoodsDetail implements Serializable {
    private String goods_sn;
    private String goods_name;
    private String cover_pic;
    private String goods_number;

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }
}
