/*
 * Pairs a title with a single MHWTHengItem, reusing that class so paged rows carry the same fields
 * as items in an MHWTHeng section.
 */
package com.calretix.thalassa.model.haiwaitao.fenye;

import com.calretix.thalassa.model.haiwaitao.MHWTHengItem;

public class MHWTHomeItemFenYE {

    private String title;
    private MHWTHengItem content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MHWTHengItem getContent() {
        return content;
    }

    public void setContent(MHWTHengItem content) {
        this.content = content;
    }
}
