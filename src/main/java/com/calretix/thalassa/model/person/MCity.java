/*
 * Models an entry with an id and a name whose child list holds more MCity entries, so values nest
 * into a tree of any depth. A node whose child list is null or empty has no children below it.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;
import java.util.List;

public class MCity implements Serializable {

    private String id;
    private String name;
    private List<MCity> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MCity> getChild() {
        return child;
    }

    public void setChild(List<MCity> child) {
        this.child = child;
    }
}
