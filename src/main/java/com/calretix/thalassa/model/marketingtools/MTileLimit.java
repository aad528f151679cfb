/*
 * Models a page of time-limited goods. It holds paging ints and a total, the selected time_type
 * and goods_type, the MTimeLimitActivities that name the time choices, the MTimeLimitGoods entries
 * and an MHomeShareConfig for sharing. Lists and the share object stay null when their keys are
 * absent.
 */
package com.calretix.thalassa.model.marketingtools;

import com.calretix.thalassa.model.home.MHomeShareConfig;

import java.util.List;

public class MTileLimit {

    /**
     * With pages 4 and current_page 4 the last page has been reached. current_page, pages and
     * total all read 0 when absent, so an empty reply also looks like a last page.
     */
    private int current_page;
    private int pages;
    private int total;
    private String time_type;
    /**
     * It is named goods_type here, not good_type as in MHomeBaseType, and each field binds only
     * its own key.
     */
    private String goods_type;
    private List<MTimeLimitActivities> activities;
    private List<MTimeLimitGoods> data;
    private MHomeShareConfig share_config;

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

    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public List<MTimeLimitActivities> getActivities() {
        return activities;
    }

    public void setActivities(List<MTimeLimitActivities> activities) {
        this.activities = activities;
    }

    public List<MTimeLimitGoods> getData() {
        return data;
    }

    public void setData(List<MTimeLimitGoods> data) {
        this.data = data;
    }

    public MHomeShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MHomeShareConfig share_config) {
        this.share_config = share_config;
    }
}
