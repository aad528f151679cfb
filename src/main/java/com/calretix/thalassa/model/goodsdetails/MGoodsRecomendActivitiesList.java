/*
 * Holds a single href_url string for one entry of MGoodsRecomendActivities, with no check on its
 * form.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class MGoodsRecomendActivitiesList implements Serializable {

    private String href_url;

    public String getHref_url() {
        return href_url;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }
}
