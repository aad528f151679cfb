/*
 * Groups a time type and goods type with a list of time-limited activities and a list of home
 * entries, all behind plain accessors.
 */
package com.calretix.thalassa.model.home;

import com.calretix.thalassa.model.marketingtools.MTimeLimitActivities;

import java.io.Serializable;
import java.util.List;

/**
 * As Serializable with no declared serialVersionUID, its serial form id comes from the class
 * structure, so adding or renaming fields changes it.
 */
public class MTileLimitHome implements Serializable {

    private String time_type;
    private String goods_type;
    private List<MTimeLimitActivities> activities;
    private List<MHomeBeanBase> data;

    public List<MTimeLimitActivities> getActivities() {
        return activities;
    }

    public void setActivities(List<MTimeLimitActivities> activities) {
        this.activities = activities;
    }

    public List<MHomeBeanBase> getData() {
        return data;
    }

    public void setData(List<MHomeBeanBase> data) {
        this.data = data;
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
}
