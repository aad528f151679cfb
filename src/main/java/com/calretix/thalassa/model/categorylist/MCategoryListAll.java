/*
 * Serializable wrapper around one list of MCategoryListGrandFather entries. The list is null until
 * set.
 */
package com.calretix.thalassa.model.categorylist;

import java.io.Serializable;
import java.util.List;

public class MCategoryListAll implements Serializable {
    private List<MCategoryListGrandFather> category_list;

    public List<MCategoryListGrandFather> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<MCategoryListGrandFather> category_list) {
        this.category_list = category_list;
    }
}
