/*
 * Serializable row that pairs an optional activity header with an optional goods entry. A flag
 * marks whether the row stands as the activity title.
 */
package com.calretix.thalassa.model.cart;

import java.io.Serializable;

public class CCartList implements Serializable {
    private MCartActivity activityInfo;
    private MCartList goodInfo;
    /**
     * Boxed Boolean, so it is null until setActTitle is called. Unboxing getActTitle() into a
     * primitive before then throws a NullPointerException.
     */
    private Boolean isActTitle;

    public MCartActivity getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(MCartActivity activityInfo) {
        this.activityInfo = activityInfo;
    }

    public MCartList getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(MCartList goodInfo) {
        this.goodInfo = goodInfo;
    }

    public Boolean getActTitle() {
        return isActTitle;
    }

    public void setActTitle(Boolean actTitle) {
        isActTitle = actTitle;
    }
}
