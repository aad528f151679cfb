/*
 * Models one home-feed section with a title, a category id, two image links, time and goods filter
 * texts, a list of MTimeLimitActivities and the section's MHomeBeanBase items. Which fields carry
 * values depends on the section. A key the reply leaves out stays null, or 0 for category_id.
 */
package com.calretix.thalassa.model.home;

import com.calretix.thalassa.model.marketingtools.MTimeLimitActivities;

import java.util.List;

/**
 * One section of the home feed; type tells how data is shown (focus, headline, carousel,
 * step_time_limit ...).
 */
public class MHomeBaseType {

    private String type;
    private String title;
    /**
     * This is an int, so an absent category reads as 0 rather than null.
     */
    private int category_id;
    private String profile_img;
    private String headlines_img;
    private String time_type;
    /**
     * It is spelled good_type here, while MTileLimit uses goods_type. Each model binds only its
     * own key, so a reply key fills one of them and never both.
     */
    private String good_type;
    /**
     * Each entry pairs a title with a time_type value, the same kind of value that time_type above
     * holds.
     */
    private List<MTimeLimitActivities> activities;
    private List<MHomeBeanBase> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getHeadlines_img() {
        return headlines_img;
    }

    public void setHeadlines_img(String headlines_img) {
        this.headlines_img = headlines_img;
    }

    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public String getGood_type() {
        return good_type;
    }

    public void setGood_type(String good_type) {
        this.good_type = good_type;
    }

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
}
