/*
 * Middle level of the category tree: a name and its MCategoryListChild list, itself held in
 * MCategoryListGrandFather.children. The list is stored and returned as the same object.
 */
package com.calretix.thalassa.model.categorylist;

import java.io.Serializable;
import java.util.List;

public class MCategoryListFather implements Serializable {
    private String name;
    private List<MCategoryListChild> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MCategoryListChild> getChildren() {
        return children;
    }

    public void setChildren(List<MCategoryListChild> children) {
        this.children = children;
    }
}
