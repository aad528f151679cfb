/*
 * Groups a title with a list of MGoodsRecomendActivitiesList entries, each of which carries only
 * an href_url. The list is null until set and is returned as the same reference.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;
import java.util.List;

public class MGoodsRecomendActivities implements Serializable {

    private String title;
    private List<MGoodsRecomendActivitiesList> activities;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MGoodsRecomendActivitiesList> getActivities() {
        return activities;
    }

    public void setActivities(List<MGoodsRecomendActivitiesList> activities) {
        this.activities = activities;
    }
}
