/*
 * Holds a titled list of recommended activities, each an image URL paired with a link URL; the
 * object only stores what a caller or a JSON binder puts in and checks nothing.
 */
package com.calretix.thalassa.model.order.complete;

import java.util.List;

public class MRecommendActivities {

    private String title;
    private List<ActivitiesBean> activities;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ActivitiesBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesBean> activities) {
        this.activities = activities;
    }

    /**
     * One entry: img_url and href_url are kept as plain Strings, so neither is validated as a URL
     * here.
     */
    public static class ActivitiesBean {

        private String img_url;
        private String href_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getHref_url() {
            return href_url;
        }

        public void setHref_url(String href_url) {
            this.href_url = href_url;
        }
    }
}
