/*
 * Holds one page of MHWTCateGoods entries, with current_page and pages for paging. Both counters
 * are plain ints with no checks, so a page past the last, or a total of 0, is stored as given.
 */
package com.calretix.thalassa.model.haiwaitao.fenye;

import com.calretix.thalassa.model.haiwaitao.cate.MHWTCateGoods;
import java.util.List;

public class MHWTCateMainFenYe {

    private int current_page;
    private int pages;
    private List<MHWTCateGoods> goods;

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

    public List<MHWTCateGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<MHWTCateGoods> goods) {
        this.goods = goods;
    }
}
