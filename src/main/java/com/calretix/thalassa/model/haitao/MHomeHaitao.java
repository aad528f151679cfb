/*
 * Holds one page of a Haitao listing: current_page, the total pages, and the haitao_list of
 * MHaitaoList entries. Both ints default to 0 when unset, and no check keeps current_page within
 * pages.
 */
package com.calretix.thalassa.model.haitao;

import java.util.List;

public class MHomeHaitao {
    private int current_page;
    private int pages;
    private List<MHaitaoList> haitao_list;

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

    public List<MHaitaoList> getHaitao_list() {
        return haitao_list;
    }

    public void setHaitao_list(List<MHaitaoList> haitao_list) {
        this.haitao_list = haitao_list;
    }
}
