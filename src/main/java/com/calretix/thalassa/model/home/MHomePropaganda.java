/*
 * Same shape: one content list of MHomeBeanBase entries, kept by reference, with no checks or
 * defaults.
 */
package com.calretix.thalassa.model.home;

import java.util.List;

public class MHomePropaganda {

    private List<MHomeBeanBase> content;

    public List<MHomeBeanBase> getContent() {
        return content;
    }

    public void setContent(List<MHomeBeanBase> content) {
        this.content = content;
    }
}
