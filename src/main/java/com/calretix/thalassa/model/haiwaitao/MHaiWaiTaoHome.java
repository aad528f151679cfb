/*
 * Holds the name, top_img_url and content list of one page. content is a raw List of
 * MHaiWaiTaoContent, so each element's type string decides how its untyped data is read.
 */
package com.calretix.thalassa.model.haiwaitao;

import java.util.List;

public class MHaiWaiTaoHome {

    private String name;
    private String top_img_url;
    private List<MHaiWaiTaoContent> content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTop_img_url() {
        return top_img_url;
    }

    public void setTop_img_url(String top_img_url) {
        this.top_img_url = top_img_url;
    }

    public List<MHaiWaiTaoContent> getContent() {
        return content;
    }

    public void setContent(List<MHaiWaiTaoContent> content) {
        this.content = content;
    }
}
