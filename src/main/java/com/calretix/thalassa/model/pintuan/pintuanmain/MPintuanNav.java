/*
 * Wraps a list of MPintuanNavItem entries; getNav returns the stored list itself, or null before
 * setNav.
 */
package com.calretix.thalassa.model.pintuan.pintuanmain;

import java.io.Serializable;
import java.util.List;

public class MPintuanNav implements Serializable {


    private List<MPintuanNavItem> nav;

    public List<MPintuanNavItem> getNav() {
        return nav;
    }

    public void setNav(List<MPintuanNavItem> nav) {
        this.nav = nav;
    }
}
