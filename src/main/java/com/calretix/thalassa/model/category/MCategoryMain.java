/*
 * One page of category goods, where current_page and pages tell whether more pages remain; for
 * example, page 2 of 5 leaves three more to load.
 */
package com.calretix.thalassa.model.category;

import java.util.List;

public class MCategoryMain {
    private int current_page;
    private int pages;
    /**
     * goods stays null when the reply has no list, so check it before iterating.
     */
    private List<MCategoryList> goods;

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

    public List<MCategoryList> getGoods() {
        return goods;
    }

    public void setGoods(List<MCategoryList> goods) {
        this.goods = goods;
    }
}
