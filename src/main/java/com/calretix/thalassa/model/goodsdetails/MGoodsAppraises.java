/*
 * Holds one page of appraisals: current_page and pages for paging, all_count with its perfect,
 * good and bad split, and the appraises list of MAllAppraises entries. The class only stores
 * values. It does not check that the three level counts add up to all_count, or that current_page
 * lies within pages.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.util.List;

public class MGoodsAppraises {

    private int current_page;
    private int pages;
    private int all_count;
    private int perfect_count;
    private int good_count;
    private int bad_count;
    /**
     * Null until set, and nothing ties its size to all_count.
     */
    private List<MAllAppraises> appraises;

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

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getPerfect_count() {
        return perfect_count;
    }

    public void setPerfect_count(int perfect_count) {
        this.perfect_count = perfect_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getBad_count() {
        return bad_count;
    }

    public void setBad_count(int bad_count) {
        this.bad_count = bad_count;
    }

    public List<MAllAppraises> getAppraises() {
        return appraises;
    }

    public void setAppraises(List<MAllAppraises> appraises) {
        this.appraises = appraises;
    }
}
