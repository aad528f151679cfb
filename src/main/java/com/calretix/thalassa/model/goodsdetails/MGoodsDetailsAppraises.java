/*
 * Holds a product's appraisal summary counts as plain ints that read 0 when unset. Nothing is
 * derived here: good_percent is stored as given, not computed from the counts.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

//"appraises":{"all_count":114,"perfect_count":111,"good_count":3,"good_percent":97,"bad_count":0},
public class MGoodsDetailsAppraises implements Serializable {
    /**
     * In the sample above, perfect_count 111 plus good_count 3 plus bad_count 0 equals all_count
     * 114. This class neither checks nor enforces that sum.
     */
    private int all_count;
    private int perfect_count;
    private int good_count;
    /**
     * Kept as an int, so any fraction is already gone when it arrives; 97 is stored as 97.
     */
    private int good_percent;
    private int bad_count;

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getPerfect_count() {
        return perfect_count;
    }

    public void setPerfect_count(int perfect_count) {
        this.perfect_count = perfect_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getGood_percent() {
        return good_percent;
    }

    public void setGood_percent(int good_percent) {
        this.good_percent = good_percent;
    }

    public int getBad_count() {
        return bad_count;
    }

    public void setBad_count(int bad_count) {
        this.bad_count = bad_count;
    }
}
