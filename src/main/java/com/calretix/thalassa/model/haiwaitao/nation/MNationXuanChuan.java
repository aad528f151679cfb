/*
 * Holds a title and a list of MNationXuanChuanItem entries. The setter stores the list it is given
 * without copying it, so later changes to that list also show through getContent.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

import java.util.List;

public class MNationXuanChuan {

    private String title;
    private List<MNationXuanChuanItem> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MNationXuanChuanItem> getContent() {
        return content;
    }

    public void setContent(List<MNationXuanChuanItem> content) {
        this.content = content;
    }
}
