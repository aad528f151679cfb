/*
 * Holds a single tips string, which stays null until setTips is called.
 */
package com.calretix.thalassa.model.person;

public class MBindMobileCheck {

    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
