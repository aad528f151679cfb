/*
 * Holds one carousel entry's url and link strings, the same shape as MSpellBulksCarousel, with no
 * checks.
 */
package com.calretix.thalassa.model.pintuan.pintuanmain;

public class MPintuanBulkCarousel {

    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
