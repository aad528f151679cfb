/*
 * Holds an id and a show flag.
 */
package com.calretix.thalassa.model.order;

import java.io.Serializable;

public class MOrderSpellBulk implements Serializable {

    private String id;
    /**
     * This is a boxed Boolean, so it is null when absent. Unboxing null, as in if
     * (getShow_spell_flag()), throws NullPointerException.
     */
    private Boolean show_spell_flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getShow_spell_flag() {
        return show_spell_flag;
    }

    public void setShow_spell_flag(Boolean show_spell_flag) {
        this.show_spell_flag = show_spell_flag;
    }
}
