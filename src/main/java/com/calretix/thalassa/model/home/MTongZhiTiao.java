/*
 * Pairs a headlines_img string with a list of MHomeBeanBase entries; each entry also has its own
 * headlines_img field, which this class does not set.
 */
package com.calretix.thalassa.model.home;

import java.util.List;

public class MTongZhiTiao {


    private String headlines_img;
    private List<MHomeBeanBase> data;

    public List<MHomeBeanBase> getData() {
        return data;
    }

    public void setData(List<MHomeBeanBase> data) {
        this.data = data;
    }

    public String getHeadlines_img() {
        return headlines_img;
    }

    public void setHeadlines_img(String headlines_img) {
        this.headlines_img = headlines_img;
    }
}
