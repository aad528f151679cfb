/*
 * Wraps a single name string with a getter and setter and no other logic.
 */
package com.calretix.thalassa.model.haiwaitao;

public class CHWTTitle {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
