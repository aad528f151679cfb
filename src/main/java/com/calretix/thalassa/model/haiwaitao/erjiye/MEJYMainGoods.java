/*
 * Pairs a title with a content list of MEJYgoods entries; it only stores both, and the list is
 * null until set.
 */
package com.calretix.thalassa.model.haiwaitao.erjiye;

import java.util.List;

public class MEJYMainGoods {

    private String title;
    private List<MEJYgoods> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MEJYgoods> getContent() {
        return content;
    }

    public void setContent(List<MEJYgoods> content) {
        this.content = content;
    }
}
