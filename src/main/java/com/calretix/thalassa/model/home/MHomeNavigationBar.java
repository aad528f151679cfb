/*
 * Holds one list of MHomeBeanBase entries as content, stored by reference and null until set.
 */
package com.calretix.thalassa.model.home;

import java.util.List;

public class MHomeNavigationBar {

    private List<MHomeBeanBase> content;

    public List<MHomeBeanBase> getContent() {
        return content;
    }

    public void setContent(List<MHomeBeanBase> content) {
        this.content = content;
    }
}
