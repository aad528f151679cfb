/*
 * Holds one page of group-buy data: the paging counters, the carousel entries, the MPTGoods
 * activities and one MDetailShareConfig.
 */
package com.calretix.thalassa.model.pintuan;

import java.util.List;

public class MSpellBulks {

    /**
     * These Integer objects can be null. Unboxing a null to int throws NullPointerException, and
     * == between two Integers compares references, so compare them with equals.
     */
    private Integer current_page;
    private Integer pages;
    /**
     * carousel and goods_activities are independent lists stored by reference, and either may be
     * null or empty without affecting the other.
     */
    private List<MSpellBulksCarousel> carousel;
    private List<MPTGoods> goods_activities;
    private MDetailShareConfig share_config;

    public Integer getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public List<MSpellBulksCarousel> getCarousel() {
        return carousel;
    }

    public void setCarousel(List<MSpellBulksCarousel> carousel) {
        this.carousel = carousel;
    }

    public List<MPTGoods> getGoods_activities() {
        return goods_activities;
    }

    public void setGoods_activities(List<MPTGoods> goods_activities) {
        this.goods_activities = goods_activities;
    }

    public MDetailShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MDetailShareConfig share_config) {
        this.share_config = share_config;
    }
}
