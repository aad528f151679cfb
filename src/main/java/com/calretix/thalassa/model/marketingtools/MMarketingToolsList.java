package com.calretix.thalassa.model.marketingtools;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for the activities list. The getter returns null when nothing was set.
 */
public class MMarketingToolsList implements Serializable {

    private List<MMarketingToolsListItem> activities;

    public List<MMarketingToolsListItem> getActivities() {
        return activities;
    }

    public void setActivities(List<MMarketingToolsListItem> activities) {
        this.activities = activities;
    }
}
