/*
 * Serializable holder of one name string, which stays null until setName is called.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;

public class MWeiXin implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
