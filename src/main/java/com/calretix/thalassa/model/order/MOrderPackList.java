/*
 * Holds a list of MOrderPackNumber in the field packages, reached only through accessors named
 * package_waybills.
 */
package com.calretix.thalassa.model.order;

import java.util.List;

public class MOrderPackList {

    private List<MOrderPackNumber> packages;

    public List<MOrderPackNumber> getPackage_waybills() {
        return packages;
    }

    public void setPackage_waybills(List<MOrderPackNumber> package_waybills) {
        this.packages = package_waybills;
    }
}
