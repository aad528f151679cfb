/*
 * Holds a category's id, name and an active flag. active is a boxed Boolean with no default, so it
 * stays null until set and must be null-checked before unboxing.
 */
package com.calretix.thalassa.model.haiwaitao.erjiye;

public class MEJYCate {

    private int id;
    private String name;
    private Boolean active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
