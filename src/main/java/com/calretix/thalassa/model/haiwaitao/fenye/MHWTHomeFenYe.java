/*
 * Holds one page of propagandas, each an MHWTHomeItemFenYE with a title and an MHWTHengItem, along
 * with current_page and pages. Nothing checks that current_page stays within pages.
 */
package com.calretix.thalassa.model.haiwaitao.fenye;

import java.util.List;

public class MHWTHomeFenYe {

    private int current_page;
    private int pages;
    private List<MHWTHomeItemFenYE> propagandas;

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

    public List<MHWTHomeItemFenYE> getPropagandas() {
        return propagandas;
    }

    public void setPropagandas(List<MHWTHomeItemFenYE> propagandas) {
        this.propagandas = propagandas;
    }
}
