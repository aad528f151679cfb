/*
 * Top level of the category tree: a name and the MCategoryListFather list under it. An absent
 * children list stays null rather than empty, so walk the tree with null checks.
 */
package com.calretix.thalassa.model.categorylist;

import java.io.Serializable;
import java.util.List;

public class MCategoryListGrandFather implements Serializable {
    private String name;
    private List<MCategoryListFather> children;

    public List<MCategoryListFather> getChildren() {
        return children;
    }

    public void setChildren(List<MCategoryListFather> children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
