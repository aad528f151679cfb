/*
 * One page of collected goods. current_page and pages are ints, so page 1 of 1 means nothing more
 * to load, and absent values read as 0 pages.
 */
package com.calretix.thalassa.model.collection;

import java.util.List;

public class MGoodsCollectionAll {
    private int current_page;
    private int pages;
    /**
     * goods_collections stays null when the reply omits it, so check it before iterating.
     */
    private List<MGoodsCollection> goods_collections;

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

    public List<MGoodsCollection> getGoods_collections() {
        return goods_collections;
    }

    public void setGoods_collections(List<MGoodsCollection> goods_collections) {
        this.goods_collections = goods_collections;
    }
}
