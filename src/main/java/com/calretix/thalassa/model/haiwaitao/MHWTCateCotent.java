/*
 * Wraps the content list of MHaiWaiTaoCategory entries; the list is null until set and is returned
 * as the same reference.
 */
package com.calretix.thalassa.model.haiwaitao;

import java.util.List;

public class MHWTCateCotent {

    private List<MHaiWaiTaoCategory> content;

    public List<MHaiWaiTaoCategory> getContent() {
        return content;
    }

    public void setContent(List<MHaiWaiTaoCategory> content) {
        this.content = content;
    }
}
