/*
 * Pairs a title with a list of MHWTHengItem entries. It does nothing beyond storing them, and the
 * list is null until set.
 */
package com.calretix.thalassa.model.haiwaitao;

import java.util.List;

public class MHWTHeng {

    private String title;
    private List<MHWTHengItem> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MHWTHengItem> getContent() {
        return content;
    }

    public void setContent(List<MHWTHengItem> content) {
        this.content = content;
    }
}
