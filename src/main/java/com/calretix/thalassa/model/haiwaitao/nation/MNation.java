/*
 * Wraps one list of MNationItem entries under content, returned as the stored reference.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

import java.util.List;

public class MNation {
    private List<MNationItem> content;

    public List<MNationItem> getContent() {
        return content;
    }

    public void setContent(List<MNationItem> content) {
        this.content = content;
    }
}
