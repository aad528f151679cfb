/*
 * Pairs a list of MHomeBeanBase items with a refresh flag. refresh is false unless the reply sets
 * it, and content stays null when its key is absent.
 */
package com.calretix.thalassa.model.home;

import java.util.List;

public class MHomeFocus {

    private List<MHomeBeanBase> content;
    private boolean refresh;

    public List<MHomeBeanBase> getContent() {
        return content;
    }

    public void setContent(List<MHomeBeanBase> content) {
        this.content = content;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
