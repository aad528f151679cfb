/*
 * Holds one page of MPerfereGoodsInfo entries in data, together with the int current_page and
 * pages counters.
 */
package com.calretix.thalassa.model.prefere;

import java.util.List;

public class MPerfereGoods {
    /**
     * The int counters default to 0 and can be compared with ==. data stays null when unset, so
     * check it before iterating.
     */
    private int current_page;
    private int pages;
    private List<MPerfereGoodsInfo> data;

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

    public List<MPerfereGoodsInfo> getData() {
        return data;
    }

    public void setData(List<MPerfereGoodsInfo> data) {
        this.data = data;
    }
}
