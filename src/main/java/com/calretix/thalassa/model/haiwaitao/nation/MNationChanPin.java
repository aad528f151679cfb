/*
 * Pairs a title with a spus list of MNationChanPinItem entries, the same element type that
 * MHWTNationsFenYe pages through.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

import java.util.List;

public class MNationChanPin {

    private String title;
    private List<MNationChanPinItem> spus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MNationChanPinItem> getSpus() {
        return spus;
    }

    public void setSpus(List<MNationChanPinItem> spus) {
        this.spus = spus;
    }
}
