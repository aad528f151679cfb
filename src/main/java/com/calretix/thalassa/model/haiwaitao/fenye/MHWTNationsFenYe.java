/*
 * Holds one page of MNationChanPinItem entries under spus, with current_page and pages. It shares
 * its element type with MNationChanPin, so the same item class serves both a section list and a
 * paged list.
 */
package com.calretix.thalassa.model.haiwaitao.fenye;

import com.calretix.thalassa.model.haiwaitao.nation.MNationChanPinItem;
import java.util.List;

public class MHWTNationsFenYe {

    private int current_page;
    private int pages;
    private List<MNationChanPinItem> spus;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<MNationChanPinItem> getSpus() {
        return spus;
    }

    public void setSpus(List<MNationChanPinItem> spus) {
        this.spus = spus;
    }
}
