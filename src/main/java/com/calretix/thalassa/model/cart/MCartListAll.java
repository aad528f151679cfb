/*
 * One cart group holding a name, a selection flag and two lists, activities and goods rows; either
 * list stays null if the reply omits it.
 */
package com.calretix.thalassa.model.cart;

import java.io.Serializable;
import java.util.List;

/**
 * One cart group: its activities and the goods rows in it.
 */
public class MCartListAll implements Serializable {
    private String name;
    private boolean chosed;
    /**
     * Getters return the stored list objects and setters store the passed ones, so changing a list
     * obtained from a getter changes this group.
     */
    private List<MCartActivity> activities;
    private List<MCartList> carts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }

    public List<MCartActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<MCartActivity> activities) {
        this.activities = activities;
    }

    public List<MCartList> getCarts() {
        return carts;
    }

    public void setCarts(List<MCartList> carts) {
        this.carts = carts;
    }
}
