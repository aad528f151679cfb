/*
 * Models a page of bargains: the page position as text and a list of BargainApplicationsBean
 * entries. Each entry describes one bargain with its prices, stock, state, times, links and share
 * data. The nested class is static, so its instances need no enclosing MKanjiaItem and can be
 * built alone. Lists and strings stay null when their keys are absent, goods_stock reads 0 and
 * is_bought reads false.
 */
package com.calretix.thalassa.model.kanjia;

import com.calretix.thalassa.model.home.MHomeShareConfig;
import java.util.List;

/**
 * One page of the user's bargains. current_page and pages are compared with equals, so they are
 * kept as text.
 */
public class MKanjiaItem {
    /**
     * Equality is exact text: "3" equals "3" but not "03" or "3.0", so a page number sent in
     * another form never matches.
     */
    private String current_page;
    private String pages;
    /**
     * This is null when the reply has no bargain_applications key, and it may be empty on a page
     * without bargains, so check both before reading an element.
     */
    private List<BargainApplicationsBean> bargain_applications;

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public List<BargainApplicationsBean> getBargain_applications() {
        return bargain_applications;
    }

    public void setBargain_applications(List<BargainApplicationsBean> bargain_applications) {
        this.bargain_applications = bargain_applications;
    }

    /**
     * One bargain of the user. state is "unfinished", "finished" or "ended"; buy_expired_time and
     * activity_time are epoch seconds as text.
     */
    public static class BargainApplicationsBean {
        private String id;
        private String sku_name;
        private String cover_pic;
        /**
         * Prices stay text as sent and must be parsed before any arithmetic. For example,
         * current_price "59.00" minus min_price "39.00" gives 20.00 only after both are converted
         * to numbers.
         */
        private String current_price;
        private String min_price;
        /**
         * Reads 0 when the key is absent, the same value as no stock, so a missing stock and an
         * empty one look alike.
         */
        private int goods_stock;
        private String state;
        /**
         * This is a second text sent beside state. The three documented values belong to state, so
         * branch on state.
         */
        private String state_cn;
        private boolean is_bought;
        /**
         * To compare with a millisecond clock, parse the text to a long and multiply by 1000, so
         * "1000" becomes 1000000.
         */
        private String buy_expired_time;
        private String activity_time;
        private String detail_url;
        private String order_sn;
        private String share_title;
        private String share_content;
        /**
         * Share data arrives twice: as the separate share_title and share_content texts and as
         * this nested MHomeShareConfig, which is null when its key is absent.
         */
        private MHomeShareConfig share_config;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public void setCover_pic(String cover_pic) {
            this.cover_pic = cover_pic;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(String current_price) {
            this.current_price = current_price;
        }

        public String getMin_price() {
            return min_price;
        }

        public void setMin_price(String min_price) {
            this.min_price = min_price;
        }

        public int getGoods_stock() {
            return goods_stock;
        }

        public void setGoods_stock(int goods_stock) {
            this.goods_stock = goods_stock;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getState_cn() {
            return state_cn;
        }

        public void setState_cn(String state_cn) {
            this.state_cn = state_cn;
        }

        /**
         * Gson fills is_bought through the field itself, so the name of this getter has no effect
         * on parsing.
         */
        public boolean getIs_bought() {
            return is_bought;
        }

        public void setIs_bought(boolean is_bought) {
            this.is_bought = is_bought;
        }

        public String getBuy_expired_time() {
            return buy_expired_time;
        }

        public void setBuy_expired_time(String buy_expired_time) {
            this.buy_expired_time = buy_expired_time;
        }

        public String getActivity_time() {
            return activity_time;
        }

        public void setActivity_time(String activity_time) {
            this.activity_time = activity_time;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public MHomeShareConfig getShare_config() {
            return share_config;
        }

        public void setShare_config(MHomeShareConfig share_config) {
            this.share_config = share_config;
        }
    }
}
