/*
 * Top-level home page model that gathers paging counters, a search word, shop and share settings,
 * a list of home entries and extra info into one object. It has no logic of its own: each field is
 * only read and replaced through its accessor pair.
 */
package com.calretix.thalassa.model.home;

import java.util.List;

public class MHome {

    /**
     * The three paging ints read 0 until set; nothing here checks that current_page stays within
     * pages.
     */
    private int current_page;
    private int pages;
    private int total;
    private MHomeSearchWord search_word;
    private MHomeShop shop;
    private MHomeShareConfig share_config;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getHome_data.
     */
    private List<MHomeBaseType> home_data;
    private MHomeExtraInfos extra_infos;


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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public MHomeSearchWord getSearch_word() {
        return search_word;
    }

    public void setSearch_word(MHomeSearchWord search_word) {
        this.search_word = search_word;
    }

    public MHomeShop getShop() {
        return shop;
    }

    public void setShop(MHomeShop shop) {
        this.shop = shop;
    }

    public MHomeShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MHomeShareConfig share_config) {
        this.share_config = share_config;
    }

    public List<MHomeBaseType> getHome_data() {
        return home_data;
    }

    public void setHome_data(List<MHomeBaseType> home_data) {
        this.home_data = home_data;
    }

    public MHomeExtraInfos getExtra_infos() {
        return extra_infos;
    }

    public void setExtra_infos(MHomeExtraInfos extra_infos) {
        this.extra_infos = extra_infos;
    }
}
