/*
 * Wraps one list of MHomeBeanBase entries named content, null until set and stored by reference.
 */
package com.calretix.thalassa.model.home;

import java.util.List;

public class MHomeBoutiqueRecommendAll {

    private List<MHomeBeanBase> content;

    public List<MHomeBeanBase> getContent() {
        return content;
    }

    public void setContent(List<MHomeBeanBase> content) {
        this.content = content;
    }
}
