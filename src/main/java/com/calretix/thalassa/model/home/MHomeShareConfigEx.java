/*
 * Wraps an MHomeShareConfig together with a separate share title and share content text. This is
 * the same trio BargainApplicationsBean holds, so the share part can be carried without the rest
 * of a record.
 */
package com.calretix.thalassa.model.home;

public class MHomeShareConfigEx {

    private MHomeShareConfig share_config;
    private String share_title;
    private String share_content;

    public MHomeShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MHomeShareConfig share_config) {
        this.share_config = share_config;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }
}
