/*
 * Describes one recommended product for display: id, barcode, name, price, stock and cover image,
 * with plain accessors and no checks.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

/**
 * 推荐的商品
 */
public class MGoodsRecomend implements Serializable {
    /**
     * A String here, while MGoodsDetails uses an int id, so matching a recommendation to a detail
     * record needs a conversion.
     */
    private String spu_id;
    private String spu_sn;//商品条形码
    private String spu_name;
    /**
     * Kept as a String, so it is shown as received and must be parsed for any arithmetic.
     */
    private String vip_price;//商品价格
    /**
     * Reads 0 when unset, the same as a real zero stock, so zero alone cannot tell the two apart.
     */
    private int stock_num;//库存
    private String cover_pic;//商品图片

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }
}
