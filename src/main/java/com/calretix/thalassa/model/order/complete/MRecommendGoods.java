/*
 * Holds a titled list of recommended goods; each GoodsBean carries an id, name, cover picture,
 * price and stock count, and nothing here checks or converts them.
 */
package com.calretix.thalassa.model.order.complete;

import java.util.List;

public class MRecommendGoods {

    private String title;
    private List<GoodsBean> goods;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public static class GoodsBean {

        private String spu_id;
        private String spu_name;
        private String cover_pic;
        /**
         * vip_price is a String, so a caller must parse it before any arithmetic or comparison; a
         * value such as "12.50" stays text here.
         */
        private String vip_price;
        /**
         * stock_num is a primitive int, so it reads 0 both when the stock is zero and when it was
         * never set.
         */
        private int stock_num;

        public String getSpu_id() {
            return spu_id;
        }

        public void setSpu_id(String spu_id) {
            this.spu_id = spu_id;
        }

        public String getSpu_name() {
            return spu_name;
        }

        public void setSpu_name(String spu_name) {
            this.spu_name = spu_name;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public void setCover_pic(String cover_pic) {
            this.cover_pic = cover_pic;
        }

        public String getVip_price() {
            return vip_price;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }

        public int getStock_num() {
            return stock_num;
        }

        public void setStock_num(int stock_num) {
            this.stock_num = stock_num;
        }
    }
}
