/*
 * Holds one page of MPTGoods activities together with the current_page and pages counters.
 */
package com.calretix.thalassa.model.pintuan.pintuanmain;

import com.calretix.thalassa.model.pintuan.MPTGoods;

import java.util.List;

public class MPintuanBulkActivities {

    /**
     * Unlike the Integer counters in MSpellBulks, these are primitive ints. They read 0 when never
     * set, so a page number of 0 cannot be told apart from a missing one.
     */
    private int current_page;
    private int pages;
    private List<MPTGoods> goods_activities;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<MPTGoods> getGoods_activities() {
        return goods_activities;
    }

    public void setGoods_activities(List<MPTGoods> goods_activities) {
        this.goods_activities = goods_activities;
    }
}
