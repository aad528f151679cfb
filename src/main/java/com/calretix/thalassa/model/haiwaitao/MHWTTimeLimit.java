/*
 * Wraps a content list of ContentBean entries, each a goods entry with an activity price, a stock,
 * and start and end times. All times and prices stay strings, so any countdown or comparison has
 * to parse them in the code that reads this.
 */
package com.calretix.thalassa.model.haiwaitao;

import java.util.List;

public class MHWTTimeLimit {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Static nested, so instances can be created without an enclosing MHWTTimeLimit, as a mapper
     * building list elements needs.
     */
    public static class ContentBean {
        private String spu_id;
        private String spu_name;
        private String profile_img;
        /**
         * Kept as text; nothing here parses or checks it.
         */
        private String activity_price;
        /**
         * Primitive int, so a missing stock reads 0.
         */
        private int stock;
        /**
         * start_time and end_time are strings with no format fixed here. Code computing a
         * remaining time must parse both and handle null.
         */
        private String start_time;
        private String end_time;
        /**
         * time_type and goods_type are free strings; the class defines no set of allowed values.
         */
        private String time_type;
        private String goods_type;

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

        public String getProfile_img() {
            return profile_img;
        }

        public void setProfile_img(String profile_img) {
            this.profile_img = profile_img;
        }

        public String getActivity_price() {
            return activity_price;
        }

        public void setActivity_price(String activity_price) {
            this.activity_price = activity_price;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getTime_type() {
            return time_type;
        }

        public void setTime_type(String time_type) {
            this.time_type = time_type;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }
    }
}
