/*
 * Holds one image link of a show post, as listed in MShowItemBean.images.
 */
package com.calretix.talk.v2.model;

public class MShowImages {

    private String link_url;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
