/*
 * Pairs a title with a content list of MNationPinPaiItem brand entries; the list is stored and
 * returned as the same reference.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

import java.util.List;

public class MNationPinPai {

    private String title;
    private List<MNationPinPaiItem> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MNationPinPaiItem> getContent() {
        return content;
    }

    public void setContent(List<MNationPinPaiItem> content) {
        this.content = content;
    }
}
