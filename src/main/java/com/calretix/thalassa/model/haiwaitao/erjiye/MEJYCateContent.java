/*
 * Wraps one list of MEJYCate entries under content, returned as the stored reference.
 */
package com.calretix.thalassa.model.haiwaitao.erjiye;

import java.util.List;

public class MEJYCateContent {
    private List<MEJYCate> content;

    public List<MEJYCate> getContent() {
        return content;
    }

    public void setContent(List<MEJYCate> content) {
        this.content = content;
    }
}
