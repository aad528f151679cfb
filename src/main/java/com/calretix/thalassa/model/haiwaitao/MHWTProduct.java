/*
 * Groups a title with two lists of MHWTHengGoods named big and small. Getters return the stored
 * list references directly, so both lists are null until set and changes made through them reach
 * this object.
 */
package com.calretix.thalassa.model.haiwaitao;

import java.util.List;

public class MHWTProduct {
    private String title;
    private List<MHWTHengGoods> big;
    private List<MHWTHengGoods> small;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MHWTHengGoods> getBig() {
        return big;
    }

    public void setBig(List<MHWTHengGoods> big) {
        this.big = big;
    }

    public List<MHWTHengGoods> getSmall() {
        return small;
    }

    public void setSmall(List<MHWTHengGoods> small) {
        this.small = small;
    }
}
