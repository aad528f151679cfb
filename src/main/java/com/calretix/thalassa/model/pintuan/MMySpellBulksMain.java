/*
 * Wraps one page of MPtMyGoods entries in spell_bulks, along with the current_page and pages
 * counters.
 */
package com.calretix.thalassa.model.pintuan;

import java.util.List;

public class MMySpellBulksMain {

    /**
     * These counters are Integer objects, so they are null when absent. == compares references, so
     * two Integers above 127 can differ under == even when their values are equal.
     */
    private Integer current_page;
    private Integer pages;
    private List<MPtMyGoods> spell_bulks;

    public Integer getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public List<MPtMyGoods> getSpell_bulks() {
        return spell_bulks;
    }

    public void setSpell_bulks(List<MPtMyGoods> spell_bulks) {
        this.spell_bulks = spell_bulks;
    }
}
